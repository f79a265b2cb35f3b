// Stand-in for Minecraft's client: the local player and level, the attack and use keys, the screen
// and one frame of GUI. A tick posts ClientTickEvent START, turns queued attack and use clicks into
// InteractionKeyMappingTriggered events (a click not cancelled swings or uses), then END.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public final Font f_91062_ = new Font();
    public final Options f_91066_ = new Options();
    public ClientLevel f_91073_;
    public LocalPlayer f_91074_;
    public Screen f_91080_;
    private final Window window = new Window(427, 240);

    public static Minecraft m_91087_() { return INSTANCE; }
    public Window m_91268_() { return window; }

    public boolean isLocalPlayer(Player player) {
        return f_91074_ != null && f_91074_.m_20148_().equals(player.m_20148_());
    }

    public void join(ServerPlayer player) {
        f_91073_ = new ClientLevel(player.m_9236_().m_46472_(), player.m_9236_().getScoreboard());
        f_91074_ = new LocalPlayer(f_91073_, player);
        setScreen(player.m_21224_() ? new DeathScreen() : null);
    }

    public void leave() {
        KeyMapping.releaseAll();
        f_91074_ = null;
        f_91073_ = null;
        f_91080_ = null;
    }

    public void onDeath(ServerPlayer player) {
        if (isLocalPlayer(player)) {
            setScreen(new DeathScreen());
        }
    }

    public void onRespawn(ServerPlayer player) {
        if (isLocalPlayer(player)) {
            join(player);
        }
    }

    public void setScreen(Screen screen) {
        // A null screen here only closes the current one, where Minecraft opens the title screen
        // when there is no level, or the death screen when the player is dead.
        f_91080_ = screen;
        if (screen != null) {
            screen.init(window.m_85445_(), window.m_85446_());
            MinecraftForge.EVENT_BUS.post(new ScreenEvent.Init.Post(screen));
        }
    }

    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        while (f_91074_ != null && f_91066_.f_92096_.m_90859_()) {
            interact(0, f_91066_.f_92096_, "swings");
        }
        while (f_91074_ != null && f_91066_.f_92095_.m_90859_()) {
            interact(1, f_91066_.f_92095_, "uses " + f_91074_.m_21205_());
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    private void interact(int button, KeyMapping key, String action) {
        InputEvent.InteractionKeyMappingTriggered event = new InputEvent.InteractionKeyMappingTriggered(button);
        String name = f_91074_.m_36316_().getName();
        if (MinecraftForge.EVENT_BUS.post(event)) {
            // A cancelled click only prints here, where Minecraft with Forge swings the hand if
            // the event asks for it.
            System.out.println(name + " " + key + " click cancelled" + (event.shouldSwingHand() ? " (swings)" : ""));
        } else {
            System.out.println(name + " " + action);
        }
    }

    public void render() {
        GuiGraphics graphics = new GuiGraphics();
        System.out.println("frame:");
        for (VanillaGuiOverlay overlay : VanillaGuiOverlay.values()) {
            // Only Post is posted for each overlay, while Forge posts a cancellable Pre first.
            MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(overlay, graphics));
        }
        if (f_91080_ != null) {
            f_91080_.render(graphics);
            MinecraftForge.EVENT_BUS.post(new ScreenEvent.Render.Post(f_91080_, graphics));
        }
    }
}
