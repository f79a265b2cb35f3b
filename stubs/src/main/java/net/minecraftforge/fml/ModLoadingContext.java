// Stand-in for Forge's ModLoadingContext and config tracker: keeps each mod's registered config
// specs and loads those of a type from <folder>/<modid>-<type>.toml.
package net.minecraftforge.fml;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public final class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    private static final List<Object[]> CONFIGS = new ArrayList<>();
    private String activeModId;

    public static ModLoadingContext get() { return INSTANCE; }
    public void setActiveModId(String modId) { activeModId = modId; }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        CONFIGS.add(new Object[] {type, spec, activeModId});
    }

    /**
     * Forge loads configs through its config tracker; this stub loads every spec of the type from
     * one folder.
     */
    public static void loadConfigs(ModConfig.Type type, Path folder) {
        for (Object[] config : CONFIGS) {
            if (config[0] == type) {
                ((ForgeConfigSpec) config[1]).load(folder.resolve(config[2] + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml"));
            }
        }
    }
}
