// Stand-in for Minecraft's CommandSourceStack: who runs a command, at what permission level, where;
// feedback goes to the player's chat, or to the console for the server.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack implements SharedSuggestionProvider {
    private final MinecraftServer server;
    private final ServerPlayer player;
    private final int permission;
    private final ServerLevel level;
    private final Vec3 position;
    private final String name;

    public CommandSourceStack(MinecraftServer server, ServerPlayer player, int permission, ServerLevel level, Vec3 position, String name) {
        this.server = server;
        this.player = player;
        this.permission = permission;
        this.level = level;
        this.position = position;
        this.name = name;
    }

    public boolean m_6761_(int level) { return permission >= level; }
    public MinecraftServer m_81377_() { return server; }
    public String getTextName() { return name; }

    public CommandSourceStack m_81325_(int level) {
        return new CommandSourceStack(server, player, level, this.level, position, name);
    }

    public CommandSourceStack m_81327_(ServerLevel level) {
        return new CommandSourceStack(server, player, permission, level, position, name);
    }

    public CommandSourceStack m_81348_(Vec3 position) {
        return new CommandSourceStack(server, player, permission, level, position, name);
    }

    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (player == null) {
            throw new CommandSyntaxException("A player is required to run this command here", null, 0);
        }
        return player;
    }

    public void m_288197_(Supplier<Component> message, boolean broadcastToAdmins) {
        // broadcastToAdmins is ignored here, where in Minecraft a true value also passes the
        // feedback to other operators and the server log.
        send(message.get());
    }

    public void m_81352_(Component message) {
        send(Component.m_237119_().m_7220_(message).m_130940_(ChatFormatting.RED));
    }

    private void send(Component message) {
        if (player != null) {
            player.m_5661_(message, false);
        } else {
            System.out.println(name + ": " + message);
        }
    }
}
