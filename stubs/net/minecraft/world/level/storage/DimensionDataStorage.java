// Stand-in for the game's data storage: each saved data as data/<namespace>/<path>.json.
package net.minecraft.world.level.storage;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public class DimensionDataStorage {
    private final Path folder;
    private final Map<SavedDataType<?>, SavedData> cache = new HashMap<>();

    public DimensionDataStorage(Path folder) { this.folder = folder; }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
        return (T) cache.computeIfAbsent(type, key -> read(type));
    }

    private <T extends SavedData> T read(SavedDataType<T> type) {
        Path file = file(type);
        if (!Files.exists(file)) return type.constructor().get();
        try (Reader reader = Files.newBufferedReader(file)) {
            // The data-fix type is ignored; the game upgrades old data through it before decoding.
            return type.codec().decode(JsonParser.parseReader(reader));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @SuppressWarnings("unchecked")
    public void saveAndJoin() throws IOException {
        for (Map.Entry<SavedDataType<?>, SavedData> entry : cache.entrySet()) {
            if (!entry.getValue().isDirty()) continue;
            Path file = file(entry.getKey());
            Files.createDirectories(file.getParent());
            // Written at once here; the game writes in the background, then waits.
            Files.writeString(file, ((SavedDataType<SavedData>) entry.getKey()).codec().encode(entry.getValue()).toString());
            entry.getValue().setDirty(false);
        }
    }

    private Path file(SavedDataType<?> type) {
        return folder.resolve(type.id().namespace()).resolve(type.id().path() + ".json");
    }
}
