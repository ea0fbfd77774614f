// Stand-in for Minecraft's Component (hpslib build; not the real class).
package net.minecraft.network.chat;

import java.util.List;
import java.util.Optional;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.contents.LiteralContents;
import net.minecraft.network.chat.contents.TranslatableContents;

public interface Component extends FormattedText {

    /** getStyle */
    Style m_7383_();

    /** getContents */
    ComponentContents m_214077_();

    /** getSiblings */
    List<Component> m_7360_();

    /** The plain text of this component and its siblings. */
    default String getString() {
        StringBuilder out = new StringBuilder(m_214077_().text());
        for (Component sibling : m_7360_()) {
            out.append(sibling.getString());
        }
        return out.toString();
    }

    /** getVisualOrderText: the styled code points, left to right. */
    default net.minecraft.util.FormattedCharSequence m_7532_() {
        // Gives code points in logical order with no bidirectional reordering, which the game's
        // version does through Language.
        return sink -> m_7451_((style, text) -> net.minecraft.util.StringDecomposer.m_14346_(text, style, sink)
                ? Optional.empty() : Optional.of(Boolean.FALSE), Style.f_131099_).isEmpty();
    }

    /** visit: this component's text with its style over the given one, then its siblings. */
    @Override
    default <T> Optional<T> m_7451_(FormattedText.StyledContentConsumer<T> consumer, Style parent) {
        Style style = m_7383_().m_131146_(parent);
        String text = m_214077_().text();
        // Empty text is never handed to the consumer; the game's literal contents pass it on as
        // well.
        if (!text.isEmpty()) {
            Optional<T> result = consumer.accept(style, text);
            if (result.isPresent()) {
                return result;
            }
        }
        for (Component sibling : m_7360_()) {
            Optional<T> result = sibling.m_7451_(consumer, style);
            if (result.isPresent()) {
                return result;
            }
        }
        return Optional.empty();
    }

    /** plainCopy: same contents, no style or siblings */
    default MutableComponent m_6879_() {
        return new MutableComponent(m_214077_());
    }

    /** copy: contents, style and siblings */
    default MutableComponent m_6881_() {
        MutableComponent copy = new MutableComponent(m_214077_());
        copy.m_6270_(m_7383_());
        m_7360_().forEach(copy::m_7220_);
        return copy;
    }

    /** literal */
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(new LiteralContents(text));
    }

    /** translatable */
    static MutableComponent m_237115_(String key) {
        return new MutableComponent(new TranslatableContents(key, new Object[0]));
    }

    /** translatable with arguments */
    static MutableComponent m_237110_(String key, Object... args) {
        return new MutableComponent(new TranslatableContents(key, args));
    }

    /** empty */
    static MutableComponent m_237119_() {
        // Literal empty text, so it equals a literal "" component here; the game's empty component
        // uses separate empty contents that do not.
        return m_237113_("");
    }

    /** The JSON form of components. */
    class Serializer {

        private Serializer() {
        }

        /** toJson */
        public static String m_130703_(Component component) {
            return m_130716_(component).toString();
        }

        /** toJsonTree */
        public static JsonElement m_130716_(Component component) {
            JsonObject json = new JsonObject();
            if (component.m_214077_() instanceof TranslatableContents translatable) {
                json.addProperty("translate", translatable.m_237508_());
                if (translatable.m_237523_().length > 0) {
                    JsonArray with = new JsonArray();
                    for (Object arg : translatable.m_237523_()) {
                        with.add(arg instanceof Component c ? m_130716_(c) : new JsonPrimitive(String.valueOf(arg)));
                    }
                    json.add("with", with);
                }
            } else {
                json.addProperty("text", component.m_214077_().text());
            }
            Style style = component.m_7383_();
            if (style.color() != null) {
                json.addProperty("color", colorName(style.color()));
            }
            addFlag(json, "bold", style.bold());
            addFlag(json, "italic", style.italic());
            addFlag(json, "underlined", style.underlined());
            addFlag(json, "strikethrough", style.strikethrough());
            addFlag(json, "obfuscated", style.obfuscated());
            if (!component.m_7360_().isEmpty()) {
                JsonArray extra = new JsonArray();
                component.m_7360_().forEach(sibling -> extra.add(m_130716_(sibling)));
                json.add("extra", extra);
            }
            return json;
        }

        private static void addFlag(JsonObject json, String name, Boolean value) {
            if (value != null) {
                json.addProperty(name, value);
            }
        }

        private static String colorName(int rgb) {
            for (ChatFormatting format : ChatFormatting.values()) {
                if (format.m_126761_() && format.m_126665_() == rgb) {
                    return format.m_126666_();
                }
            }
            return String.format("#%06X", rgb);
        }
    }
}
