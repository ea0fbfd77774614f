/*
 * Parses and evaluates a weighted sum of named material property values. parse treats every key
 * except base, min, max and round as a numeric coefficient, reads the rounding mode
 * case-insensitively, and defaults base to 0 and the bounds to unbounded. evaluate adds base and
 * each coefficient times its property, rounds, then clamps to [min, max].
 */
package org.hp.hpslib.tinkers.material;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.util.GsonHelper;

/**
 * A linear combination of material properties: base plus the sum of property value times
 * coefficient, optionally rounded and clamped.
 */
public record LinearFormula(double base,
                            Map<String, Double> coefficients,
                            double min,
                            double max,
                            LinearFormula.Rounding rounding) {
    public enum Rounding {
        NONE, NEAREST, FLOOR, CEIL;

        public double apply(double value) {
            return switch (this) {
                case NONE -> value;
                // Math.round rounds halves upward, so 2.5 gives 3 and -2.5 gives -2; the long
                // result widens back to double.
                case NEAREST -> Math.round(value);
                case FLOOR -> Math.floor(value);
                case CEIL -> Math.ceil(value);
            };
        }
    }

    private static final Set<String> RESERVED = Set.of("base", "min", "max", "round");

    public static LinearFormula parse(JsonObject json, String context) {
        Map<String, Double> coefficients = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
            if (RESERVED.contains(entry.getKey())) continue;
            // Any non-numeric coefficient, including a string or nested object, rejects the whole
            // formula, with the context in the message.
            if (!(entry.getValue() instanceof JsonPrimitive primitive) || !primitive.isNumber()) {
                throw new JsonParseException(context + ": coefficient '" + entry.getKey() + "' must be a number");
            }
            coefficients.put(entry.getKey(), primitive.getAsDouble());
        }
        // A missing round means none. Any case is accepted, so Floor and FLOOR both become FLOOR.
        String round = GsonHelper.m_13851_(json, "round", "none").toUpperCase(Locale.ROOT);
        Rounding rounding;
        try {
            rounding = Rounding.valueOf(round);
        } catch (IllegalArgumentException e) {
            throw new JsonParseException(context + ": unknown round mode '" + round + "', allowed: none, nearest, floor, ceil");
        }
        return new LinearFormula(
                GsonHelper.m_144742_(json, "base", 0),
                Map.copyOf(coefficients),
                GsonHelper.m_144742_(json, "min", Double.NEGATIVE_INFINITY),
                GsonHelper.m_144742_(json, "max", Double.POSITIVE_INFINITY),
                rounding);
    }

    public double evaluate(Map<String, Double> properties) {
        double value = base;
        for (Map.Entry<String, Double> entry : coefficients.entrySet()) {
            // A property the material lacks counts as 0. Example: base 1, coefficient hardness 2
            // and hardness 3.5 give 1 + 7 = 8.
            value += entry.getValue() * properties.getOrDefault(entry.getKey(), 0D);
        }
        // Rounding happens before clamping, so a non-whole bound wins: NEAREST turns 8.4 into 8,
        // and max 7.5 then gives 7.5.
        value = rounding.apply(value);
        // If min exceeds max, the outer Math.max makes the result min for every input.
        return Math.max(min, Math.min(max, value));
    }
}
