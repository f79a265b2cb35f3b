// Stand-in for the Forge loader and the singleplayer game around it: boots an integrated server on a
// world folder with a local client whose player Dev has op level 4, loads the mods found through
// META-INF/mods.toml (constructs each @Mod class, registers its client-side and common
// @Mod.EventBusSubscriber classes on the Forge bus, loads its en_us.json), and offers the host actions
// the console example's verbs call.
package standin;

import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.vicmatskiv.pointblank.client.ClientEventHandler;
import com.vicmatskiv.pointblank.item.GunItem;
import com.vicmatskiv.pointblank.item.ThrowableItem;

import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.locale.Language;
import net.minecraft.network.protocol.game.ServerboundClientCommandPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.UserBanList;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import team.creative.playerrevive.client.ReviveEventClient;
import team.creative.playerrevive.server.PlayerReviveServer;

public final class Host {
    public static final String LOCAL_PLAYER = "Dev";
    private static final Pattern MOD_ID = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"");

    private Path world;
    private boolean hardcore;
    private UserBanList bans = new UserBanList();
    private Map<String, Integer> ops = new HashMap<>(Map.of(LOCAL_PLAYER, 4));
    private Map<UUID, ServerPlayer> playerData = new HashMap<>();
    private MinecraftServer server;

    private Host(Path world, boolean hardcore) {
        this.world = world;
        this.hardcore = hardcore;
    }

    /** Loads the mods (all but those left out) and starts the game; done once per JVM. */
    public static Host boot(Path world, boolean hardcore, Set<String> without) throws IOException {
        // Unlike Forge, which lists the mods it finds, the loaded ids are fixed here, less those
        // left out, and those mods' listener classes are registered directly.
        ModList.get().getMods().addAll(List.of("minecraft", "forge", "playerrevive", "pointblank"));
        ModList.get().getMods().removeAll(without);
        if (ModList.get().isLoaded("playerrevive")) {
            MinecraftForge.EVENT_BUS.register(PlayerReviveServer.class);
            MinecraftForge.EVENT_BUS.register(ReviveEventClient.class);
        }
        if (ModList.get().isLoaded("pointblank")) {
            MinecraftForge.EVENT_BUS.register(new ClientEventHandler());
        }
        for (URL modsToml : java.util.Collections.list(Host.class.getClassLoader().getResources("META-INF/mods.toml"))) {
            loadMods(modsToml);
        }
        Host host = new Host(world, hardcore);
        host.startServer(List.of(LOCAL_PLAYER));
        return host;
    }

    private static void loadMods(URL modsToml) throws IOException {
        String toml;
        try (InputStream in = modsToml.openStream()) {
            toml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        List<String> classes = new ArrayList<>();
        List<String> mixinPackages = new ArrayList<>();
        if (modsToml.getProtocol().equals("jar")) {
            try (JarFile jar = ((JarURLConnection) modsToml.openConnection()).getJarFile()) {
                jar.stream().forEach(entry -> classes.add(entry.getName()));
            }
        } else {
            try {
                Path root = Path.of(modsToml.toURI()).getParent().getParent();
                try (Stream<Path> files = Files.walk(root)) {
                    files.forEach(file -> classes.add(root.relativize(file).toString().replace('\\', '/')));
                }
            } catch (URISyntaxException exception) {
                throw new IOException(exception);
            }
        }
        for (String name : classes) {
            if (name.endsWith(".mixins.json") && !name.contains("/")) {
                try (InputStream in = Host.class.getClassLoader().getResourceAsStream(name)) {
                    String json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    mixinPackages.add(JsonParser.parseString(json).getAsJsonObject().get("package").getAsString() + ".");
                }
            }
        }
        Matcher modIds = MOD_ID.matcher(toml);
        while (modIds.find()) {
            Language.load(modIds.group(1));
        }
        for (String file : classes) {
            String name = file.replace('/', '.');
            if (!name.endsWith(".class") || mixinPackages.stream().anyMatch(name::startsWith)) {
                continue;
            }
            try {
                Class<?> type = Class.forName(name.substring(0, name.length() - 6), false, Host.class.getClassLoader());
                Mod mod = type.getAnnotation(Mod.class);
                if (mod != null) {
                    ModLoadingContext.get().setActiveModId(mod.value());
                    type.getDeclaredConstructor().newInstance();
                }
                Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
                // Only Forge-bus subscribers for the client side are registered; Forge also
                // registers mod-bus subscribers, on the mod's own bus.
                if (subscriber != null && subscriber.bus() == Mod.EventBusSubscriber.Bus.FORGE
                        && Arrays.asList(subscriber.value()).contains(DistExecutor.DIST)) {
                    MinecraftForge.EVENT_BUS.register(type);
                }
            } catch (ReflectiveOperationException exception) {
                throw new IllegalStateException("Cannot load " + name, exception);
            }
        }
    }

    private void startServer(List<String> players) {
        server = new MinecraftServer(world, hardcore, bans, ops, playerData);
        server.start();
        players.forEach(this::join);
    }

    public MinecraftServer server() { return server; }

    public ServerPlayer player(String name) {
        ServerPlayer player = server.m_6846_().getPlayerByName(name);
        if (player == null) {
            throw new IllegalArgumentException("No player " + name + " online");
        }
        return player;
    }

    public ServerPlayer join(String name) {
        Vec3 spawn = Vec3.m_82512_(server.m_129783_().m_220360_());
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        return server.login(profile, spawn, name.equals(LOCAL_PLAYER));
    }

    public void leave(String name) {
        ServerPlayer player = player(name);
        server.logout(player);
        if (Minecraft.m_91087_().isLocalPlayer(player)) {
            Minecraft.m_91087_().leave();
        }
    }

    public void op(String name) {
        ops.put(name, 4);
    }

    public void ban(String name) {
        bans.add(player(name).m_36316_());
    }

    /** Runs a command line as the player, or as the server when the name is null. */
    public int run(String name, String command) {
        var source = name == null ? server.m_129893_() : server.createCommandSourceStack(player(name));
        int result = server.m_129892_().m_230957_(source, command);
        server.flushParticles();
        return result;
    }

    public List<String> complete(String name, String line) {
        var dispatcher = server.m_129892_().m_82094_();
        String command = line.startsWith("/") ? line.substring(1) : line;
        return dispatcher.getCompletionSuggestions(dispatcher.parse(command, server.createCommandSourceStack(player(name)))).join().getList();
    }

    public void tick(int count) {
        for (int i = 0; i < count; i++) {
            server.tick();
            // The server and the client tick in turn on this one thread, while in the game the
            // integrated server runs on its own thread.
            Minecraft.m_91087_().tick();
        }
    }

    /** Saves and stops the server, then starts it again on the same world with the same players. */
    public void restart() {
        List<String> online = server.m_6846_().m_11314_().stream().map(player -> player.m_36316_().getName()).toList();
        stop();
        startServer(online);
    }

    public void stop() {
        Minecraft.m_91087_().leave();
        Minecraft.m_91087_().tick();
        server.stop();
        PlayerReviveServer.reset();
    }

    /** Stops the game and starts it on another world folder with Dev alone. */
    public void openWorld(Path folder, boolean hardcoreWorld) {
        stop();
        world = folder;
        hardcore = hardcoreWorld;
        bans = new UserBanList();
        ops = new HashMap<>(Map.of(LOCAL_PLAYER, 4));
        playerData = new HashMap<>();
        startServer(List.of(LOCAL_PLAYER));
    }

    public void teleport(String name, double x, double y, double z, String dimension) {
        // A null name or one ending in overworld gives the overworld; any other name, the End
        // included, gives the Nether.
        var key = dimension == null || dimension.endsWith("overworld") ? Level.OVERWORLD : Level.NETHER;
        player(name).teleportTo(server.getLevel(key), x, y, z);
    }

    public void gamemode(String name, String mode) {
        player(name).setGameMode(net.minecraft.world.level.GameType.valueOf(mode.toUpperCase(java.util.Locale.ROOT)));
    }

    /** Creates the team if needed (with the colour, when one is named) and puts the players in it. */
    public void team(String team, List<String> words) {
        PlayerTeam playerTeam = server.m_129896_().addPlayerTeam(team);
        for (String word : words) {
            ChatFormatting color = ChatFormatting.getByName(word);
            if (color != null) {
                playerTeam.setColor(color);
            } else {
                server.m_129896_().addPlayerToTeam(word, playerTeam);
            }
        }
        System.out.println("team " + team + " (" + playerTeam.m_7414_().getName() + "): " + playerTeam.getPlayers());
    }

    public void hurt(String victim, float amount, String attacker) {
        ServerPlayer source = attacker == null ? null : player(attacker);
        player(victim).hurt(new DamageSource(source == null ? "generic" : "player", source, source), amount);
    }

    public void click(String name, boolean left, int x, int y, int z) {
        ServerPlayer player = player(name);
        BlockPos pos = new BlockPos(x, y, z);
        PlayerInteractEvent event = left ? new PlayerInteractEvent.LeftClickBlock(player, pos)
                : new PlayerInteractEvent.RightClickBlock(player, net.minecraft.world.InteractionHand.MAIN_HAND, pos);
        // Where the game would break or use the block once the event is not cancelled, only a line
        // is printed here.
        if (!MinecraftForge.EVENT_BUS.post(event)) {
            System.out.println(name + (left ? " breaks" : " uses") + " the block at " + pos);
        }
    }

    public void respawn(String name) {
        ServerPlayer player = player(name);
        player.f_8906_.m_6272_(new ServerboundClientCommandPacket(ServerboundClientCommandPacket.Action.PERFORM_RESPAWN));
        if (player(name) == player) {
            System.out.println(name + " was not respawned");
        }
    }

    /** Puts a gun, a throwable or stone in the main hand; full fills every empty slot with stone. */
    public void give(String name, String what) {
        var inventory = player(name).m_150109_();
        switch (what) {
            case "gun" -> inventory.items[inventory.f_35977_] = new ItemStack(new GunItem("pointblank:gun"));
            case "throwable" -> inventory.items[inventory.f_35977_] = new ItemStack(new ThrowableItem("pointblank:grenade"));
            case "stone" -> inventory.items[inventory.f_35977_] = new ItemStack(Items.STONE);
            case "full" -> Arrays.setAll(inventory.items, i -> inventory.items[i].m_41619_() ? new ItemStack(Items.STONE) : inventory.items[i]);
            default -> throw new IllegalArgumentException("Unknown item " + what);
        }
    }

    /** Presses (down), lets go of (up) or clicks one of the local client's keys. */
    public void key(String name, String action) {
        var options = Minecraft.m_91087_().f_91066_;
        KeyMapping key = switch (name) {
            case "attack" -> options.f_92096_;
            case "use" -> options.f_92095_;
            case "reload" -> ClientEventHandler.RELOAD_KEY.get();
            case "firemode" -> ClientEventHandler.FIRE_MODE_KEY.get();
            case "attachment" -> ClientEventHandler.ATTACHMENT_KEY.get();
            case "scope" -> ClientEventHandler.SCOPE_SWITCH_KEY.get();
            default -> throw new IllegalArgumentException("Unknown key " + name);
        };
        switch (action) {
            case "down" -> key.press();
            case "up" -> key.m_7249_(false);
            case "click" -> key.click();
            default -> throw new IllegalArgumentException("Unknown key action " + action);
        }
    }
}
