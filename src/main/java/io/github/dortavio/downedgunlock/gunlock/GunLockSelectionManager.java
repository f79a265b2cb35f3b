/*
 * Keeps a two-corner selection per player, made with a specially tagged item, and turns it into a
 * CompleteSelection once both corners are set in the same dimension. setFirst and setSecond record
 * each corner together with the player's current dimension and create the entry on demand;
 * complete only reads it and never creates one. Corners can be set in either order and stay in the
 * static UUID-keyed map until clear or reset removes them.
 */
package io.github.dortavio.downedgunlock.gunlock;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class GunLockSelectionManager {
    /**
     * NBT boolean key that marks the wand; an item of the same type without this key is not
     * treated as a wand, whatever its name.
     */
    private static final String WAND_TAG = "DownedGunLockSelectionWand";
    private static final Map<UUID, Selection> SELECTIONS = new HashMap<>();

    private GunLockSelectionManager() {
    }

    public static ItemStack createWand() {
        ItemStack wand = new ItemStack(Items.f_42433_);
        wand.m_41714_(Component.m_237115_("item.downedgunlock.gunlock_wand"));
        // 用 NBT 标记识别选区魔杖，而不是依赖显示名称。
        wand.m_41784_().m_128379_(WAND_TAG, true);
        return wand;
    }

    public static boolean isWand(ItemStack stack) {
        // The checks short-circuit in order, so m_41783_ is read only after m_41782_ passes.
        return stack != null
                && !stack.m_41619_()
                && stack.m_150930_(Items.f_42433_)
                && stack.m_41782_()
                && stack.m_41783_().m_128471_(WAND_TAG);
    }

    public static void setFirst(ServerPlayer player, BlockPos position) {
        // The dimension comes from the player when the corner is set, so each corner remembers the
        // dimension it was picked in.
        selection(player).first = new Point(player.m_9236_().m_46472_().m_135782_(), position.m_7949_());
    }

    public static void setSecond(ServerPlayer player, BlockPos position) {
        selection(player).second = new Point(player.m_9236_().m_46472_().m_135782_(), position.m_7949_());
    }

    public static Optional<CompleteSelection> complete(ServerPlayer player) {
        Selection selection = SELECTIONS.get(player.m_20148_());
        // Returns empty until both corners exist; the entry is kept so the missing corner can
        // still be set later.
        if (selection == null || selection.first == null || selection.second == null) {
            return Optional.empty();
        }
        // Corners set in different dimensions also give an empty result until one of them is set
        // again to match.
        if (!selection.first.dimension.equals(selection.second.dimension)) {
            return Optional.empty();
        }
        // Corners are returned in the order they were set, not sorted into minimum and maximum.
        return Optional.of(new CompleteSelection(
                selection.first.dimension,
                selection.first.position,
                selection.second.position
        ));
    }

    public static void clear(ServerPlayer player) {
        SELECTIONS.remove(player.m_20148_());
    }

    public static void reset() {
        SELECTIONS.clear();
    }

    private static Selection selection(ServerPlayer player) {
        // Creates the entry on first use, so either corner can be set first.
        return SELECTIONS.computeIfAbsent(player.m_20148_(), ignored -> new Selection());
    }

    public record CompleteSelection(ResourceLocation dimension, BlockPos first, BlockPos second) {
    }

    private record Point(ResourceLocation dimension, BlockPos position) {
    }

    /**
     * Mutable holder in which each field stays null until its corner is set.
     */
    private static final class Selection {
        private Point first;
        private Point second;
    }
}
