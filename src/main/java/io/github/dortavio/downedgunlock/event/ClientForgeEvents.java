/*
 * Blocks weapon input on the client while the local player is downed, or while a gun lock applies
 * to a held Point Blank gun, and draws the match HUD and the team-wipe screens. Input events are
 * cancelled where they arrive. Each client tick then forces Point Blank's own trigger, aiming and
 * key state off through reflection, because that state lives apart from vanilla input. Point Blank
 * types are reached by class name. Its client handler instance is found once by walking the Forge
 * event bus and then cached. Reflection failures are caught and logged once, and refusal messages
 * are throttled through shared static fields.
 */
package io.github.dortavio.downedgunlock.event;

import com.mojang.blaze3d.vertex.PoseStack;

import io.github.dortavio.downedgunlock.DownedGunLock;
import io.github.dortavio.downedgunlock.client.GunLockClientState;
import io.github.dortavio.downedgunlock.client.MatchClientState;
import io.github.dortavio.downedgunlock.client.MatchHudRenderer;
import io.github.dortavio.downedgunlock.client.TeamWipeClientState;
import io.github.dortavio.downedgunlock.common.DownStateUtil;
import io.github.dortavio.downedgunlock.compat.pointblank.PointBlankBlocker;
import io.github.dortavio.downedgunlock.compat.pointblank.PointBlankCompat;
import io.github.dortavio.downedgunlock.constant.MessageConstants;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;

