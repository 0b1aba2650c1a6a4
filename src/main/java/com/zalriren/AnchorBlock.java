/*
 * Ties each placed block to a chunk tether kept by ZalrirenManager: placement registers one at the
 * default radius, removal drops it, and using the block steps its radius up, or down while
 * sneaking, wrapping between 0 and the configured maximum. Client calls only return success, while
 * server calls change the tether through ZalrirenManager and read it back from ZalrirenAnchors.
 * The result is shown to the player in the action bar, with a bell note for a change and a bass
 * note for a refusal at the chunk cap.
 */
package com.zalriren;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The load anchor. Place it to open a tether, right click it to grow, sneak-right click to shrink, break to release.
 * The radius wraps around at both ends.
 */
public class AnchorBlock extends Block {
    public AnchorBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        super.onPlace(state, level, pos, oldState, movedByPiston);
        if (level.isClientSide() || oldState.is(this)) {
            // A state change of the same block is not a fresh placement and must not reset the existing tether.
            return;
        }
        if (level instanceof ServerLevel serverLevel) {
            // On LIMIT, place records nothing, so the block stands without a tether until a later
            // use adopts it.
            ZalrirenManager.Result result = ZalrirenManager.place(serverLevel, pos, ZalrirenConfig.defaultRadius, false);
            if (result == ZalrirenManager.Result.LIMIT) {
                Zalriren.LOGGER.warn("[ZalriRen] anchor placed at {} but the chunk cap ({}) is reached",
                        pos, ZalrirenConfig.maxTotalChunks);
            }
        }
    }

    @Override
    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean movedByPiston) {
        // For a block that never got a tether, remove just returns MISSING, which is ignored here.
        ZalrirenManager.remove(level, pos);
        super.affectNeighborsAfterRemoval(state, level, pos, movedByPiston);
    }

    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (level.isClientSide()) {
            // Return success so the client swings the hand; the server does the real work.
            return InteractionResult.SUCCESS;
        }
        if (!(level instanceof ServerLevel serverLevel)) {
            return InteractionResult.PASS;
        }

        ZalrirenAnchors data = ZalrirenAnchors.get(serverLevel);
        ZalrirenAnchors.Anchor anchor = data.anchorAt(pos);
        if (anchor == null) {
            // A block whose tether state was lost re-adopts itself here.
            ZalrirenManager.place(serverLevel, pos, ZalrirenConfig.defaultRadius, false);
            // If that place was refused at the cap, anchorAt still finds nothing and report sends
            // no message.
            report(serverLevel, player, pos);
            return InteractionResult.CONSUME;
        }

        // With maxRadius 8, a radius of 8 plus one wraps to 0, and a radius of 0 minus one while
        // sneaking wraps to 8.
        int radius = anchor.radius() + (player.isShiftKeyDown() ? -1 : 1);
        if (radius > ZalrirenConfig.maxRadius) {
            radius = 0;
        }
        if (radius < 0) {
            radius = ZalrirenConfig.maxRadius;
        }

        // UNCHANGED still falls through to the report and bell; for example, with maxRadius 0
        // every use wraps back to 0.
        ZalrirenManager.Result result = ZalrirenManager.setRadius(serverLevel, pos, radius);
        // Only growth can hit the cap, because setRadius skips the check for shrinks; wrapping
        // from 0 up to the maximum is growth and may be refused.
        if (result == ZalrirenManager.Result.LIMIT) {
            overlay(player, Component.translatable("zalriren.msg.limit", ZalrirenConfig.maxTotalChunks));
            playAt(level, pos, false);
            return InteractionResult.CONSUME;
        }
        report(serverLevel, player, pos);
        playAt(level, pos, true);
        return InteractionResult.CONSUME;
    }

    private static void report(ServerLevel level, Player player, BlockPos pos) {
        ZalrirenAnchors data = ZalrirenAnchors.get(level);
        ZalrirenAnchors.Anchor anchor = data.anchorAt(pos);
        if (anchor == null) {
            return;
        }
        // The tether covers a square of chunks from the centre chunk minus the radius to plus the
        // radius, so radius 2 gives 5 by 5.
        int side = anchor.radius() * 2 + 1;
        overlay(player, Component.translatable("zalriren.msg.radius", anchor.radius(), side, side,
                data.appliedAt(pos).size()));
    }

    private static void overlay(Player player, Component message) {
        // Players that are not ServerPlayer instances receive no message.
        if (player instanceof ServerPlayer serverPlayer) {
            serverPlayer.sendOverlayMessage(message);
        }
    }

    private static void playAt(Level level, BlockPos pos, boolean ok) {
        // The sound plays at the block centre with no excluded player, so the user hears it too;
        // refusals use a lower pitch.
        level.playSound(null, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5,
                ok ? SoundEvents.NOTE_BLOCK_BELL.value() : SoundEvents.NOTE_BLOCK_BASS.value(),
                SoundSource.BLOCKS, 0.6f, ok ? 1.4f : 0.6f);
    }
}
