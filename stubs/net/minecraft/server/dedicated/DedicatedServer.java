// Stand-in for the game's dedicated server: pause-when-empty-seconds in server.properties (60 when absent).
package net.minecraft.server.dedicated;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.minecraft.server.MinecraftServer;

public class DedicatedServer extends MinecraftServer {
    private static final String PAUSE_WHEN_EMPTY = "pause-when-empty-seconds";

    private final Path propertiesFile;

    public DedicatedServer(Path root) {
        super(root);
        this.propertiesFile = root.resolve("server.properties");
    }

    public int pauseWhenEmptySeconds() {
        // An unparsable value throws here, where the game uses the default; the file is reread on
        // each call, not once at startup.
        return Integer.parseInt(properties().getProperty(PAUSE_WHEN_EMPTY, "60").trim());
    }

    public void setPauseWhenEmptySeconds(int seconds) {
        Properties properties = properties();
        properties.setProperty(PAUSE_WHEN_EMPTY, String.valueOf(seconds));
        try (Writer writer = Files.newBufferedWriter(propertiesFile)) {
            properties.store(writer, "Minecraft server properties");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private Properties properties() {
        Properties properties = new Properties();
        if (Files.exists(propertiesFile)) {
            try (Reader reader = Files.newBufferedReader(propertiesFile)) {
                properties.load(reader);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return properties;
    }
}
