// Stand-in for Minecraft's GsonHelper (hpslib build; not the real class): typed JSON reads that
// fail with a JsonSyntaxException naming the member.
package net.minecraft.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

public final class GsonHelper {

    private GsonHelper() {
    }

    private static JsonElement required(JsonObject json, String member) {
        JsonElement element = json.get(member);
        if (element == null) {
            // This message leaves out the expected type, which the game's message includes.
            throw new JsonSyntaxException("Missing " + member);
        }
        return element;
    }

    /**
     * Prints the whole element, while the game names only its kind.
     */
    private static JsonSyntaxException wrongType(String member, String expected, JsonElement element) {
        return new JsonSyntaxException("Expected " + member + " to be " + expected + ", was " + element);
    }

    /** isValidNode */
    public static boolean m_13900_(JsonObject json, String member) {
        return json != null && json.get(member) != null;
    }

    /** convertToString */
    public static String m_13805_(JsonElement element, String member) {
        if (element.isJsonPrimitive()) {
            return element.getAsString();
        }
        throw wrongType(member, "a string", element);
    }

    /** getAsString */
    public static String m_13906_(JsonObject json, String member) {
        return m_13805_(required(json, member), member);
    }

    /** getAsString with fallback */
    public static String m_13851_(JsonObject json, String member, String fallback) {
        return json.has(member) ? m_13805_(json.get(member), member) : fallback;
    }

    /** convertToJsonObject */
    public static JsonObject m_13918_(JsonElement element, String member) {
        if (element.isJsonObject()) {
            return element.getAsJsonObject();
        }
        throw wrongType(member, "a JsonObject", element);
    }

    /** getAsJsonObject */
    public static JsonObject m_13930_(JsonObject json, String member) {
        return m_13918_(required(json, member), member);
    }

    /** getAsJsonObject with fallback */
    public static JsonObject m_13841_(JsonObject json, String member, JsonObject fallback) {
        return json.has(member) ? m_13918_(json.get(member), member) : fallback;
    }

    /** convertToJsonArray */
    public static JsonArray m_13924_(JsonElement element, String member) {
        if (element.isJsonArray()) {
            return element.getAsJsonArray();
        }
        throw wrongType(member, "a JsonArray", element);
    }

    /** getAsJsonArray */
    public static JsonArray m_13933_(JsonObject json, String member) {
        return m_13924_(required(json, member), member);
    }

    /** getAsJsonArray with fallback */
    public static JsonArray m_13832_(JsonObject json, String member, JsonArray fallback) {
        return json.has(member) ? m_13924_(json.get(member), member) : fallback;
    }

    private static JsonElement number(JsonElement element, String member) {
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isNumber()) {
            return element;
        }
        throw wrongType(member, "a number", element);
    }

    /** getAsInt */
    public static int m_13927_(JsonObject json, String member) {
        return number(required(json, member), member).getAsInt();
    }

    /** getAsInt with fallback */
    public static int m_13824_(JsonObject json, String member, int fallback) {
        return json.has(member) ? number(json.get(member), member).getAsInt() : fallback;
    }

    /** getAsFloat */
    public static float m_13915_(JsonObject json, String member) {
        return number(required(json, member), member).getAsFloat();
    }

    /** getAsDouble with fallback */
    public static double m_144742_(JsonObject json, String member, double fallback) {
        return json.has(member) ? number(json.get(member), member).getAsDouble() : fallback;
    }

    /** convertToBoolean */
    public static boolean m_13877_(JsonElement element, String member) {
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isBoolean()) {
            return element.getAsBoolean();
        }
        throw wrongType(member, "a Boolean", element);
    }

    /** getAsBoolean with fallback */
    public static boolean m_13855_(JsonObject json, String member, boolean fallback) {
        return json.has(member) ? m_13877_(json.get(member), member) : fallback;
    }
}
