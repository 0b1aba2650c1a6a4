// Stand-in for NeoForge's mod config kinds.
package net.neoforged.fml.config;

public final class ModConfig {
    public enum Type {
        /**
         * Only COMMON exists here; NeoForge also has CLIENT, SERVER and STARTUP.
         */
        COMMON
    }
}
