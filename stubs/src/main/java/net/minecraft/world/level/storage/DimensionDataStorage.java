// Stand-in for Minecraft's DimensionDataStorage: SavedData kept in <folder>/<name>.dat (Java
// serialization of a CompoundTag), loaded on first use and written when dirty.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Path folder;
    private final Map<String, SavedData> cache = new HashMap<>();

    public DimensionDataStorage(Path folder) {
        this.folder = folder;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        T data = (T) cache.get(name);
        if (data == null) {
            Path file = folder.resolve(name + ".dat");
            // A file that cannot be read makes read throw here, where Minecraft logs the error and
            // creates fresh data instead.
            data = Files.exists(file) ? load.apply((CompoundTag) read(file)) : create.get();
            cache.put(name, data);
        }
        return data;
    }

    public void save() {
        cache.forEach((name, data) -> {
            if (data.isDirty()) {
                write(folder.resolve(name + ".dat"), data.m_7176_(new CompoundTag()));
                data.setDirty(false);
            }
        });
    }

    public static Object read(Path file) {
        try (ObjectInputStream in = new ObjectInputStream(Files.newInputStream(file))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException exception) {
            throw new IllegalStateException("Cannot read " + file, exception);
        }
    }

    public static void write(Path file, Object value) {
        try {
            Files.createDirectories(file.getParent());
            try (ObjectOutputStream out = new ObjectOutputStream(Files.newOutputStream(file))) {
                out.writeObject(value);
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }
}
