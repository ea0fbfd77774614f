package org.hp.hpslib.tinkers.material;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import net.minecraft.util.GsonHelper;

/**
 * A linear formula evaluated against the material's property values,
 * with a threshold table. The linear part always produces a number; the tiers, when
 * present, map that number to any JSON value (so the output can be an object, a list,
 * a string, anything). A formula without tiers directly yields the number.
 */
public record FieldFormula(LinearFormula value, List<FieldFormula.Level> levels) {
    /**
     * One tier: the highest level whose threshold is {@code <=} the formula value wins,
     * the lowest level if none matches.
     */
    public record Level(double threshold, JsonElement value) {}

    /**
     * Without a levels key, the whole object is the linear formula. With one, the formula sits
     * under score and levels holds [threshold, value] pairs.
     */
    public static FieldFormula parse(JsonObject json, String context) {
        if (!json.has("levels")) {
            return new FieldFormula(LinearFormula.parse(json, context), List.of());
        }
        LinearFormula score = LinearFormula.parse(GsonHelper.m_13930_(json, "score"), context + ".score");
        List<Level> levels = new ArrayList<>();
        for (JsonElement element : GsonHelper.m_13933_(json, "levels")) {
            // The threshold must be a primitive, but the value may be any JSON.
            if (!(element instanceof JsonArray pair) || pair.size() != 2 || !pair.get(0).isJsonPrimitive()) {
                throw new JsonParseException(context + ": each level must be [threshold, value]");
            }
            levels.add(new Level(pair.get(0).getAsDouble(), pair.get(1)));
        }
        if (levels.isEmpty()) {
            throw new JsonParseException(context + ": levels must not be empty");
        }
        // Sorted ascending so that compute can keep the last threshold reached.
        levels.sort(Comparator.comparingDouble(Level::threshold));
        return new FieldFormula(score, List.copyOf(levels));
    }

    /** Evaluates the formula and returns the resulting JSON value. Always a fresh copy. */
    public JsonElement compute(Map<String, Double> properties) {
        double result = value.evaluate(properties);
        if (levels.isEmpty()) {
            // Whole numbers below 1e15 are written as longs, so 3.0 becomes 3 while 2.5 stays a
            // double.
            return result == Math.rint(result) && Math.abs(result) < 1e15
                    ? new JsonPrimitive((long) result) : new JsonPrimitive(result);
        }
        // Starts at the lowest tier so that results below every threshold still get it. With
        // thresholds 0 and 10, a result of 12 picks the 10 tier.
        JsonElement picked = levels.get(0).value();
        for (Level level : levels) {
            if (result >= level.threshold()) {
                picked = level.value();
            }
        }
        // Copied so a caller changing the output leaves the stored tier intact.
        return picked.deepCopy();
    }
}
