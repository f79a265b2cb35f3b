/*
 * Tracks the team-wipe phase announced by packets and drives it on the client each tick. handle
 * moves between CLEAR, CONFIRMING and the two respawning phases. tick ages the state and clears it
 * once a failsafe tick limit passes or the client fields it checks go null. While respawning,
 * every tick hides all widgets on the current DeathScreen. Their earlier visibility is remembered
 * in HIDDEN_WIDGETS so clear can put it back.
 */
package io.github.dortavio.downedgunlock.client;

import io.github.dortavio.downedgunlock.network.TeamWipeStatePacket;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public final class TeamWipeClientState {
    /**
     * CONFIRMING is dropped on its own after this many ticks if no further packet arrives.
     */
    private static final int CONFIRMING_FAILSAFE_TICKS = 240;
    /**
     * Grace ticks added to the announced countdown before a respawning phase gives up by itself.
     */
    private static final int RESPAWN_FAILSAFE_EXTRA_TICKS = 100;

    /**
     * Keyed by widget identity, this holds each hidden widget's visibility from before hiding so
     * it can be restored exactly once.
     */
    private static final Map<AbstractWidget, WidgetState> HIDDEN_WIDGETS = new IdentityHashMap<>();

    private static TeamWipeStatePacket.Phase phase = TeamWipeStatePacket.Phase.CLEAR;
    private static int countdownValue;
    private static int ageTicks;
    private static int respawnFailsafeTicks;
    /**
     * The screen whose widgets HIDDEN_WIDGETS belongs to, used to notice when a new DeathScreen
     * replaces it.
     */
    private static Screen hiddenWidgetScreen;

    private TeamWipeClientState() {
    }

    public static void handle(TeamWipeStatePacket packet) {
        switch (packet.phase()) {
            case CLEAR -> clear();
            case CONFIRMING -> {
                phase = TeamWipeStatePacket.Phase.CONFIRMING;
                countdownValue = 0;
                ageTicks = 0;
                respawnFailsafeTicks = 0;
            }
            case RESPAWNING -> {
                // The age and failsafe are set only when entering a respawning phase, so later
                // countdown updates don't push the limit back. For example, an entry countdown of
                // 5 gives 5 * 20 + 100 = 200 ticks.
                if (!isRespawning()) {
                    ageTicks = 0;
                    respawnFailsafeTicks = packet.countdownValue() * 20 + RESPAWN_FAILSAFE_EXTRA_TICKS;
                }
                phase = TeamWipeStatePacket.Phase.RESPAWNING;
                // The countdown is stored as at least 1, even if the packet sends 0 or less.
                countdownValue = Math.max(1, packet.countdownValue());
            }
            case NORMAL_RESPAWNING -> {
                if (!isRespawning()) {
                    ageTicks = 0;
                    respawnFailsafeTicks = packet.countdownValue() * 20 + RESPAWN_FAILSAFE_EXTRA_TICKS;
                }
                phase = TeamWipeStatePacket.Phase.NORMAL_RESPAWNING;
                countdownValue = Math.max(1, packet.countdownValue());
            }
        }
    }

    public static void tick() {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null) {
            clear();
            return;
        }

        if (phase == TeamWipeStatePacket.Phase.CLEAR) {
            return;
        }

        // Age counts ticks since the current phase was entered and is compared with the matching
        // failsafe below.
        ageTicks++;
        if (phase == TeamWipeStatePacket.Phase.CONFIRMING && ageTicks > CONFIRMING_FAILSAFE_TICKS) {
            clear();
        } else if (isRespawning()) {
            // Hiding runs on every respawning tick, so widgets that appear on the screen later are
            // hidden too.
            hideDeathScreenButtons();
            if (ageTicks > respawnFailsafeTicks) {
                clear();
            }
        }
    }

    public static boolean isConfirming() {
        return phase == TeamWipeStatePacket.Phase.CONFIRMING;
    }

    public static boolean isRespawning() {
        return phase == TeamWipeStatePacket.Phase.RESPAWNING
                || phase == TeamWipeStatePacket.Phase.NORMAL_RESPAWNING;
    }

    public static boolean isTeamWipeRespawning() {
        return phase == TeamWipeStatePacket.Phase.RESPAWNING;
    }

    public static int getCountdownValue() {
        return countdownValue;
    }

    public static void hideDeathScreenButtons() {
        Screen screen = Minecraft.m_91087_().f_91080_;
        if (!(screen instanceof DeathScreen)) {
            return;
        }

        // A different DeathScreen first has the old screen's widgets restored and forgotten before
        // its own are tracked.
        if (hiddenWidgetScreen != screen) {
            restoreDeathScreenWidgets();
            hiddenWidgetScreen = screen;
        }

        for (GuiEventListener child : screen.m_6702_()) {
            if (child instanceof AbstractWidget widget) {
                // putIfAbsent keeps the visibility seen first, so later passes don't record the
                // false value this method set itself.
                HIDDEN_WIDGETS.putIfAbsent(widget, new WidgetState(widget.f_93624_));
                widget.f_93624_ = false;
            }
        }
    }

    public static void clear() {
        // This is read before the phase is reset, because isRespawning depends on the phase;
        // widgets are restored only when leaving a respawning phase.
        boolean restoreButtons = isRespawning();
        phase = TeamWipeStatePacket.Phase.CLEAR;
        countdownValue = 0;
        ageTicks = 0;
        respawnFailsafeTicks = 0;
        if (restoreButtons) {
            restoreDeathScreenWidgets();
        }
    }

    private static void restoreDeathScreenWidgets() {
        for (Map.Entry<AbstractWidget, WidgetState> entry : HIDDEN_WIDGETS.entrySet()) {
            AbstractWidget widget = entry.getKey();
            WidgetState state = entry.getValue();
            widget.f_93624_ = state.visible();
        }
        HIDDEN_WIDGETS.clear();
        hiddenWidgetScreen = null;
    }

    private record WidgetState(boolean visible) {
    }
}
