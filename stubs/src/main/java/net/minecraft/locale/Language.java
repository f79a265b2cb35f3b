// Stand-in for Minecraft's Language: the en_us.json files of every loaded namespace, merged.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Map;

public final class Language {
    private static Language instance;
    private final Map<String, String> entries = new HashMap<>();

    public static Language getInstance() {
        if (instance == null) {
            instance = new Language();
        }
        return instance;
    }

    /** Loads assets/NAMESPACE/lang/en_us.json of a loaded mod from the class path. */
    public static void load(String namespace) {
        try {
            Enumeration<URL> files = Language.class.getClassLoader().getResources("assets/" + namespace + "/lang/en_us.json");
            while (files.hasMoreElements()) {
                try (Reader reader = new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                        getInstance().entries.put(entry.getKey(), entry.getValue().getAsString());
                    }
                }
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    /** The translation with %s and %N$s filled in; an unknown key stands for itself. */
    public String format(String key, Object... args) {
        String pattern = entries.get(key);
        if (pattern == null) {
            return key;
        }
        try {
            // String.format also accepts %d and other specifiers here; Minecraft's translations
            // take only %s and %N$s.
            return String.format(pattern, args);
        } catch (IllegalFormatException exception) {
            return pattern;
        }
    }
}
