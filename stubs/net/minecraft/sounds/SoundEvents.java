// Stand-in for the game's sound list: the two sounds the anchor plays.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

public final class SoundEvents {
    public static final Holder<SoundEvent> NOTE_BLOCK_BELL = note("bell");
    public static final Holder<SoundEvent> NOTE_BLOCK_BASS = note("bass");


    private static Holder<SoundEvent> note(String name) {
        return new Holder<>(new SoundEvent(Identifier.fromNamespaceAndPath("minecraft", "block.note_block." + name)));
    }
}
