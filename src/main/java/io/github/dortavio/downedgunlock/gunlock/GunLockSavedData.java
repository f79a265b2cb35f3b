/*
 * Stores named regions as saved data under DATA_NAME. Regions are keyed by their lowercased name,
 * so lookup, creation, replacement and deletion ignore case, while each region keeps the spelling
 * it was given. get returns the loaded or newly created instance; load rebuilds the map from a
 * list of compound tags, skipping entries that fail validation, and m_7176_ writes the same fields
 * back. Each successful change calls m_77762_ before returning true, and a failed one changes
 * nothing.
 */
package io.github.dortavio.downedgunlock.gunlock;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

public final class GunLockSavedData extends SavedData {
    /**
     * This is the storage key; under a different key, existing stored regions would not be found.
     */
    private static final String DATA_NAME = "downedgunlock_gunlock_regions";
    private static final String REGIONS_TAG = "Regions";

    /**
     * Insertion-ordered, so regions() and the saved list keep creation order, and a replaced
     * region keeps its position.
     */
    private final Map<String, GunLockRegion> regions = new LinkedHashMap<>();

    public static GunLockSavedData get(MinecraftServer server) {
        // The method references supply the loader for stored data and the factory for a fresh,
        // empty instance.
        return server.m_129783_().m_8895_().m_164861_(
                GunLockSavedData::load,
                GunLockSavedData::new,
                DATA_NAME
        );
    }

    public static GunLockSavedData load(CompoundTag root) {
        GunLockSavedData data = new GunLockSavedData();
        // 10 = compound tag type
        ListTag list = root.m_128437_(REGIONS_TAG, 10);
        // If the Regions tag is absent, the list is empty and the data starts with no regions.
        for (int i = 0; i < list.size(); i++) {
            CompoundTag tag = list.m_128728_(i);
            ResourceLocation dimension = ResourceLocation.m_135820_(tag.m_128461_("Dimension"));
            String name = tag.m_128461_("Name");
            // An invalid entry is dropped silently, so one bad entry does not stop the rest from
            // loading.
            if (dimension == null || !isValidName(name)) {
                continue;
            }
            GunLockRegion region = new GunLockRegion(
                    name,
                    dimension,
                    tag.m_128451_("MinX"),
                    tag.m_128451_("MinY"),
                    tag.m_128451_("MinZ"),
                    tag.m_128451_("MaxX"),
                    tag.m_128451_("MaxY"),
                    tag.m_128451_("MaxZ")
            );
            // Two saved names that differ only in case collapse to one key, and the later entry
            // wins.
            data.regions.put(normalize(name), region);
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag root) {
        ListTag list = new ListTag();
        // Writes the regions in map order, using the same tag names that load reads.
        for (GunLockRegion region : regions.values()) {
            CompoundTag tag = new CompoundTag();
            tag.m_128359_("Name", region.name());
            tag.m_128359_("Dimension", region.dimension().toString());
            tag.m_128405_("MinX", region.minX());
            tag.m_128405_("MinY", region.minY());
            tag.m_128405_("MinZ", region.minZ());
            tag.m_128405_("MaxX", region.maxX());
            tag.m_128405_("MaxY", region.maxY());
            tag.m_128405_("MaxZ", region.maxZ());
            list.add(tag);
        }
        root.m_128365_(REGIONS_TAG, list);
        return root;
    }

    public Collection<GunLockRegion> regions() {
        // The read-only view is backed by the live map, so it reflects later create, replace and
        // delete calls.
        return Collections.unmodifiableCollection(regions.values());
    }

    public Optional<GunLockRegion> find(String name) {
        return Optional.ofNullable(regions.get(normalize(name)));
    }

    /**
     * Fails without marking the data if the name already exists in any case. For example, with
     * "Spawn" stored, creating "SPAWN" returns false.
     */
    public boolean create(GunLockRegion region) {
        String key = normalize(region.name());
        if (regions.containsKey(key)) {
            return false;
        }
        regions.put(key, region);
        m_77762_();
        return true;
    }

    /**
     * Only an existing name can be replaced, but the new region may change the stored spelling,
     * for example "spawn" to "Spawn".
     */
    public boolean replace(GunLockRegion region) {
        String key = normalize(region.name());
        if (!regions.containsKey(key)) {
            return false;
        }
        regions.put(key, region);
        m_77762_();
        return true;
    }

    public boolean delete(String name) {
        if (regions.remove(normalize(name)) == null) {
            return false;
        }
        m_77762_();
        return true;
    }

    public static boolean isValidName(String name) {
        // Accepts names of up to 32 characters that are not blank.
        if (name == null || name.isBlank() || name.length() > 32) {
            return false;
        }
        for (int i = 0; i < name.length(); i++) {
            char character = name.charAt(i);
            // Rejects any whitespace, control character or '§' anywhere in the name, so "a b"
            // fails on the space.
            if (Character.isWhitespace(character)
                    || Character.isISOControl(character)
                    || character == '§') {
                return false;
            }
        }
        return true;
    }

    private static String normalize(String name) {
        // Locale.ROOT gives the same key under any default locale, so "Spawn" and "SPAWN" both
        // become "spawn".
        return name.toLowerCase(Locale.ROOT);
    }
}
