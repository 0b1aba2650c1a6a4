// Stand-in for NeoForge's deferred register: entries made when their registry event is posted.
package net.neoforged.neoforge.registries;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.UnaryOperator;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;

public class DeferredRegister<T> {
    private final String registry;
    protected final String namespace;
    private final List<DeferredHolder<? extends T>> entries = new ArrayList<>();

    private DeferredRegister(String registry, String namespace) {
        this.registry = registry;
        this.namespace = namespace;
    }

    public static Blocks createBlocks(String namespace) { return new Blocks(namespace); }
    public static Items createItems(String namespace) { return new Items(namespace); }

    /**
     * Accepts a duplicate name without any check; NeoForge throws on a duplicate registration.
     */
    protected <H extends DeferredHolder<? extends T>> H add(H holder) {
        entries.add(holder);
        return holder;
    }

    /**
     * Can be called again to add another listener; NeoForge throws when a register is bound to a
     * second bus.
     */
    public void register(IEventBus bus) {
        bus.addListener(RegisterEvent.class, event -> {
            for (DeferredHolder<? extends T> entry : entries) {
                event.register(registry, entry.getId(), entry::create);
            }
        });
    }

    public static class Blocks extends DeferredRegister<Block> {
        private Blocks(String namespace) { super("block", namespace); }

        public <B extends Block> DeferredBlock<B> registerBlock(String name,
                Function<BlockBehaviour.Properties, ? extends B> factory, UnaryOperator<BlockBehaviour.Properties> properties) {
            return add(new DeferredBlock<B>(Identifier.fromNamespaceAndPath(namespace, name),
                    () -> factory.apply(properties.apply(BlockBehaviour.Properties.of()))));
        }
    }

    public static class Items extends DeferredRegister<Object> {
        private Items(String namespace) { super("item", namespace); }

        public DeferredItem<BlockItem> registerSimpleBlockItem(String name, DeferredBlock<?> block) {
            return add(new DeferredItem<BlockItem>(Identifier.fromNamespaceAndPath(namespace, name),
                    () -> new BlockItem(block.get())));
        }
    }
}
