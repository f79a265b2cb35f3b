// Stand-in for Minecraft's MutableComponent. toString() is the text with colours marked as
// <colour>text</colour>; the JSON form is what a packet carries.
package net.minecraft.network.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String literal;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private ChatFormatting color;

    MutableComponent(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent m_130940_(ChatFormatting formatting) {
        color = formatting;
        return this;
    }

    @Override
    public MutableComponent m_6881_() {
        MutableComponent copy = new MutableComponent(literal, key, args.clone());
        copy.siblings.addAll(siblings);
        copy.color = color;
        return copy;
    }

    @Override
    public String getString() {
        return render(Component::getString, false);
    }

    @Override
    public String toString() {
        return render(String::valueOf, true);
    }

    private String render(Function<Component, String> part, boolean colors) {
        String text = literal;
        if (key != null) {
            Object[] shown = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                shown[i] = args[i] instanceof Component component ? part.apply(component) : args[i];
            }
            text = Language.getInstance().format(key, shown);
        }
        StringBuilder builder = new StringBuilder(text);
        siblings.forEach(sibling -> builder.append(part.apply(sibling)));
        return colors && color != null && color != ChatFormatting.RESET
                ? "<" + color.getName() + ">" + builder + "</" + color.getName() + ">"
                : builder.toString();
    }

    /**
     * Arguments that are not components become literal text objects here; Minecraft's serializer
     * writes them as plain JSON strings.
     */
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        if (key == null) {
            json.addProperty("text", literal);
        } else {
            json.addProperty("translate", key);
            JsonArray with = new JsonArray();
            for (Object arg : args) {
                with.add(arg instanceof MutableComponent component ? component.toJson() : Component.m_237113_(String.valueOf(arg)).toJson());
            }
            json.add("with", with);
        }
        if (color != null) {
            json.addProperty("color", color.getName());
        }
        if (!siblings.isEmpty()) {
            JsonArray extra = new JsonArray();
            siblings.forEach(sibling -> extra.add(((MutableComponent) sibling).toJson()));
            json.add("extra", extra);
        }
        return json;
    }

    public static MutableComponent fromJson(String json) {
        // Only a JSON object parses here; Minecraft's deserializer also accepts a bare string or
        // an array of components.
        return fromJson(JsonParser.parseString(json).getAsJsonObject());
    }

    private static MutableComponent fromJson(JsonObject json) {
        MutableComponent component;
        if (json.has("translate")) {
            List<Object> args = new ArrayList<>();
            // A "with" array is required here; Minecraft's deserializer also reads a translate
            // object without one.
            json.getAsJsonArray("with").forEach(arg -> args.add(fromJson(arg.getAsJsonObject())));
            component = m_237110_(json.get("translate").getAsString(), args.toArray());
        } else {
            component = Component.m_237113_(json.get("text").getAsString());
        }
        if (json.has("color")) {
            component.color = ChatFormatting.getByName(json.get("color").getAsString());
        }
        if (json.has("extra")) {
            for (JsonElement sibling : json.getAsJsonArray("extra")) {
                component.siblings.add(fromJson(sibling.getAsJsonObject()));
            }
        }
        return component;
    }

    private static MutableComponent m_237110_(String key, Object[] args) {
        return Component.m_237110_(key, args);
    }
}
