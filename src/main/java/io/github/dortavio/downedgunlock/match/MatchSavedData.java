/*
 * Stores one server's match settings and live match state and converts both to and from a compound
 * tag. The settings (name, duration, team list, end command) start from DownedGunLockConfig and
 * change through setters. startConfiguredMatch copies them into the active fields and gives each
 * configured team a zero score. While the match is active, advanceTick runs the clock, addKill
 * raises scores and recordDamage keeps a team credit per victim, until finish ends it. load passes
 * each stored value through the same MatchLimits checks the setters use.
 */
package io.github.dortavio.downedgunlock.match;

import io.github.dortavio.downedgunlock.config.DownedGunLockConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

public final class MatchSavedData extends SavedData {
    /**
     * Key under which get looks this data up; stored data is found again only under the same key.
     */
    private static final String DATA_NAME = "downedgunlock_match";

    /**
     * Settings for the next match. A running match works from copies made by startConfiguredMatch,
     * so editing these does not change it.
     */
    private String configuredName;
    private long configuredDurationTicks;
    private final List<String> configuredTeams = new ArrayList<>();
    private String configuredEndCommand;

    /**
     * paused counts only while active: paused() and running() both test active, and setPaused
     * stores false when no match is active.
     */
    private boolean active;
    private boolean paused;
    private String activeName = "";
    /**
     * A durationTicks of 0 means no time limit: remainingTicks stays 0 and advanceTick never
     * reports the end.
     */
    private long durationTicks;
    private long remainingTicks;
    private long elapsedTicks;
    private String activeEndCommand = "";
    /**
     * Team order is insertion order, which save writes out and load reads back. The key set is the
     * match's team list that addKill and recordDamage check against.
     */
    private final LinkedHashMap<String, Integer> scores = new LinkedHashMap<>();
    /**
     * Holds at most one credit per victim, and a later recordDamage call replaces the earlier one.
     * New victims stop being added at MAX_DAMAGE_CREDITS.
     */
    private final Map<UUID, DamageCredit> damageCredits = new LinkedHashMap<>();

    /**
     * load starts from this instance, so ConfiguredName falls back to the config default when the
     * tag lacks it. The other settings are always taken from the tag.
     */
    public MatchSavedData() {
        resetSettingsToConfig();
    }

    public static MatchSavedData get(MinecraftServer server) {
        return server.m_129783_()
                .m_8895_()
                .m_164861_(MatchSavedData::load, MatchSavedData::new, DATA_NAME);
    }

