// Stand-in for Minecraft's integrated server: an overworld and a nether, the player list, the
// scoreboard (kept in data/scoreboard.dat) and the commands. It loads the server configs, posts the
// lifecycle and tick events, and saves its data when it saves or stops.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.players.PlayerList;
import net.minecraft.server.players.UserBanList;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.server.ServerLifecycleHooks;

public class MinecraftServer {
    private final Path worldFolder;
    private final boolean hardcore;
    private final Map<String, Integer> ops;
    private final Map<UUID, ServerPlayer> playerData;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList;
    private final Scoreboard scoreboard;
    private Commands commands;
    private int tickCount;

    public MinecraftServer(Path worldFolder, boolean hardcore, UserBanList bans, Map<String, Integer> ops,
            Map<UUID, ServerPlayer> playerData) {
        this.worldFolder = worldFolder;
        this.hardcore = hardcore;
        this.ops = ops;
        this.playerData = playerData;
        this.playerList = new PlayerList(this, bans);
        Path scoreboardFile = worldFolder.resolve("data/scoreboard.dat");
        this.scoreboard = Files.exists(scoreboardFile) ? (Scoreboard) DimensionDataStorage.read(scoreboardFile) : new Scoreboard();
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD, worldFolder.resolve("data")));
        // Only the overworld and the nether exist here; Minecraft's server also has the End.
        levels.put(Level.NETHER, new ServerLevel(this, Level.NETHER, worldFolder.resolve("DIM-1/data")));
    }

    public void start() {
        ServerLifecycleHooks.setCurrentServer(this);
        ModLoadingContext.loadConfigs(ModConfig.Type.SERVER, worldFolder.resolve("serverconfig"));
        commands = new Commands();
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(this));
    }

    /**
     * A player who was here before comes back as they left: place, health, inventory and game mode. The
     * local client gets its level and player before the log-in event, as from the game's login packet.
     */
    public ServerPlayer login(GameProfile profile, Vec3 position, boolean local) {
        ServerPlayer saved = playerData.get(profile.getId());
        ServerPlayer player = saved == null
                ? new ServerPlayer(this, m_129783_(), profile, new Inventory(), GameType.SURVIVAL)
                : new ServerPlayer(this, getLevel(saved.m_9236_().m_46472_()), profile, saved.m_150109_(), saved.gameMode());
        player.f_8906_ = new ServerGamePacketListenerImpl(player);
        // A new player starts at the given position here; Minecraft places one at the world spawn.
        player.x = saved == null ? position.x() : saved.x;
        player.y = saved == null ? position.y() : saved.y;
        player.z = saved == null ? position.z() : saved.z;
        player.setHealth(saved == null ? 20.0F : saved.getHealth());
        if (local) {
            Minecraft.m_91087_().join(player);
        }
        playerList.placeNewPlayer(player);
        return player;
    }

    public void logout(ServerPlayer player) {
        playerList.remove(player);
        // A leaving player is kept only in the in-memory playerData map; Minecraft writes player
        // data to the world's playerdata folder.
        playerData.put(player.m_20148_(), player);
    }

    /**
     * Nothing autosaves here; Minecraft's server saves every 6000 ticks by default.
     */
    public void tick() {
        tickCount++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        levels.values().forEach(ServerLevel::tickTime);
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
        flushParticles();
    }

    public void flushParticles() {
        levels.values().forEach(ServerLevel::flushParticles);
    }

    public void save() {
        levels.values().forEach(level -> level.m_8895_().save());
        DimensionDataStorage.write(worldFolder.resolve("data/scoreboard.dat"), scoreboard);
    }

    public void stop() {
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(this));
        for (ServerPlayer player : playerList.m_11314_().toArray(new ServerPlayer[0])) {
            logout(player);
        }
        save();
        ServerLifecycleHooks.setCurrentServer(null);
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) { return levels.get(dimension); }
    public ServerLevel m_129783_() { return levels.get(Level.OVERWORLD); }
    public Commands m_129892_() { return commands; }
    public Scoreboard m_129896_() { return scoreboard; }
    public int m_129921_() { return tickCount; }
    public PlayerList m_6846_() { return playerList; }
    public boolean m_7035_() { return hardcore; }

    public CommandSourceStack m_129893_() {
        return new CommandSourceStack(this, null, 4, m_129783_(), Vec3.m_82512_(m_129783_().m_220360_()), "Server");
    }

    public CommandSourceStack createCommandSourceStack(ServerPlayer player) {
        return new CommandSourceStack(this, player, ops.getOrDefault(player.m_36316_().getName(), 0),
                player.m_284548_(), new Vec3(player.x, player.y, player.z), player.m_36316_().getName());
    }
}
