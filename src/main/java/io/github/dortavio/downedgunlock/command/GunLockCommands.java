/*
 * Registers the /gunlock command tree and carries out its handlers, which read and change the
 * regions stored in GunLockSavedData. Create and redefine build a region from the caller's
 * completed two-point selection in GunLockSelectionManager, so both points must be set first.
 * After a region is added or changed, the calling player is resynced through GunLockManager.sync;
 * after a delete, every player in the server's list is resynced. Handlers return 1 on success and
 * 0 after sending an error, except list, which returns the number of names when any exist.
 */
package io.github.dortavio.downedgunlock.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import io.github.dortavio.downedgunlock.gunlock.GunLockManager;
import io.github.dortavio.downedgunlock.gunlock.GunLockOutlineManager;
import io.github.dortavio.downedgunlock.gunlock.GunLockRegion;
import io.github.dortavio.downedgunlock.gunlock.GunLockSavedData;
import io.github.dortavio.downedgunlock.gunlock.GunLockSelectionManager;

import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public final class GunLockCommands {
    private GunLockCommands() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The requires check on the root covers every branch below it, including the match subtree
        // from MatchCommands.build() attached last.
        dispatcher.register(Commands.m_82127_("gunlock")
                .requires(source -> source.m_6761_(2))
                .executes(GunLockCommands::help)
                .then(Commands.m_82127_("help").executes(GunLockCommands::help))
                .then(Commands.m_82127_("wand").executes(GunLockCommands::giveWand))
                .then(Commands.m_82127_("pos1").executes(context -> setPosition(context, true)))
                .then(Commands.m_82127_("pos2").executes(context -> setPosition(context, false)))
                .then(Commands.m_82127_("create")
                        .then(regionNameArgument().executes(GunLockCommands::create)))
                .then(Commands.m_82127_("redefine")
                        .then(regionNameArgument().executes(GunLockCommands::redefine)))
                .then(Commands.m_82127_("delete")
                        .then(existingRegionNameArgument().executes(GunLockCommands::delete)))
                .then(Commands.m_82127_("info")
                        .then(existingRegionNameArgument().executes(GunLockCommands::info)))
                .then(Commands.m_82127_("show")
                        .then(existingRegionNameArgument().executes(GunLockCommands::show)))
                .then(Commands.m_82127_("list").executes(GunLockCommands::list))
                .then(MatchCommands.build()));
    }

    private static RequiredArgumentBuilder<CommandSourceStack, String> regionNameArgument() {
        // Greedy string consumes the rest of the input, so the argument must stay last; a name
        // with spaces is then refused by the name check.
        return Commands.m_82129_("name", StringArgumentType.greedyString());
    }

    /**
     * Suggestions only list the stored region names as hints; the handlers still look the name up
     * and report not_found themselves.
     */
    private static RequiredArgumentBuilder<CommandSourceStack, String> existingRegionNameArgument() {
        return Commands.m_82129_("name", StringArgumentType.greedyString())
                .suggests((context, builder) -> SharedSuggestionProvider.m_82981_(
                        GunLockSavedData.get(context.getSource().m_81377_()).regions().stream()
                                .map(GunLockRegion::name),
                        builder));
    }

    private static int help(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        source.m_288197_(() -> Component.m_237115_("command.downedgunlock.gunlock.help.header"), false);
        source.m_288197_(() -> Component.m_237113_("/gunlock wand - ")
                .m_7220_(Component.m_237115_("command.downedgunlock.gunlock.help.wand")), false);
        source.m_288197_(() -> Component.m_237113_("/gunlock create <name> - ")
                .m_7220_(Component.m_237115_("command.downedgunlock.gunlock.help.create")), false);
        source.m_288197_(() -> Component.m_237113_("/gunlock redefine <name> - ")
                .m_7220_(Component.m_237115_("command.downedgunlock.gunlock.help.redefine")), false);
        source.m_288197_(() -> Component.m_237113_("/gunlock delete <name> - ")
                .m_7220_(Component.m_237115_("command.downedgunlock.gunlock.help.delete")), false);
        source.m_288197_(() -> Component.m_237113_("/gunlock list | info <name> | show <name>"), false);
        source.m_288197_(() -> Component.m_237113_("/gunlock pos1 | pos2 - ")
                .m_7220_(Component.m_237115_("command.downedgunlock.gunlock.help.positions")), false);
        source.m_288197_(() -> Component.m_237113_("/gunlock match info | start | pause | unpause | end"), false);
        return 1;
    }

    private static int giveWand(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().m_81375_();
        ItemStack wand = GunLockSelectionManager.createWand();
        // If the first call returns false, the wand goes to m_36176_ instead, and the success
        // message is sent either way.
        if (!player.m_150109_().m_36054_(wand)) {
            player.m_36176_(wand, false);
        }
        context.getSource().m_288197_(() -> Component.m_237115_("command.downedgunlock.gunlock.wand_given"), false);
        return 1;
    }

    private static int setPosition(CommandContext<CommandSourceStack> context, boolean first) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().m_81375_();
        // Both points are taken from the caller's current block position rather than from a typed
        // coordinate.
        BlockPos position = player.m_20183_();
        if (first) {
            GunLockSelectionManager.setFirst(player, position);
        } else {
            GunLockSelectionManager.setSecond(player, position);
        }
        sendPositionSelected(player, first, position);
        return 1;
    }

    private static int create(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        String name = StringArgumentType.getString(context, "name");
        // The name is checked before the selection, so an invalid name is reported even when no
        // points are set.
        if (!validateName(context.getSource(), name)) {
            return 0;
        }

        ServerPlayer player = context.getSource().m_81375_();
        Optional<GunLockSelectionManager.CompleteSelection> selection = GunLockSelectionManager.complete(player);
        if (selection.isEmpty()) {
            context.getSource().m_81352_(Component.m_237115_("command.downedgunlock.gunlock.selection_incomplete"));
            return 0;
        }

        GunLockRegion region = GunLockRegion.from(name, selection.get().dimension(), selection.get().first(), selection.get().second());
        // create returns false when a region with this name already exists, and nothing else is
        // changed in that case.
        if (!GunLockSavedData.get(context.getSource().m_81377_()).create(region)) {
            context.getSource().m_81352_(Component.m_237110_("command.downedgunlock.gunlock.already_exists", name));
            return 0;
        }

        GunLockManager.sync(player, true);
        context.getSource().m_288197_(() -> Component.m_237110_("command.downedgunlock.gunlock.created", name), true);
        return 1;
    }

    /**
     * Only the shape and dimension change; the name is not validated again because the region must
     * already exist.
     */
    private static int redefine(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        String name = StringArgumentType.getString(context, "name");
        ServerPlayer player = context.getSource().m_81375_();
        Optional<GunLockSelectionManager.CompleteSelection> selection = GunLockSelectionManager.complete(player);
        // The selection is checked before the lookup, so an incomplete selection is reported even
        // for an unknown name.
        if (selection.isEmpty()) {
            context.getSource().m_81352_(Component.m_237115_("command.downedgunlock.gunlock.selection_incomplete"));
            return 0;
        }

        GunLockSavedData data = GunLockSavedData.get(context.getSource().m_81377_());
        GunLockRegion oldRegion = data.find(name).orElse(null);
        if (oldRegion == null) {
            context.getSource().m_81352_(Component.m_237110_("command.downedgunlock.gunlock.not_found", name));
            return 0;
        }

        // The stored region's name is kept instead of the typed string when the replacement is
        // built.
        GunLockRegion region = GunLockRegion.from(oldRegion.name(), selection.get().dimension(), selection.get().first(), selection.get().second());
        data.replace(region);
        GunLockManager.sync(player, true);
        context.getSource().m_288197_(() -> Component.m_237110_("command.downedgunlock.gunlock.redefined", oldRegion.name()), true);
        return 1;
    }

    private static int delete(CommandContext<CommandSourceStack> context) {
        String name = StringArgumentType.getString(context, "name");
        GunLockSavedData data = GunLockSavedData.get(context.getSource().m_81377_());
        // The region is looked up first so the success message can use its stored name; a false
        // result from delete is reported as not_found as well.
        GunLockRegion region = data.find(name).orElse(null);
        if (region == null || !data.delete(name)) {
            context.getSource().m_81352_(Component.m_237110_("command.downedgunlock.gunlock.not_found", name));
            return 0;
        }

        // Every player in the list from m_6846_().m_11314_() is resynced, not only the caller.
        context.getSource().m_81377_().m_6846_().m_11314_().forEach(player -> GunLockManager.sync(player, true));
        context.getSource().m_288197_(() -> Component.m_237110_("command.downedgunlock.gunlock.deleted", region.name()), true);
        return 1;
    }

    private static int list(CommandContext<CommandSourceStack> context) {
        List<String> names = GunLockSavedData.get(context.getSource().m_81377_()).regions().stream()
                .map(GunLockRegion::name)
                .sorted(Comparator.naturalOrder())
                .toList();
        // An empty list still counts as success and returns 1 rather than 0.
        if (names.isEmpty()) {
            context.getSource().m_288197_(() -> Component.m_237115_("command.downedgunlock.gunlock.list_empty"), false);
            return 1;
        }
        context.getSource().m_288197_(() -> Component.m_237110_(
                "command.downedgunlock.gunlock.list", names.size(), String.join(", ", names)), false);
        // The command result is the region count; for example, three regions give 3.
        return names.size();
    }

    private static int info(CommandContext<CommandSourceStack> context) {
        String name = StringArgumentType.getString(context, "name");
        GunLockRegion region = findRegion(context.getSource(), name);
        if (region == null) {
            return 0;
        }

        context.getSource().m_288197_(() -> Component.m_237110_(
                "command.downedgunlock.gunlock.info",
                region.name(), region.dimension().toString(),
                region.minX(), region.minY(), region.minZ(), region.maxX(), region.maxY(), region.maxZ()), false);
        return 1;
    }

    private static int show(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        String name = StringArgumentType.getString(context, "name");
        GunLockRegion region = findRegion(context.getSource(), name);
        if (region == null) {
            return 0;
        }

        ServerPlayer player = context.getSource().m_81375_();
        // The region's dimension is compared with the caller's current one, and an outline is
        // shown only when they are equal.
        if (!player.m_9236_().m_46472_().m_135782_().equals(region.dimension())) {
            context.getSource().m_81352_(Component.m_237110_(
                    "command.downedgunlock.gunlock.wrong_dimension", region.dimension().toString()));
            return 0;
        }

        GunLockOutlineManager.show(player, region);
        context.getSource().m_288197_(() -> Component.m_237110_(
                "command.downedgunlock.gunlock.showing", region.name()), false);
        return 1;
    }

    /**
     * Public so code outside the commands can send the same feedback once a point is chosen.
     */
    public static void sendPositionSelected(ServerPlayer player, boolean first, BlockPos position) {
        player.m_5661_(Component.m_237110_(
                first ? "command.downedgunlock.gunlock.pos1_selected" : "command.downedgunlock.gunlock.pos2_selected",
                position.m_123341_(), position.m_123342_(), position.m_123343_()), false);
    }

    /**
     * Sends not_found to the source itself, so callers only need to return 0 when it gives back
     * null.
     */
    private static GunLockRegion findRegion(CommandSourceStack source, String name) {
        GunLockRegion region = GunLockSavedData.get(source.m_81377_()).find(name).orElse(null);
        if (region == null) {
            source.m_81352_(Component.m_237110_("command.downedgunlock.gunlock.not_found", name));
        }
        return region;
    }

    /**
     * The rules are those of GunLockSavedData.isValidName; this only adds the error message on
     * failure.
     */
    private static boolean validateName(CommandSourceStack source, String name) {
        if (GunLockSavedData.isValidName(name)) {
            return true;
        }
        source.m_81352_(Component.m_237115_("command.downedgunlock.gunlock.invalid_name"));
        return false;
    }
}
