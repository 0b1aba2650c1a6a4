package com.zalriren;

import com.mojang.logging.LogUtils;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;

/**
 * <h3>ZalriRen</h3>
 *
 * <p>Mod entry point: registers the anchor block, the common config and the
 * game event handlers.</p>
 */
@Mod(Zalriren.MODID)
public final class Zalriren {

    /**
     * Doubles as the namespace for the registry names, the saved data identifier and the event bus
     * subscriptions, so changing it orphans existing worlds' anchors and blocks.
     */
    public static final String MODID = "zalriren";
    public static final Logger LOGGER = LogUtils.getLogger();

    public Zalriren(IEventBus modBus, ModContainer container) {
        // Deferred registers must be attached to the mod bus during construction, before registry
        // events fire, or the block and item never exist.
        ZalrirenBlocks.register(modBus);
        container.registerConfig(ModConfig.Type.COMMON, ZalrirenConfig.SPEC);
        NeoForge.EVENT_BUS.register(ZalrirenEvents.class);
    }
}
