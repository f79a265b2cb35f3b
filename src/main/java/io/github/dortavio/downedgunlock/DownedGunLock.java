/*
 * Serves as the mod's entry point. When Forge constructs it, it registers the server config spec
 * and then sets up the network channel. MOD_ID names both the mod and its logger, and the event
 * subscriber refers to it.
 */
package io.github.dortavio.downedgunlock;

import io.github.dortavio.downedgunlock.config.DownedGunLockConfig;
import io.github.dortavio.downedgunlock.network.ModNetwork;

import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The class Forge loads: registers the server config and the network channel's packets.
 */
@Mod(DownedGunLock.MOD_ID)
public final class DownedGunLock {
    public static final String MOD_ID = "downedgunlock";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    public DownedGunLock() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, DownedGunLockConfig.SERVER_SPEC);
        ModNetwork.init();
    }
}
