/*
 * Defines the two translatable chat components shown when a weapon action is refused: one for the
 * downed case and one for the gun-lock case.
 */
package io.github.dortavio.downedgunlock.constant;

import net.minecraft.network.chat.Component;

public final class MessageConstants {
    public static final Component DOWNED_BLOCK_MESSAGE =
            Component.m_237115_("message.downedgunlock.downed_block");

    public static final Component GUNLOCK_BLOCK_MESSAGE =
            Component.m_237115_("message.downedgunlock.gunlock_block");

    private MessageConstants() {
    }
}
