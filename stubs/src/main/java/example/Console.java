// Console example: the host's part. Boots the stand-in game on the world folder given as the first
// argument (-Dwithout=playerrevive,pointblank leaves those mods out, -Dhardcore=true makes a hardcore
// world), loads the mod, then reads lines until EOF or "stop": "/..." runs a command as Dev,
// "as <player|server> /..." as someone else, and each other line is one host verb.
package example;

import com.vicmatskiv.pointblank.network.AimingChangeRequestPacket;
import com.vicmatskiv.pointblank.network.FireModeRequestPacket;
import com.vicmatskiv.pointblank.network.HitScanFireRequestPacket;
import com.vicmatskiv.pointblank.network.Network;
import com.vicmatskiv.pointblank.network.ProjectileFireRequestPacket;
import com.vicmatskiv.pointblank.network.ReloadRequestPacket;
import com.vicmatskiv.pointblank.network.ThrowProjectileRequestPacket;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import standin.Host;
import team.creative.playerrevive.packet.GiveUpPacket;
import team.creative.playerrevive.server.PlayerReviveServer;

public final class Console {
    private Console() {
    }

    public static void main(String[] args) throws Exception {
        Set<String> without = Set.of(System.getProperty("without", "").split(","));
        Host host = Host.boot(Path.of(args.length > 0 ? args[0] : "run/world"), Boolean.getBoolean("hardcore"), without);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.equals("stop"); line = in.readLine()) {
            System.out.println("> " + line);
            try {
                run(host, line);
            } catch (RuntimeException exception) {
                System.out.println("error: " + exception.getMessage());
            }
        }
        host.stop();
    }

    public static void run(Host host, String line) {
        String[] w = line.trim().split(" +");
        String rest = line.indexOf(' ') < 0 ? "" : line.substring(line.indexOf(' ') + 1);
        switch (w[0]) {
            case "" -> { }
            case "as" -> host.run(w[1].equals("server") ? null : w[1], rest.trim().substring(w[1].length()).trim());
            case "join" -> host.join(w[1]);
            case "leave" -> host.leave(w[1]);
            case "op" -> host.op(w[1]);
            case "ban" -> host.ban(w[1]);
            case "tp" -> host.teleport(w[1], num(w[2]), num(w[3]), num(w[4]), w.length > 5 ? w[5] : null);
            case "gamemode" -> host.gamemode(w[1], w[2]);
            case "team" -> host.team(w[1], Arrays.asList(w).subList(2, w.length));
            case "hurt" -> host.hurt(w[1], (float) num(w[2]), w.length > 3 ? w[3] : null);
            case "click" -> host.click(w[1], w[2].equals("left"), (int) num(w[3]), (int) num(w[4]), (int) num(w[5]));
            case "respawn" -> host.respawn(w[1]);
            case "tick" -> host.tick(w.length > 1 ? Integer.parseInt(w[1]) : 1);
            case "restart" -> host.restart();
            case "complete" -> System.out.println("suggestions: " + host.complete(Host.LOCAL_PLAYER, rest));
            case "shoot" -> Network.send(host.player(w[1]), w.length > 3 && w[3].equals("projectile")
                    ? new ProjectileFireRequestPacket(host.player(w[2]).m_20148_())
                    : new HitScanFireRequestPacket(host.player(w[2]).m_20148_()));
            case "aim" -> Network.send(host.player(w[1]), new AimingChangeRequestPacket(w[2].equals("on")));
            case "reload" -> Network.send(host.player(w[1]), new ReloadRequestPacket());
            case "firemode" -> Network.send(host.player(w[1]), new FireModeRequestPacket());
            case "throw" -> Network.send(host.player(w[1]), new ThrowProjectileRequestPacket());
            case "revive" -> System.out.print(PlayerReviveServer.revive(host.player(w[1])) ? "" : w[1] + " is not bleeding\n");
            case "giveup" -> new GiveUpPacket().executeServer(host.player(w[1]));
            case "give" -> host.give(w[1], w[2]);
            case "key" -> host.key(w[1], w[2]);
            case "render" -> Minecraft.m_91087_().render();
            default -> {
                if (w[0].startsWith("/")) {
                    host.run(Host.LOCAL_PLAYER, line.trim());
                } else {
                    System.out.println("unknown verb: " + w[0] + "; verbs: " + List.of("join", "leave", "op", "ban", "tp",
                            "gamemode", "team", "hurt", "click", "respawn", "tick", "restart", "complete", "shoot", "aim",
                            "reload", "firemode", "throw", "revive", "giveup", "give", "key", "render", "as", "stop"));
                }
            }
        }
    }

    private static double num(String text) {
        return Double.parseDouble(text);
    }
}
