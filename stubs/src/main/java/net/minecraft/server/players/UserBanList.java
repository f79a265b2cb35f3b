// Stand-in for Minecraft's UserBanList: banned players by UUID.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class UserBanList {
    /**
     * Bans stay in memory here, where Minecraft keeps its ban list in a file.
     */
    private final Set<UUID> banned = new HashSet<>();

    public void add(GameProfile profile) { banned.add(profile.getId()); }
    public boolean m_11406_(GameProfile profile) { return banned.contains(profile.getId()); }
}