@Mod.EventBusSubscriber(modid = DownedGunLock.MOD_ID, value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ClientForgeEvents {
    /**
     * These classes are named as strings and loaded with Class.forName only when that code runs. A
     * missing class then shows up as an exception inside the callers' catch-all blocks.
     */
    private static final String CLIENT_HANDLER_CLASS = "com.vicmatskiv.pointblank.client.ClientEventHandler";
    private static final String GUN_CLIENT_STATE_CLASS = "com.vicmatskiv.pointblank.client.GunClientState";
    private static final String THROWABLE_CLIENT_STATE_CLASS = "com.vicmatskiv.pointblank.client.ThrowableClientState";
    /**
     * Static field names on the handler class. Each field is expected to hold an object whose
     * get() returns a KeyMapping.
     */
    private static final String[] POINTBLANK_KEY_FIELDS = {
            "RELOAD_KEY",
            "FIRE_MODE_KEY",
            "ATTACHMENT_KEY",
            "SCOPE_SWITCH_KEY"
    };

    /**
     * Epoch millis of the last shown refusal message. It starts at zero, so the first message
     * always passes the one-second check.
     */
    private static long lastMessageMillis;
    /**
     * Set by the first reflection failure of any kind. After that, every later failure is silent
     * for the life of this class.
     */
    private static boolean reflectionLogged;
    /**
     * Null until the first bus walk. It then holds that walk's result, even an empty list, so the
     * search never runs twice.
     */
    private static List<Object> cachedClientHandlers;
    /**
     * Resolved from the first handler's class and reused for every handler. This works because
     * handlers are matched by exact class name.
     */
    private static Field leftMouseButtonDownField;
    private static Method setTriggerOffMethod;
    /**
     * True when the previous tick set the handler's leftMouseButtonDown to true. The first
     * unblocked tick uses it to clear that flag exactly once.
     */
    private static boolean wasForcingTriggerOff;
    /**
     * Whether the previous blocked tick was a downed block. A change from false to true selects
     * the immediate stop path.
     */
    private static boolean wasDownedWeaponBlocked;

    private ClientForgeEvents() {
    }

    /**
     * Runs at highest priority and also receives events already cancelled by other listeners, so
     * the block applies regardless of their order. Attack is handled in both block cases. Use is
     * only blocked when downed, so a region lock alone still allows item use.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST, receiveCanceled = true)
    public static void onInteractionKey(InputEvent.InteractionKeyMappingTriggered event) {
        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer player = minecraft.f_91074_;
        if (player == null) {
            return;
        }

        // Both flags can be true at once. The downed message and stopAiming=true then take
        // precedence.
        boolean downedBlocked = DownStateUtil.isDowned(player)
                && PointBlankBlocker.shouldBlockWeaponAction(player);
        boolean regionBlocked = isRegionFireBlocked(player);
        if (!downedBlocked && !regionBlocked) {
            return;
        }

        if (event.isAttack()) {
            event.setCanceled(true);
            event.setSwingHand(false);
            forceStopPointBlankFireImmediate(player, downedBlocked);
            sendBlockedMessage(minecraft, downedBlocked
                    ? MessageConstants.DOWNED_BLOCK_MESSAGE
                    : MessageConstants.GUNLOCK_BLOCK_MESSAGE);
            return;
        }

        // Use is reached only when the event is not an attack. It also releases the f_92095_
        // mapping so it does not stay held.
        if (downedBlocked && event.isUseItem()) {
            event.setCanceled(true);
            event.setSwingHand(false);
            releaseUseKey(minecraft);
            forceStopPointBlankFireImmediate(player, true);
            sendBlockedMessage(minecraft, MessageConstants.DOWNED_BLOCK_MESSAGE);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase is handled, so the work below runs once per client tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        // These state ticks run before the player check, so their timers advance even with no
        // local player.
        TeamWipeClientState.tick();
        MatchClientState.tick();

        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer player = minecraft.f_91074_;
        if (TeamWipeClientState.isConfirming()) {
            // While the team-wipe confirmation is showing, the f_92096_ mapping is forced up on
            // every tick.
            minecraft.f_91066_.f_92096_.m_7249_(false);
        }

        if (player == null) {
            // With no player, both flags below are false, so after this clear the method returns
            // at the next check.
            GunLockClientState.clear();
        }

        boolean downedBlocked = player != null
                && DownStateUtil.isDowned(player)
                && PointBlankBlocker.shouldBlockWeaponAction(player);
        boolean regionBlocked = player != null && isRegionFireBlocked(player);
        if (!downedBlocked && !regionBlocked) {
            // Clears the handler's leftMouseButtonDown only if this class had set it on an earlier
            // tick, then resets both trackers.
            if (wasForcingTriggerOff && player != null) {
                markPointBlankLeftMouseHandled(player, false);
            }
            wasForcingTriggerOff = false;
            wasDownedWeaponBlocked = false;
            return;
        }

        // A held f_92096_ mapping produces a message in either block case. A held f_92095_ mapping
        // produces one only when downed. The send is throttled, so holding a key every tick still
        // shows at most one message per second.
        boolean attemptedAttack = minecraft.f_91066_.f_92096_.m_90857_();
        boolean attemptedUse = minecraft.f_91066_.f_92095_.m_90857_();
        if (attemptedAttack) {
            sendBlockedMessage(minecraft, downedBlocked
                    ? MessageConstants.DOWNED_BLOCK_MESSAGE
                    : MessageConstants.GUNLOCK_BLOCK_MESSAGE);
        } else if (downedBlocked && attemptedUse) {
            sendBlockedMessage(minecraft, MessageConstants.DOWNED_BLOCK_MESSAGE);
        }

        // Example: on the first downed tick, the immediate path runs. It fetches the main-held gun
        // state and also clears aiming, deactivates and resets the fire state. Later downed ticks
        // call forceStopPointBlankFire(player, true). Region-only ticks call
        // forceStopPointBlankFire(player, false), which leaves aiming alone.
        if (downedBlocked && !wasDownedWeaponBlocked) {
            forceStopPointBlankFireImmediate(player, true);
        } else {
            forceStopPointBlankFire(player, downedBlocked);
        }
        wasDownedWeaponBlocked = downedBlocked;

        // While the key is held, the handler's leftMouseButtonDown is set true and its
        // setTriggerOff runs every tick. Otherwise the field is set false.
        if (attemptedAttack) {
            markPointBlankLeftMouseHandled(player, true);
            wasForcingTriggerOff = true;
        } else {
            markPointBlankLeftMouseHandled(player, false);
            wasForcingTriggerOff = false;
        }

        // Only the downed case releases the use mapping and drains Point Blank's reload,
        // fire-mode, attachment and scope keys. A message is sent only if one of those keys was
        // actually held or queued.
        if (downedBlocked) {
            releaseUseKey(minecraft);
            if (consumePointBlankKeys()) {
                sendBlockedMessage(minecraft, MessageConstants.DOWNED_BLOCK_MESSAGE);
            }
        }
    }

    @SubscribeEvent
    public static void onDeathScreenInit(ScreenEvent.Init.Post event) {
        // Buttons are hidden here at init and again on every render below, while respawning.
        if (event.getScreen() instanceof DeathScreen && TeamWipeClientState.isRespawning()) {
            TeamWipeClientState.hideDeathScreenButtons();
        }
    }

    @SubscribeEvent
    public static void onWipeConfirmationRender(RenderGuiOverlayEvent.Post event) {
        // This handler runs after every overlay. Filtering on the hotbar id makes the HUD and
        // title draw once per frame.
        if (!event.getOverlay().id().equals(VanillaGuiOverlay.HOTBAR.id())) {
            return;
        }

        MatchHudRenderer.render(event.getGuiGraphics());

        if (!TeamWipeClientState.isConfirming()) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        int width = minecraft.m_91268_().m_85445_();
        int height = minecraft.m_91268_().m_85446_();
        // The title is centred horizontally a third of the way down, at twice normal size, and
        // shrunk if it would exceed 90% of the width.
        drawScaledCenteredString(
                event.getGuiGraphics(),
                Component.m_237115_("message.downedgunlock.team_wipe_title"),
                width / 2,
                height / 3,
                width,
                2.0F,
                0xFF5555
        );
    }

    @SubscribeEvent
    public static void onDeathScreenRender(ScreenEvent.Render.Post event) {
        if (!(event.getScreen() instanceof DeathScreen screen) || !TeamWipeClientState.isRespawning()) {
            return;
        }

        TeamWipeClientState.hideDeathScreenButtons();
        // Half of f_96543_ and f_96544_ give the anchor point. f_96543_ also serves as the width
        // limit for scaling.
        int centerX = screen.f_96543_ / 2;
        int centerY = screen.f_96544_ / 2;
        boolean teamWipeRespawning = TeamWipeClientState.isTeamWipeRespawning();

        // On a team wipe, a 5x title sits 30 px above the anchor and the 3.75x countdown moves 25
        // px below it. Otherwise only the countdown is drawn, at the anchor.
        if (teamWipeRespawning) {
            drawScaledCenteredString(
                    event.getGuiGraphics(),
                    Component.m_237115_("screen.downedgunlock.team_wipe"),
                    centerX,
                    centerY - 30,
                    screen.f_96543_,
                    5.0F,
                    0xFF5555
            );
        }

        drawScaledCenteredString(
                event.getGuiGraphics(),
                Component.m_237110_("screen.downedgunlock.respawn_countdown", TeamWipeClientState.getCountdownValue()),
                centerX,
                teamWipeRespawning ? centerY + 25 : centerY,
                screen.f_96543_,
                3.75F,
                0xFFFFFF
        );
    }

    /**
     * Scale is the desired value, capped so the text spans at most 90% of screenWidth, but never
     * below 1. Example: screenWidth 400, text 60 wide, desired 5 gives maxScale 360/60 = 6, so
     * scale 5. Text 120 wide gives maxScale 3, so scale 3. Text 500 wide gives 0.72, which is
     * raised to 1. Coordinates are divided by scale because the pose is scaled: centerX 200 at
     * scale 5 is passed as 40. The push/pop pair keeps the scaling from leaking into later
     * drawing.
     */
    private static void drawScaledCenteredString(GuiGraphics graphics, Component text, int centerX, int y,
                                                 int screenWidth, float desiredScale, int color) {
        Minecraft minecraft = Minecraft.m_91087_();
        // Clamped to at least 1 so empty text cannot divide by zero.
        int textWidth = Math.max(1, minecraft.f_91062_.m_92852_(text));
        float maxScale = screenWidth * 0.90F / textWidth;
        float scale = Math.max(1.0F, Math.min(desiredScale, maxScale));
        PoseStack poseStack = graphics.m_280168_();
        poseStack.m_85836_();
        poseStack.m_85841_(scale, scale, 1.0F);
        graphics.m_280653_(minecraft.f_91062_, text, Math.round(centerX / scale), Math.round(y / scale), color);
        poseStack.m_85849_();
    }

    /**
     * Writes only when the mapping currently reads as down.
     */
    private static void releaseUseKey(Minecraft minecraft) {
        if (minecraft.f_91066_.f_92095_.m_90857_()) {
            minecraft.f_91066_.f_92095_.m_7249_(false);
        }
    }

    /**
     * Per-slot stop path. Throwables take their own route, and stacks that are neither throwables
     * nor Point Blank guns are left alone. The state is fetched with the player, the stack, the
     * inventory's f_35977_ value and false. A null state means nothing to stop.
     */
    private static void forceStopPointBlankFire(Player player, boolean stopAiming) {
        try {
            ItemStack stack = player.m_21205_();
            if (stack.m_41619_()) {
                return;
            }

            if (PointBlankCompat.isPointBlankThrowable(stack)) {
                forceStopPointBlankThrowable(player, stack);
                return;
            }

            if (!PointBlankCompat.isPointBlankGun(stack)) {
                return;
            }

            Class<?> stateClass = Class.forName(GUN_CLIENT_STATE_CLASS);
            Object state = stateClass.getMethod("getState", Player.class, ItemStack.class, int.class, boolean.class)
                    .invoke(null, player, stack, player.m_150109_().f_35977_, false);
            if (state == null) {
                return;
            }

            stateClass.getMethod("setTrigger", boolean.class).invoke(state, false);
            // setAiming is optional, so a missing method is ignored. Any other failure falls to
            // the outer catch and is logged.
            if (stopAiming) {
                try {
                    stateClass.getMethod("setAiming", boolean.class).invoke(state, false);
                } catch (NoSuchMethodException ignored) {
                }
            }
        } catch (Throwable throwable) {
            logReflectionFailure("\u767a\u7832\u72b6\u614b\u306e\u505c\u6b62", throwable);
        }
    }

    /**
     * Reflective failures before and during setTrigger propagate to the caller's catch.
     * tryDeactivate is optional, and any reflective failure inside it is swallowed.
     */
    private static void forceStopPointBlankThrowable(Player player, ItemStack stack)
            throws ReflectiveOperationException {
        Class<?> stateClass = Class.forName(THROWABLE_CLIENT_STATE_CLASS);
        Object state = stateClass.getMethod("getState", Player.class, ItemStack.class, int.class, boolean.class)
                .invoke(null, player, stack, player.m_150109_().f_35977_, false);
        if (state == null) {
            return;
        }

        stateClass.getMethod("setTrigger", boolean.class).invoke(state, false);
        try {
            stateClass.getMethod("tryDeactivate", LivingEntity.class, ItemStack.class)
                    .invoke(state, player, stack);
        } catch (ReflectiveOperationException ignored) {
        }
    }

    /**
     * Looks up the state through getMainHeldState and falls back to the per-slot path when that
     * returns null. Only failures of class lookup, getMainHeldState or setTrigger are logged. Each
     * optional step below has its own try, so one failing step skips just itself.
     */
    private static void forceStopPointBlankFireImmediate(Player player, boolean stopAiming) {
        try {
            Class<?> stateClass = Class.forName(GUN_CLIENT_STATE_CLASS);
            Object state = stateClass.getMethod("getMainHeldState", Player.class).invoke(null, player);
            if (state == null) {
                forceStopPointBlankFire(player, stopAiming);
                return;
            }

            stateClass.getMethod("setTrigger", boolean.class).invoke(state, false);
            if (stopAiming) {
                try {
                    stateClass.getMethod("setAiming", boolean.class).invoke(state, false);
                } catch (NoSuchMethodException ignored) {
                }
                try {
                    stateClass.getMethod("tryDeactivate", LivingEntity.class, ItemStack.class)
                            .invoke(state, player, player.m_21205_());
                } catch (Throwable ignored) {
                }
            }
            if (stopAiming) {
                try {
                    // The IDLE constant is looked up by enum class name. setSimplifiedState is
                    // then matched by that constant's runtime class.
                    Object fireState = Enum.valueOf((Class<Enum>) Class.forName("com.vicmatskiv.pointblank.client.GunClientState$FireState"), "IDLE");
                    stateClass.getMethod("setSimplifiedState", fireState.getClass()).invoke(state, fireState);
                } catch (Throwable ignored) {
                }
            }
        } catch (Throwable throwable) {
            logReflectionFailure("\u5373\u6642\u767a\u7832\u505c\u6b62", throwable);
        }
    }

    /**
     * Applies to each handler from the cached search. An empty result makes this a no-op.
     * setTriggerOff is only invoked when handled is true and the player is a LocalPlayer.
     */
    private static void markPointBlankLeftMouseHandled(Player player, boolean handled) {
        try {
            for (Object handler : getPointBlankClientHandlers()) {
                if (leftMouseButtonDownField == null) {
                    leftMouseButtonDownField = handler.getClass().getDeclaredField("leftMouseButtonDown");
                    leftMouseButtonDownField.setAccessible(true);
                }
                leftMouseButtonDownField.setBoolean(handler, handled);
                if (handled) {
                    if (setTriggerOffMethod == null) {
                        setTriggerOffMethod = handler.getClass().getDeclaredMethod("setTriggerOff", LocalPlayer.class);
                        setTriggerOffMethod.setAccessible(true);
                    }
                    if (player instanceof LocalPlayer localPlayer) {
                        setTriggerOffMethod.invoke(handler, localPlayer);
                    }
                }
            }
        } catch (Throwable throwable) {
            logReflectionFailure("\u30de\u30a6\u30b9\u5165\u529b\u72b6\u614b\u306e\u540c\u671f", throwable);
        }
    }

    // Breadth-first walk of the event bus object graph to find Point Blank's client handler instance.
    private static List<Object> getPointBlankClientHandlers() {
        // The walk runs at most once per class lifetime. Its result, even if empty or partial
        // after an exception, is reused from then on.
        if (cachedClientHandlers != null) {
            return cachedClientHandlers;
        }

        List<Object> found = new ArrayList<>();
        try {
            Object root = MinecraftForge.EVENT_BUS;
            ArrayDeque<Object> queue = new ArrayDeque<>();
            // Identity-based, so objects with custom equals or hashCode stay distinct and
            // reference cycles cannot loop forever.
            Set<Object> visited = Collections.newSetFromMap(new IdentityHashMap<>());
            queue.add(root);
            visited.add(root);

            int inspected = 0;
            // Stops after 2000 inspected objects or as soon as one match is found, so the list
            // holds at most one handler.
            while (!queue.isEmpty() && inspected < 2_000 && found.isEmpty()) {
                Object current = queue.removeFirst();
                inspected++;
                if (current == null) {
                    continue;
                }

                Class<?> cls = current.getClass();
                // Matches the exact class name only, not subclasses. A matched object's own fields
                // are not explored.
                if (CLIENT_HANDLER_CLASS.equals(cls.getName())) {
                    found.add(current);
                    continue;
                }

                // Maps contribute both keys and values, and collections and arrays contribute
                // their elements. Any other non-leaf object contributes every declared field up
                // its class chain, static fields included.
                if (current instanceof Map<?, ?> map) {
                    for (Map.Entry<?, ?> entry : map.entrySet()) {
                        addCandidate(queue, visited, entry.getKey());
                        addCandidate(queue, visited, entry.getValue());
                    }
                } else if (current instanceof Collection<?> collection) {
                    for (Object element : collection) {
                        addCandidate(queue, visited, element);
                    }
                } else if (cls.isArray()) {
                    int len = Array.getLength(current);
                    for (int i = 0; i < len; i++) {
                        addCandidate(queue, visited, Array.get(current, i));
                    }
                } else if (!isLeafType(cls)) {
                    for (Field field : getAllFields(cls)) {
                        // A field that cannot be made accessible or read is skipped without
                        // stopping the walk.
                        try {
                            field.setAccessible(true);
                            Object value = field.get(current);
                            addCandidate(queue, visited, value);
                        } catch (Throwable ignored) {
                        }
                    }
                }
            }
        } catch (Throwable throwable) {
            logReflectionFailure("\u30af\u30e9\u30a4\u30a2\u30f3\u30c8\u30cf\u30f3\u30c9\u30e9\u30fc\u306e\u63a2\u7d22", throwable);
        }

        cachedClientHandlers = found;
        return cachedClientHandlers;
    }

    /**
     * Objects are marked visited when queued, not when inspected, so each object enters the queue
     * at most once.
     */
    private static void addCandidate(ArrayDeque<Object> queue, Set<Object> visited, Object value) {
        if (value == null || visited.contains(value)) {
            return;
        }
        visited.add(value);
        queue.addLast(value);
    }

    /**
     * Leaf values hold no references worth following: primitives, enums, boxed numbers, Booleans,
     * strings and other CharSequences, Class objects and java.time values.
     */
    private static boolean isLeafType(Class<?> cls) {
        return cls.isPrimitive()
                || cls.isEnum()
                || Number.class.isAssignableFrom(cls)
                || CharSequence.class.isAssignableFrom(cls)
                || Boolean.class == cls
                || Class.class == cls
                || cls.getName().startsWith("java.time.");
    }

    /**
     * Walks from cls up to, but not including, Object. Private fields of every superclass are
     * included.
     */
    private static List<Field> getAllFields(Class<?> cls) {
        List<Field> fields = new ArrayList<>();
        Class<?> current = cls;
        while (current != null && current != Object.class) {
            Collections.addAll(fields, current.getDeclaredFields());
            current = current.getSuperclass();
        }
        return fields;
    }

    /**
     * For each listed key, a held mapping is released, and m_90859_ is called repeatedly until it
     * returns false. Returns true if either step fired for any key. A failure on one field aborts
     * the remaining fields, logs once and returns false.
     */
    private static boolean consumePointBlankKeys() {
        try {
            Class<?> handlerClass = Class.forName(CLIENT_HANDLER_CLASS);
            boolean consumedAny = false;
            for (String fieldName : POINTBLANK_KEY_FIELDS) {
                Field field = ObfuscationReflectionHelper.findField(handlerClass, fieldName);
                // The fields are static, so they are read with a null instance. A null holder
                // skips that key.
                Object lazy = field.get(null);
                if (lazy == null) {
                    continue;
                }
                Object keyObject = lazy.getClass().getMethod("get").invoke(lazy);
                if (!(keyObject instanceof KeyMapping keyMapping)) {
                    continue;
                }
                if (keyMapping.m_90857_()) {
                    keyMapping.m_7249_(false);
                    consumedAny = true;
                }
                while (keyMapping.m_90859_()) {
                    consumedAny = true;
                }
            }
            return consumedAny;
        } catch (Throwable throwable) {
            logReflectionFailure("\u72ec\u81ea\u30ad\u30fc\u5165\u529b\u306e\u6291\u6b62", throwable);
            return false;
        }
    }

    /**
     * Only the first failure's operation label and throwable reach the log. Every later call
     * returns immediately.
     */
    private static void logReflectionFailure(String operation, Throwable throwable) {
        if (reflectionLogged) {
            return;
        }
        reflectionLogged = true;
        DownedGunLock.LOGGER.warn("Vic's Point Blank\u4e92\u63db\u51e6\u7406\uff08{}\uff09\u306b\u5931\u6557\u3057\u307e\u3057\u305f\u3002\u5bfe\u5fdc\u30d0\u30fc\u30b8\u30e7\u30f3\u3092\u78ba\u8a8d\u3057\u3066\u304f\u3060\u3055\u3044", operation, throwable);
    }

    /**
     * Region blocking requires both the client gun-lock flag and a Point Blank gun in the m_21205_
     * slot. Throwables do not match isPointBlankGun, so they are not region-blocked here.
     */
    private static boolean isRegionFireBlocked(Player player) {
        return GunLockClientState.isFiringBlocked() && PointBlankCompat.isPointBlankGun(player.m_21205_());
    }

    /**
     * At most one message per 1000 ms, shared across both message kinds. Example: sends at t,
     * t+400 and t+1100 show only the first and third. A suppressed send leaves the timestamp
     * unchanged, but a send with no player still advances it.
     */
    private static void sendBlockedMessage(Minecraft minecraft, Component message) {
        long now = System.currentTimeMillis();
        if (now - lastMessageMillis < 1_000L) {
            return;
        }
        lastMessageMillis = now;

        if (minecraft.f_91074_ != null) {
            minecraft.f_91074_.m_5661_(message, true);
        }
    }
}
