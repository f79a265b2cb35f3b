// Stand-in for Minecraft's Commands: the server's dispatcher with Minecraft's say command; the mods
// add theirs through RegisterCommandsEvent.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;

public class Commands {
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public Commands() {
        // Only say is registered, and its message is one greedy string broadcast as literal text;
        // Minecraft registers every vanilla command, and its say takes a message argument.
        dispatcher.register(m_82127_("say").requires(source -> source.m_6761_(2))
                .then(m_82129_("message", StringArgumentType.greedyString()).executes(context -> {
                    context.getSource().m_81377_().m_6846_().m_240416_(Component.m_237113_("[" + context.getSource().getTextName()
                            + "] " + StringArgumentType.getString(context, "message")), false);
                    return 1;
                })));
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
    }

    public static LiteralArgumentBuilder<CommandSourceStack> m_82127_(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> m_82129_(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public CommandDispatcher<CommandSourceStack> m_82094_() {
        return dispatcher;
    }

    public int m_230957_(CommandSourceStack source, String command) {
        String line = command.startsWith("/") ? command.substring(1) : command;
        try {
            return dispatcher.execute(line, source);
        } catch (CommandSyntaxException exception) {
            source.m_81352_(Component.m_237113_(exception.getMessage()));
        } catch (RuntimeException exception) {
            exception.printStackTrace();
            source.m_81352_(Component.m_237113_("An unexpected error occurred trying to execute that command")
                    .m_130940_(ChatFormatting.RED));
        }
        return 0;
    }
}
