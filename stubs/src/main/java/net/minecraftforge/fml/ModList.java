// Stand-in for Forge's ModList: the ids of the loaded mods.
package net.minecraftforge.fml;

import java.util.Set;
import java.util.TreeSet;

public final class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Set<String> loaded = new TreeSet<>();

    public static ModList get() { return INSTANCE; }
    public boolean isLoaded(String modId) { return loaded.contains(modId); }
    /**
     * Forge gives mod infos here; this gives the live, editable set of ids, which Host fills.
     */
    public Set<String> getMods() { return loaded; }
}
