// Stand-in for NeoForge's mod loader, the example's host side: loads the mod once per process.
package net.neoforged.fml;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTabs;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class ModLoader {
    private static final Map<String, Map<Identifier, Object>> REGISTRIES = new LinkedHashMap<>();
    private static IEventBus modBus;
    private static ModContainer container;

    public static synchronized void load(Path gameDir) {
        if (container != null) return;
        try {
            ClassLoader loader = ModLoader.class.getClassLoader();
            URL modsToml = loader.getResource("META-INF/neoforge.mods.toml");
            CommentedConfig mods = TomlFormat.instance().createParser().parse(modsToml);
            String modId = mods.<List<CommentedConfig>>get("mods").get(0).get("modId");
            modBus = BusBuilder.builder().build();
            container = new ModContainer(modId);

            List<Class<?>> classes = new ArrayList<>();
            Path root = Path.of(modsToml.toURI()).getParent().getParent();
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : (Iterable<Path>) files::iterator) {
                    String name = root.relativize(file).toString().replace(File.separatorChar, '.');
                    if (name.endsWith(".class")) classes.add(Class.forName(name.replaceAll(".class$", ""), false, loader));
                }
            }
            for (Class<?> type : classes) {
                Mod mod = type.getAnnotation(Mod.class);
                if (mod != null && mod.value().equals(modId)) {
                    // Only a public constructor taking exactly a bus and a container is found
                    // here; NeoForge also accepts other parameter sets, such as none.
                    type.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);
                }
            }
            for (Class<?> type : classes) {
                EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
                if (subscriber != null && subscriber.modid().equals(modId)) {
                    // Only the mod bus gets these handlers here; NeoForge can also register a
                    // subscriber's handlers on its game bus.
                    modBus.register(type);
                }
            }
            loadConfig(gameDir, false);
            // Only the block and item registries are filled here, where NeoForge posts the event
            // for every registry.
            for (String registry : List.of("block", "item")) {
                REGISTRIES.put(registry, new LinkedHashMap<>());
                modBus.post(new RegisterEvent(registry, REGISTRIES.get(registry)));
            }
            byte[] lang = loader.getResourceAsStream("assets/" + modId + "/lang/en_us.json").readAllBytes();
            JsonParser.parseString(new String(lang, StandardCharsets.UTF_8)).getAsJsonObject()
                    .entrySet().forEach(e -> Component.LANGUAGE.put(e.getKey(), e.getValue().getAsString()));
            System.out.printf("Loaded mod %s: blocks %s, items %s, configs %s%n", modId,
                    REGISTRIES.get("block").keySet(), REGISTRIES.get("item").keySet(), container.getConfigs().keySet());
            // Tab contents are built once at load here; the game builds them on the client when
            // the tabs are rebuilt.
            for (ResourceKey tab : CreativeModeTabs.ALL) {
                BuildCreativeModeTabContentsEvent event = modBus.post(new BuildCreativeModeTabContentsEvent(tab));
                if (!event.getEntries().isEmpty()) {
                    System.out.printf("Creative tab %s: %s%n", tab.identifier(), event.getEntries());
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot load the mod", e);
        }
    }

    // Reads config/<modid>-<type>.toml in the game directory, writing defaults back for invalid values.
    public static void loadConfig(Path gameDir, boolean reload) throws IOException {
        for (Map.Entry<ModConfig.Type, ModConfigSpec> entry : container.getConfigs().entrySet()) {
            Path file = gameDir.resolve("config").resolve(
                    container.getModId() + "-" + entry.getKey().name().toLowerCase(Locale.ROOT) + ".toml");
            Files.createDirectories(file.getParent());
            try (CommentedFileConfig config = CommentedFileConfig.builder(file, TomlFormat.instance())
                    .preserveInsertionOrder().sync().build()) {
                config.load();
                if (entry.getValue().acceptConfig(config)) {
                    config.save();
                }
            }
            modBus.post(reload ? new ModConfigEvent.Reloading() : new ModConfigEvent.Loading());
        }
    }

    public static Object registered(String registry, Identifier id) { return REGISTRIES.get(registry).get(id); }
}
