/*
 * Defines the mod's server config with Forge's ForgeConfigSpec and exposes typed getters for it.
 * The static block builds every entry inside named sections, bounds each number and checks strings
 * against MatchLimits, then stores the finished spec in SERVER_SPEC. The duration getters either
 * return seconds as stored or convert them to game ticks at 20 per second.
 */
package io.github.dortavio.downedgunlock.config;

import io.github.dortavio.downedgunlock.match.MatchLimits;

import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

public final class DownedGunLockConfig {

    private static final int DEFAULT_WIPE_CONFIRMATION_SECONDS = 1;
    private static final int DEFAULT_AUTO_RESPAWN_DELAY_SECONDS = 3;
    private static final int DEFAULT_NORMAL_AUTO_RESPAWN_DELAY_SECONDS = 3;
    private static final boolean DEFAULT_BROADCAST_TEAM_WIPE = true;
    private static final String DEFAULT_MATCH_NAME = "Match";
    private static final int DEFAULT_MATCH_TIME_SECONDS = 0;
    private static final String DEFAULT_MATCH_END_COMMAND = "";
    private static final int DEFAULT_MATCH_END_TITLE_SECONDS = 5;
    private static final int DEFAULT_MATCH_RESULT_HUD_SECONDS = 30;

    /**
     * Built once by the static block below; the getters read their values through the entries
     * registered in it.
     */
    public static final ForgeConfigSpec SERVER_SPEC;

    private static final ForgeConfigSpec.IntValue WIPE_CONFIRMATION_SECONDS;
    private static final ForgeConfigSpec.IntValue AUTO_RESPAWN_DELAY_SECONDS;
    private static final ForgeConfigSpec.IntValue NORMAL_AUTO_RESPAWN_DELAY_SECONDS;
    private static final ForgeConfigSpec.BooleanValue BROADCAST_TEAM_WIPE;
    private static final ForgeConfigSpec.ConfigValue<String> DEFAULT_MATCH_NAME_VALUE;
    private static final ForgeConfigSpec.IntValue DEFAULT_MATCH_TIME_SECONDS_VALUE;
    private static final ForgeConfigSpec.ConfigValue<List<? extends String>> DEFAULT_MATCH_TEAMS_VALUE;
    private static final ForgeConfigSpec.ConfigValue<String> DEFAULT_MATCH_END_COMMAND_VALUE;
    private static final ForgeConfigSpec.IntValue MATCH_END_TITLE_SECONDS;
    private static final ForgeConfigSpec.IntValue MATCH_RESULT_HUD_SECONDS;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();

        // push opens a section that prefixes the following keys until pop, which is why two
        // sections below can both use the key autoRespawnDelaySeconds without clashing.
        builder.push("teamWipe");
        // Bounded to 1–10 seconds, which wipeConfirmationTicks turns into 20–200 ticks.
        WIPE_CONFIRMATION_SECONDS = builder
                .comment("チーム全員がダウンしてから全滅を確定するまでの秒数（デフォルト: "
                        + DEFAULT_WIPE_CONFIRMATION_SECONDS + "）")
                .defineInRange("wipeConfirmationSeconds", DEFAULT_WIPE_CONFIRMATION_SECONDS, 1, 10);
        // The delay after a wipe death is 1–30 seconds and is returned in seconds, not ticks.
        AUTO_RESPAWN_DELAY_SECONDS = builder
                .comment("全滅による死亡後、自動リスポーンするまでの秒数（デフォルト: "
                        + DEFAULT_AUTO_RESPAWN_DELAY_SECONDS + "）")
                .defineInRange("autoRespawnDelaySeconds", DEFAULT_AUTO_RESPAWN_DELAY_SECONDS, 1, 30);
        BROADCAST_TEAM_WIPE = builder
                .comment("チーム全滅をサーバー全員のチャットへ通知する（デフォルト: "
                        + DEFAULT_BROADCAST_TEAM_WIPE + "）")
                .define("broadcastTeamWipe", DEFAULT_BROADCAST_TEAM_WIPE);
        builder.pop();

        builder.push("normalDeath");
        // Same key name as in teamWipe, kept apart by the normalDeath section, with the same 1–30
        // second range.
        NORMAL_AUTO_RESPAWN_DELAY_SECONDS = builder
                .comment("通常死亡後、自動リスポーンするまでの秒数（デフォルト: "
                        + DEFAULT_NORMAL_AUTO_RESPAWN_DELAY_SECONDS + "）")
                .defineInRange(
                        "autoRespawnDelaySeconds",
                        DEFAULT_NORMAL_AUTO_RESPAWN_DELAY_SECONDS,
                        1,
                        30
                );
        builder.pop();

