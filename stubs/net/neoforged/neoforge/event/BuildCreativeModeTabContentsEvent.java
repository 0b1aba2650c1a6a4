// Stand-in for NeoForge's creative tab event: collects the items accepted into one tab.
package net.neoforged.neoforge.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.registries.DeferredHolder;

public class BuildCreativeModeTabContentsEvent extends Event {
    private final ResourceKey tabKey;
    private final List<Identifier> entries = new ArrayList<>();

    public BuildCreativeModeTabContentsEvent(ResourceKey tabKey) { this.tabKey = tabKey; }
    public ResourceKey getTabKey() { return tabKey; }
    /**
     * Keeps only the id; NeoForge stores a stack of the item.
     */
    public void accept(DeferredHolder<?> item) { entries.add(item.getId()); }
    public List<Identifier> getEntries() { return entries; }
}
