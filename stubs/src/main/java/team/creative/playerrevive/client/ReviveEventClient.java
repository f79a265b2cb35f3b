// Stand-in for PlayerRevive's client overlay: while the local player bleeds, each frame draws its lines.
package team.creative.playerrevive.client;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import team.creative.playerrevive.server.PlayerReviveServer;

/**
 * While the local player is bleeding, the chat-panel overlay pass draws two fixed lines through
 * render, each 10 pixels below the last.
 */
public final class ReviveEventClient {
    private ReviveEventClient() {
    }

    @SubscribeEvent
    public static void onOverlay(RenderGuiOverlayEvent.Post event) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (event.getOverlay() == VanillaGuiOverlay.CHAT_PANEL && minecraft.f_91074_ != null
                && PlayerReviveServer.isBleeding(minecraft.f_91074_)) {
            render(event.getGuiGraphics(), List.of(Component.m_237113_("You are bleeding"), Component.m_237113_("Wait for a teammate")));
        }
    }

    public static void render(GuiGraphics graphics, List<Component> lines) {
        Minecraft minecraft = Minecraft.m_91087_();
        int y = minecraft.m_91268_().m_85446_() / 2;
        for (Component line : lines) {
            graphics.m_280653_(minecraft.f_91062_, line, minecraft.m_91268_().m_85445_() / 2, y, 0xFFFFFF);
            y += 10;
        }
    }
}