    public static MatchSavedData load(CompoundTag tag) {
        MatchSavedData data = new MatchSavedData();
        if (tag.m_128425_("ConfiguredName", 8)) {
            data.configuredName = MatchLimits.sanitizeMatchName(tag.m_128461_("ConfiguredName"));
        }
        data.configuredDurationTicks = MatchLimits.clampDurationTicks(tag.m_128454_("ConfiguredDurationTicks"));
        data.configuredEndCommand = MatchLimits.sanitizeEndCommand(tag.m_128461_("ConfiguredEndCommand"));
        data.configuredTeams.clear();
        // The constructor already filled the list from config, so it is emptied before readStrings
        // adds the saved team names, deduplicated and capped.
        readStrings(tag.m_128437_("ConfiguredTeams", 8), data.configuredTeams);

        data.active = tag.m_128471_("Active");
        // A match that was active when saved comes back paused.
        data.paused = data.active || tag.m_128471_("Paused");
        data.activeName = MatchLimits.sanitizeMatchName(tag.m_128461_("ActiveName"));
        data.durationTicks = MatchLimits.clampDurationTicks(tag.m_128454_("DurationTicks"));
        // Remaining time is clamped into 0..durationTicks. With a duration of 1200, a stored 5000
        // becomes 1200 and a stored -3 becomes 0; a duration of 0 forces 0.
        data.remainingTicks = data.durationTicks == 0L ? 0L
                : Math.min(data.durationTicks, Math.max(0L, tag.m_128454_("RemainingTicks")));
        data.elapsedTicks = Math.max(0L, tag.m_128454_("ElapsedTicks"));
        data.activeEndCommand = MatchLimits.sanitizeEndCommand(tag.m_128461_("ActiveEndCommand"));
        data.scores.clear();
        ListTag scoreList = tag.m_128437_("Scores", 10);
        // Invalid names and repeats are skipped without using up the MAX_TEAM_COUNT budget. The
        // first entry for a team wins, and negative kill counts read as 0.
        for (int i = 0; i < scoreList.size() && data.scores.size() < MatchLimits.MAX_TEAM_COUNT; i++) {
            CompoundTag scoreTag = scoreList.m_128728_(i);
            String team = scoreTag.m_128461_("Team");
            if (MatchLimits.isValidTeamName(team) && !data.scores.containsKey(team)) {
                data.scores.put(team, Math.max(0, scoreTag.m_128451_("Kills")));
            }
        }
        data.damageCredits.clear();
        ListTag creditList = tag.m_128437_("DamageCredits", 10);
        // Scores are read first because each credit must name two different teams already in
        // scores. Entries without a Victim are skipped, and a repeated victim keeps its last
        // entry.
        for (int i = 0; i < creditList.size() && data.damageCredits.size() < MatchLimits.MAX_DAMAGE_CREDITS; i++) {
            CompoundTag creditTag = creditList.m_128728_(i);
            if (creditTag.m_128403_("Victim")) {
                String attackerTeam = creditTag.m_128461_("AttackerTeam");
                String victimTeam = creditTag.m_128461_("VictimTeam");
                if (data.scores.containsKey(attackerTeam)
                        && data.scores.containsKey(victimTeam)
                        && !attackerTeam.equals(victimTeam)) {
                    data.damageCredits.put(creditTag.m_128342_("Victim"),
                            new DamageCredit(attackerTeam, victimTeam));
                }
            }
        }
        // An active match needs at least two teams to be restored. Otherwise it is ended the way
        // finish does, and the loaded scores stay in place.
        if (data.active && data.scores.size() < 2) {
            data.active = false;
            data.paused = false;
            data.damageCredits.clear();
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128359_("ConfiguredName", configuredName);
        tag.m_128356_("ConfiguredDurationTicks", configuredDurationTicks);
        tag.m_128365_("ConfiguredTeams", writeStrings(configuredTeams));
        tag.m_128359_("ConfiguredEndCommand", configuredEndCommand);
        tag.m_128379_("Active", active);
        tag.m_128379_("Paused", paused);
        tag.m_128359_("ActiveName", activeName);
        tag.m_128356_("DurationTicks", durationTicks);
        tag.m_128356_("RemainingTicks", remainingTicks);
        tag.m_128356_("ElapsedTicks", elapsedTicks);
        tag.m_128359_("ActiveEndCommand", activeEndCommand);
        ListTag scoreList = new ListTag();
        scores.forEach((team, kills) -> {
            CompoundTag scoreTag = new CompoundTag();
            scoreTag.m_128359_("Team", team);
            scoreTag.m_128405_("Kills", kills);
            scoreList.add(scoreTag);
        });
        tag.m_128365_("Scores", scoreList);
        ListTag creditList = new ListTag();
        damageCredits.forEach((victim, credit) -> {
            CompoundTag creditTag = new CompoundTag();
            creditTag.m_128362_("Victim", victim);
            creditTag.m_128359_("AttackerTeam", credit.attackerTeam());
            creditTag.m_128359_("VictimTeam", credit.victimTeam());
            creditList.add(creditTag);
        });
        tag.m_128365_("DamageCredits", creditList);
        return tag;
    }

    /**
     * Config teams are filtered as in addConfiguredTeam: invalid names and repeats are dropped,
     * and entries past MAX_TEAM_COUNT are ignored. Seconds become ticks at 20 per second, so 300
     * seconds gives 6000 before clamping.
     */
    public void resetSettingsToConfig() {
        configuredName = MatchLimits.sanitizeMatchName(DownedGunLockConfig.defaultMatchName());
        configuredDurationTicks = MatchLimits.clampDurationTicks(
                DownedGunLockConfig.defaultMatchTimeSeconds() * 20L);
        configuredTeams.clear();
        for (String team : DownedGunLockConfig.defaultMatchTeams()) {
            if (MatchLimits.isValidTeamName(team)
                    && configuredTeams.size() < MatchLimits.MAX_TEAM_COUNT
                    && !configuredTeams.contains(team)) {
                configuredTeams.add(team);
            }
        }
        configuredEndCommand = MatchLimits.sanitizeEndCommand(DownedGunLockConfig.defaultMatchEndCommand());
        m_77762_();
    }

    public String configuredName() {
        return configuredName;
    }

    public void setConfiguredName(String name) {
        configuredName = MatchLimits.sanitizeMatchName(name);
        m_77762_();
    }

    public long configuredDurationTicks() {
        return configuredDurationTicks;
    }

    public void setConfiguredDurationTicks(long ticks) {
        configuredDurationTicks = MatchLimits.clampDurationTicks(ticks);
        m_77762_();
    }

    /**
     * Read-only view that tracks later changes. Changes go through addConfiguredTeam,
     * removeConfiguredTeam, clearConfiguredTeams and resetSettingsToConfig.
     */
    public List<String> configuredTeams() {
        return Collections.unmodifiableList(configuredTeams);
    }

    /**
     * Returns false and changes nothing for an invalid name, a duplicate or a full list.
     */
    public boolean addConfiguredTeam(String team) {
        if (!MatchLimits.isValidTeamName(team)
                || configuredTeams.size() >= MatchLimits.MAX_TEAM_COUNT
                || configuredTeams.contains(team)) {
            return false;
        }
        configuredTeams.add(team);
        m_77762_();
        return true;
    }

    public boolean removeConfiguredTeam(String team) {
        boolean changed = configuredTeams.remove(team);
        if (changed) {
            m_77762_();
        }
        return changed;
    }

    public void clearConfiguredTeams() {
        configuredTeams.clear();
        m_77762_();
    }

    public String configuredEndCommand() {
        return configuredEndCommand;
    }

    public void setConfiguredEndCommand(String command) {
        configuredEndCommand = MatchLimits.sanitizeEndCommand(command);
        m_77762_();
    }

    public boolean active() {
        return active;
    }

    public boolean paused() {
        return active && paused;
    }

    public boolean running() {
        return active && !paused;
    }

    public String activeName() {
        return activeName;
    }

    public long durationTicks() {
        return durationTicks;
    }

    public long remainingTicks() {
        return remainingTicks;
    }

    public long elapsedTicks() {
        return elapsedTicks;
    }

    public String activeEndCommand() {
        return activeEndCommand;
    }

    public Map<String, Integer> scores() {
        return Collections.unmodifiableMap(scores);
    }

    /**
     * Replaces any match in progress and discards its scores and credits. Each configured team
     * enters scores with 0 kills, in list order.
     */
    public void startConfiguredMatch() {
        active = true;
        paused = false;
        activeName = configuredName;
        durationTicks = configuredDurationTicks;
        remainingTicks = configuredDurationTicks;
        elapsedTicks = 0L;
        activeEndCommand = configuredEndCommand;
        scores.clear();
        configuredTeams.forEach(team -> scores.put(team, 0));
        damageCredits.clear();
        m_77762_();
    }

    /**
     * With no active match this stores false, so a pause cannot be set ahead of a start.
     */
    public void setPaused(boolean value) {
        paused = active && value;
        m_77762_();
    }

    /**
     * Returns true once a timed match's remainingTicks reaches 0, and keeps returning true on
     * later running calls until finish, since remaining stays 0. With durationTicks 100, the 100th
     * running call is the first to return true.
     */
    public boolean advanceTick() {
        if (!running()) {
            return false;
        }
        if (elapsedTicks < Long.MAX_VALUE) {
            elapsedTicks++;
        }
        if (durationTicks > 0L && remainingTicks > 0L) {
            remainingTicks--;
        }
        // m_77762_ runs on every 20th elapsed tick and on every tick once time is up, not on each
        // tick.
        if (elapsedTicks % 20L == 0L || remainingTicks == 0L) {
            m_77762_();
        }
        return durationTicks > 0L && remainingTicks <= 0L;
    }

    /**
     * Ignored while paused or inactive and for teams not in the match. A score at
     * Integer.MAX_VALUE stays there rather than overflowing.
     */
    public void addKill(String team) {
        if (!running() || !scores.containsKey(team)) {
            return;
        }
        int current = scores.get(team);
        if (current < Integer.MAX_VALUE) {
            scores.put(team, current + 1);
        }
        m_77762_();
    }

    /**
     * Checks team membership but not running(). An existing victim's credit is replaced even when
     * the map is full, but a new victim is refused once MAX_DAMAGE_CREDITS is reached. A null
     * victim or a same-team hit is ignored.
     */
    public void recordDamage(UUID victim, String attackerTeam, String victimTeam) {
        if (victim == null
                || !scores.containsKey(attackerTeam)
                || !scores.containsKey(victimTeam)
                || attackerTeam.equals(victimTeam)
                || !damageCredits.containsKey(victim) && damageCredits.size() >= MatchLimits.MAX_DAMAGE_CREDITS) {
            return;
        }
        damageCredits.put(victim, new DamageCredit(attackerTeam, victimTeam));
        m_77762_();
    }

    public Optional<DamageCredit> damageCredit(UUID victim) {
        return Optional.ofNullable(damageCredits.get(victim));
    }

    public void clearDamageCredit(UUID victim) {
        if (damageCredits.remove(victim) != null) {
            m_77762_();
        }
    }

    public void clearDamageCredits() {
        if (!damageCredits.isEmpty()) {
            damageCredits.clear();
            m_77762_();
        }
    }

    /**
     * Scores, activeName and the clock fields are left as they were, so they stay readable after
     * the match ends.
     */
    public void finish() {
        active = false;
        paused = false;
        damageCredits.clear();
        m_77762_();
    }

    private static ListTag writeStrings(List<String> values) {
        ListTag list = new ListTag();
        for (String value : values) {
            list.add(StringTag.m_129297_(value));
        }
        return list;
    }

    /**
     * Stops once destination holds MAX_TEAM_COUNT names; invalid names and names already present
     * are skipped.
     */
    private static void readStrings(ListTag source, List<String> destination) {
        for (int i = 0; i < source.size() && destination.size() < MatchLimits.MAX_TEAM_COUNT; i++) {
            String value = source.m_128778_(i);
            if (MatchLimits.isValidTeamName(value) && !destination.contains(value)) {
                destination.add(value);
            }
        }
    }

    /**
     * Team pair from the latest accepted recordDamage call for a victim: the attacking team and
     * the victim's own team.
     */
    public record DamageCredit(String attackerTeam, String victimTeam) {
    }
}