        builder.push("match");
        // The validator rejects anything that is not a String or that MatchLimits.isValidMatchName
        // refuses.
        DEFAULT_MATCH_NAME_VALUE = builder
                .comment("ゲーム内設定を初期化したときの試合名（デフォルト: "
                        + DEFAULT_MATCH_NAME + "）")
                .define(
                        "defaultName",
                        DEFAULT_MATCH_NAME,
                        value -> value instanceof String name && MatchLimits.isValidMatchName(name)
                );
        // Zero is allowed as the lower bound. The upper bound comes from
        // MatchLimits.MAX_DURATION_SECONDS and is cast because defineInRange here takes int
        // bounds.
        DEFAULT_MATCH_TIME_SECONDS_VALUE = builder
                .comment("ゲーム内設定を初期化したときの制限時間（秒、0で無制限、デフォルト: "
                        + DEFAULT_MATCH_TIME_SECONDS + "）")
                .defineInRange(
                        "defaultTimeSeconds",
                        DEFAULT_MATCH_TIME_SECONDS,
                        0,
                        (int) MatchLimits.MAX_DURATION_SECONDS
                );
        // An empty list is accepted, and each element must be a String that passes
        // MatchLimits.isValidTeamName.
        DEFAULT_MATCH_TEAMS_VALUE = builder
                .comment("ゲーム内設定を初期化したときの参加スコアボードチーム")
                .defineListAllowEmpty(
                        "defaultTeams",
                        List.of(),
                        value -> value instanceof String team && MatchLimits.isValidTeamName(team)
                );
        // Each candidate must be a String accepted by MatchLimits.isValidEndCommand.
        DEFAULT_MATCH_END_COMMAND_VALUE = builder
                .comment("ゲーム内設定を初期化したときの試合終了コマンド（先頭の / は不要）")
                .define(
                        "defaultEndCommand",
                        DEFAULT_MATCH_END_COMMAND,
                        value -> value instanceof String command && MatchLimits.isValidEndCommand(command)
                );
        builder.pop();

        builder.push("matchDisplay");
        // Allows 0–60 seconds, and 0 makes matchEndTitleTicks return 0.
        MATCH_END_TITLE_SECONDS = builder
                .comment("試合終了時に中央タイトルを表示する秒数（0で無効、デフォルト: "
                        + DEFAULT_MATCH_END_TITLE_SECONDS + "）")
                .defineInRange("endTitleDurationSeconds", DEFAULT_MATCH_END_TITLE_SECONDS, 0, 60);
        // Allows 0–300 seconds, which matchResultHudTicks turns into 0 to 6000 ticks.
        MATCH_RESULT_HUD_SECONDS = builder
                .comment("試合終了後に右上へ最終結果を表示する秒数（0で無効、デフォルト: "
                        + DEFAULT_MATCH_RESULT_HUD_SECONDS + "）")
                .defineInRange("resultHudDurationSeconds", DEFAULT_MATCH_RESULT_HUD_SECONDS, 0, 300);
        builder.pop();

        // Called after the last pop so that every section is closed before the spec is built.
        SERVER_SPEC = builder.build();
    }

    private DownedGunLockConfig() {
    }

    /**
     * Multiplies seconds by 20 ticks: the default of 1 gives 20 ticks, and the maximum of 10 gives
     * 200.
     */
    public static int wipeConfirmationTicks() {
        return WIPE_CONFIRMATION_SECONDS.get() * 20;
    }

    public static int autoRespawnDelaySeconds() {
        return AUTO_RESPAWN_DELAY_SECONDS.get();
    }

    public static int normalAutoRespawnDelaySeconds() {
        return NORMAL_AUTO_RESPAWN_DELAY_SECONDS.get();
    }

    public static boolean broadcastTeamWipe() {
        return BROADCAST_TEAM_WIPE.get();
    }

    public static String defaultMatchName() {
        return DEFAULT_MATCH_NAME_VALUE.get();
    }

    public static int defaultMatchTimeSeconds() {
        return DEFAULT_MATCH_TIME_SECONDS_VALUE.get();
    }

    /**
     * Converts the stored wildcard list to a List<String> through String.valueOf; Stream.toList
     * makes the result unmodifiable.
     */
    public static List<String> defaultMatchTeams() {
        return DEFAULT_MATCH_TEAMS_VALUE.get().stream()
                .map(String::valueOf)
                .toList();
    }

    public static String defaultMatchEndCommand() {
        return DEFAULT_MATCH_END_COMMAND_VALUE.get();
    }

    /**
     * The default of 5 seconds gives 100 ticks, and the range caps the result at 1200.
     */
    public static int matchEndTitleTicks() {
        return MATCH_END_TITLE_SECONDS.get() * 20;
    }

    /**
     * The default of 30 seconds gives 600 ticks.
     */
    public static int matchResultHudTicks() {
        return MATCH_RESULT_HUD_SECONDS.get() * 20;
    }
}
