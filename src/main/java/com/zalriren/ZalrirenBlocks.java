/*
 * Registers the anchor block and its simple block item under the mod id, and puts the item in the
 * functional blocks creative tab. The two deferred registers only fill in once register has
 * attached them to the mod bus, which the mod constructor does at startup. The tab handler runs
 * whenever tab contents are built.
 */
package com.zalriren;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * The anchor block and its item, listed in the functional blocks tab.
 */
@EventBusSubscriber(modid = Zalriren.MODID)
public final class ZalrirenBlocks {

    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(Zalriren.MODID);
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(Zalriren.MODID);

    /**
     * The block instance comes from AnchorBlock; its properties are produced by anchorProperties.
     */
    public static final DeferredBlock<Block> LOAD_ANCHOR = BLOCKS.registerBlock(
            "load_anchor", AnchorBlock::new, ZalrirenBlocks::anchorProperties);

    public static final DeferredItem<BlockItem> LOAD_ANCHOR_ITEM =
            ITEMS.registerSimpleBlockItem("load_anchor", LOAD_ANCHOR);

    private ZalrirenBlocks() {
    }

    /**
     * Hardness 3.5 and blast resistance 12; the block drops only when mined with the correct tool,
     * and every state emits light level 7.
     */
    private static BlockBehaviour.Properties anchorProperties(BlockBehaviour.Properties properties) {
        return properties
                .mapColor(MapColor.COLOR_GRAY)
                .strength(3.5F, 12.0F)
                .requiresCorrectToolForDrops()
                .sound(SoundType.METAL)
                .lightLevel(state -> 7);
    }

    /**
     * Both registers must be attached before the registry events fire, or the block and item never
     * register.
     */
    public static void register(IEventBus modBus) {
        BLOCKS.register(modBus);
        ITEMS.register(modBus);
    }

    @SubscribeEvent
    public static void addToCreativeTab(BuildCreativeModeTabContentsEvent event) {
        // Tab keys are compared by reference, so the item is added only to the functional blocks
        // tab.
        if (event.getTabKey() == CreativeModeTabs.FUNCTIONAL_BLOCKS) {
            event.accept(LOAD_ANCHOR_ITEM);
        }
    }
}
