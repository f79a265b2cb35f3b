/*
 * Builds the mod's single network channel and registers its three server-to-client packet types on
 * it. init must run before any packet is sent. Packet ids come from the order of registration, so
 * both sides must register the same types in the same order.
 */
package io.github.dortavio.downedgunlock.network;

import io.github.dortavio.downedgunlock.DownedGunLock;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public final class ModNetwork {
    /**
     * The client and server predicates both compare against this exact string, so a peer reporting
     * any other value is refused.
     */
    public static final String PROTOCOL_VERSION = "5";

    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            ResourceLocation.fromNamespaceAndPath(DownedGunLock.MOD_ID, "main"),
            () -> PROTOCOL_VERSION,
            version -> PROTOCOL_VERSION.equals(version),
            version -> PROTOCOL_VERSION.equals(version));
    /**
     * Guards against a second init call, which would register the same classes again under new
     * ids.
     */
    private static boolean initialized;
    /**
     * The ids are handed out as 0, 1 and 2: TeamWipeStatePacket, then GunLockStatePacket, then
     * MatchStatePacket. Reordering the calls below changes which id each type gets.
     */
    private static int nextPacketId;

    private ModNetwork() {
    }

    public static void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        // Each registration is limited to PLAY_TO_CLIENT, so these packets are only accepted when
        // sent from server to client.
        CHANNEL.registerMessage(
                nextPacketId++,
                TeamWipeStatePacket.class,
                TeamWipeStatePacket::encode,
                TeamWipeStatePacket::decode,
                TeamWipeStatePacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(
                nextPacketId++,
                GunLockStatePacket.class,
                GunLockStatePacket::encode,
                GunLockStatePacket::decode,
                GunLockStatePacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(
                nextPacketId++,
                MatchStatePacket.class,
                MatchStatePacket::encode,
                MatchStatePacket::decode,
                MatchStatePacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
    }
}
