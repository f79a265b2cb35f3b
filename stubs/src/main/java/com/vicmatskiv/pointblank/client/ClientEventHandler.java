// Stand-in for Point Blank's client input handler. Each client tick (END) it polls the keys: the
// attack key held with a gun starts firing once (trigger on, a hit-scan request to the server) until
// it is let go; with a throwable it throws; the use key aims; reload and fire-mode clicks send their
// requests.
package com.vicmatskiv.pointblank.client;

import com.vicmatskiv.pointblank.item.ThrowableItem;
import com.vicmatskiv.pointblank.network.AimingChangeRequestPacket;
import com.vicmatskiv.pointblank.network.FireModeRequestPacket;
import com.vicmatskiv.pointblank.network.HitScanFireRequestPacket;
import com.vicmatskiv.pointblank.network.Network;
import com.vicmatskiv.pointblank.network.ReloadRequestPacket;
import com.vicmatskiv.pointblank.network.ThrowProjectileRequestPacket;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class ClientEventHandler {
    public static final KeyHolder RELOAD_KEY = new KeyHolder("key.pointblank.reload");
    public static final KeyHolder FIRE_MODE_KEY = new KeyHolder("key.pointblank.fire_mode");
    public static final KeyHolder ATTACHMENT_KEY = new KeyHolder("key.pointblank.attachment");
    public static final KeyHolder SCOPE_SWITCH_KEY = new KeyHolder("key.pointblank.scope_switch");

    private boolean leftMouseButtonDown;

    /** A key made when first asked for. */
    public static final class KeyHolder {
        private final String name;
        private KeyMapping key;

        private KeyHolder(String name) {
            this.name = name;
        }

        public KeyMapping get() {
            if (key == null) {
                key = new KeyMapping(name);
            }
            return key;
        }
    }

    private void setTriggerOff(LocalPlayer player) {
        GunClientState state = GunClientState.getMainHeldState(player);
        if (state != null) {
            state.setTrigger(false);
        }
    }

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer player = minecraft.f_91074_;
        if (player == null) {
            leftMouseButtonDown = false;
        }
        if (event.phase != TickEvent.Phase.END || player == null) {
            return;
        }
        boolean attack = minecraft.f_91066_.f_92096_.m_90857_();
        ItemStack stack = player.m_21205_();
        GunClientState state = GunClientState.getMainHeldState(player);
        if (!attack && leftMouseButtonDown) {
            leftMouseButtonDown = false;
            setTriggerOff(player);
        } else if (attack && !leftMouseButtonDown && stack.m_41720_() instanceof ThrowableItem) {
            leftMouseButtonDown = true;
            ThrowableClientState.getState(player, stack, player.m_150109_().f_35977_, false).setTrigger(true);
            Network.sendToServer(new ThrowProjectileRequestPacket());
        } else if (attack && !leftMouseButtonDown && state != null) {
            leftMouseButtonDown = true;
            state.setTrigger(true);
            Network.sendToServer(new HitScanFireRequestPacket(null));
        }
        if (state == null) {
            return;
        }
        boolean aim = minecraft.f_91066_.f_92095_.m_90857_();
        if (aim != state.isAiming()) {
            state.setAiming(aim);
            Network.sendToServer(new AimingChangeRequestPacket(aim));
        }
        while (RELOAD_KEY.get().m_90859_()) {
            Network.sendToServer(new ReloadRequestPacket());
        }
        while (FIRE_MODE_KEY.get().m_90859_()) {
            Network.sendToServer(new FireModeRequestPacket());
        }
        while (ATTACHMENT_KEY.get().m_90859_()) {
            System.out.println("[pointblank] " + player.m_36316_().getName() + " opens the attachments");
        }
        while (SCOPE_SWITCH_KEY.get().m_90859_()) {
            System.out.println("[pointblank] " + player.m_36316_().getName() + " switches scope");
        }
    }
}
