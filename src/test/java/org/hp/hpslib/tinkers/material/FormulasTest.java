/*
 * Parses formula JSON and checks the results of LinearFormula, FieldFormula, StatFormula,
 * PartFormula and MaterialProperties. A linear formula adds a base and coefficient × property
 * terms, then rounds and clamps the sum. The other formulas build on it for tiered JSON fields,
 * trait levels and Tinkers stat bonuses. Errors are JsonParseException messages that start with
 * the path passed to parse, extended with field or trait names for nested parts.
 */
package org.hp.hpslib.tinkers.material;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;
import slimeknights.tconstruct.library.materials.stats.MaterialStatsId;
import slimeknights.tconstruct.library.tools.nbt.StatsNBT;
import slimeknights.tconstruct.library.tools.stat.ModifierStatsBuilder;
import slimeknights.tconstruct.library.tools.stat.ToolStats;

class FormulasTest {
    static JsonObject json(String text) {
        // Turns single quotes into double quotes so that test JSON can be written inside Java
        // strings.
        return JsonParser.parseString(text.replace('\'', '"')).getAsJsonObject();
    }

    static double eval(String formula, Map<String, Double> props) {
        return LinearFormula.parse(json(formula), "f").evaluate(props);
    }

    /**
     * Runs the parse, requires a JsonParseException and returns its message.
     */
    static String error(Runnable parse) {
        return assertThrows(JsonParseException.class, parse::run).getMessage();
    }

    @Test
    void linearFormulaRoundsThenClamps() {
        Map<String, Double> props = Map.of("hardness", 3.0, "density", -2.5);
        // 1 + 2 × 3 = 7; 'missing' has no matching property, so its 9 adds nothing.
        assertEquals(7, eval("{'base': 1, 'hardness': 2, 'missing': 9}", props));
        // −2.5 rounds to −2 under NEAREST and to −3 under floor; mode names match regardless of
        // case.
        assertEquals(-2, eval("{'density': 1, 'round': 'NEAREST'}", props));
        assertEquals(-3, eval("{'density': 1, 'round': 'floor'}", props));
        // Rounding comes before clamping: ceil gives 3, and min then lifts it to 3.5.
        assertEquals(3.5, eval("{'hardness': 1, 'round': 'ceil', 'min': 3.5}", props));
        // With min 5 above max 1, the result 3 ends at 5, so min is applied after max.
        assertEquals(5, eval("{'hardness': 1, 'min': 5, 'max': 1}", props));
        assertEquals("f: coefficient 'hardness' must be a number", error(() -> eval("{'hardness': '2'}", props)));
        // The message shows the mode upper-cased, so 'up' appears as 'UP'.
        assertTrue(error(() -> eval("{'round': 'up'}", props)).startsWith("f: unknown round mode 'UP'"));
    }

    @Test
    void fieldFormulaTiers() {
        // Whole numbers come back as long primitives and fractional ones as doubles.
        assertEquals(new JsonPrimitive(3L), FieldFormula.parse(json("{'base': 3}"), "f").compute(Map.of()));
        assertEquals(new JsonPrimitive(2.5), FieldFormula.parse(json("{'base': 2.5}"), "f").compute(Map.of()));
        // The levels are listed out of order; the result is the value of the highest threshold the
        // score reaches.
        FieldFormula tiers = FieldFormula.parse(json("{'score': {'hardness': 1}, 'levels': [[10, {'tier': 'high'}], [0, 'low'], [5, 'mid']]}"), "f");
        // A score of −1 is below every threshold and still gets the lowest level, 'low'.
        assertEquals(new JsonPrimitive("low"), tiers.compute(Map.of("hardness", -1.0)));
        // A score equal to a threshold, here 5, selects that level.
        assertEquals(new JsonPrimitive("mid"), tiers.compute(Map.of("hardness", 5.0)));
        JsonObject high = tiers.compute(Map.of("hardness", 12.0)).getAsJsonObject();
        high.addProperty("tier", "changed");
        // Changing a returned object does not change the next result, so each call hands out its
        // own copy.
        assertEquals(json("{'tier': 'high'}"), tiers.compute(Map.of("hardness", 12.0)));
        assertEquals("f: each level must be [threshold, value]", error(() -> FieldFormula.parse(json("{'score': {}, 'levels': [[1]]}"), "f")));
        assertEquals("f: levels must not be empty", error(() -> FieldFormula.parse(json("{'score': {}, 'levels': []}"), "f")));
        // A tiered field without 'score' is rejected.
        assertThrows(JsonParseException.class, () -> FieldFormula.parse(json("{'levels': [[0, 1]]}"), "f"));
    }

    @Test
    void statFormulaFieldsAndTraitLevels() {
        StatFormula formula = StatFormula.parse(json("{'traits': [{'modifier': 'tconstruct:sharp', 'level': {'hardness': 1}, 'max': 2},"
                + " {'modifier': 'keen', 'level': {'hardness': -0.1}}]}"), "s");
        assertEquals(Map.of(), formula.fields());
        // A modifier id without a namespace takes minecraft.
        assertEquals("minecraft:keen", formula.traits().get(1).modifier().toString());
        // Trait levels round down: 1.9 gives 1, 3.7 gives 3 capped by max 2, and −0.1 × 5 = −0.5
        // gives −1, with no lower bound.
        assertEquals(1, formula.traits().get(0).compute(Map.of("hardness", 1.9)));
        assertEquals(2, formula.traits().get(0).compute(Map.of("hardness", 3.7)));
        assertEquals(-1, formula.traits().get(1).compute(Map.of("hardness", 5.0)));
        assertEquals("s: field 'durability' must be an object", error(() -> StatFormula.parse(json("{'fields': {'durability': 5}}"), "s")));
        // Errors inside a field carry the path 's.durability'.
        assertEquals("s.durability: coefficient 'x' must be a number",
                error(() -> StatFormula.parse(json("{'fields': {'durability': {'x': true}}}"), "s")));
    }

    @Test
    void partFormulaOperationsAndErrors() {
        PartFormula formula = PartFormula.parse(json("{'stats': [{'stat': 'durability', 'op': 'base', 'value': {'base': 100}},"
                + " {'stat': 'durability', 'value': {'hardness': 10}}, {'stat': 'tconstruct:durability', 'op': 'percent', 'value': {'base': 0.5}},"
                + " {'stat': 'attack_damage', 'op': 'multiply', 'value': {'base': 3}}, {'stat': 'attack_damage', 'value': {'base': 2}}]}"), "p");
        ModifierStatsBuilder builder = ModifierStatsBuilder.builder();
        // Each bonus value is multiplied by the 0.5 scale: base 100 becomes 50, 2 × 10 becomes 10,
        // 0.5 becomes 0.25, factor 3 becomes 1.5 and the added 2 becomes 1. An entry without an op
        // adds, and an unqualified stat name takes the tconstruct namespace.
        formula.stats().forEach(bonus -> bonus.apply(builder, Map.of("hardness", 2.0), 0.5f));
        StatsNBT stats = builder.build();
        // base 50, +10, then +25%; attack (0 + 1) x 1.5
        assertEquals(75f, stats.get(ToolStats.DURABILITY), 1e-4);
        assertEquals(1.5f, stats.get(ToolStats.ATTACK_DAMAGE), 1e-4);
        assertEquals(List.of(), formula.traits());
        // A stat that exists but is not numeric and an unknown stat are both rejected, with the
        // qualified id in the message.
        assertEquals("p: tconstruct:harvest_tier is not a numeric Tinkers tool stat",
                error(() -> PartFormula.parse(json("{'stats': [{'stat': 'harvest_tier', 'value': {}}]}"), "p")));
        assertEquals("p: tconstruct:nope is not a numeric Tinkers tool stat",
                error(() -> PartFormula.parse(json("{'stats': [{'stat': 'nope', 'value': {}}]}"), "p")));
        assertTrue(error(() -> PartFormula.parse(json("{'stats': [{'stat': 'durability', 'op': 'set', 'value': {}}]}"), "p"))
                .startsWith("p: unknown op 'set' for tconstruct:durability"));
        assertEquals("p.traits.tconstruct:keen: coefficient 'a' must be a number",
                error(() -> PartFormula.parse(json("{'traits': [{'modifier': 'tconstruct:keen', 'level': {'a': []}}]}"), "p")));
    }

    @Test
    void materialPropertiesParse() {
        MaterialProperties props = MaterialProperties.parse(json("{'weight': 2, 'density': 1.5, 'replace': true, 'name': 'x',"
                + " 'text': '1.5', 'exclude': ['tconstruct:head', 'tconstruct:head', 'handle']}"));
        // hardness, density and toughness come first, then other numeric keys such as weight; the
        // non-numeric 'name' and 'text' and the keys 'replace' and 'exclude' are left out.
        assertEquals(List.of("hardness", "density", "toughness", "weight"), List.copyOf(props.values().keySet()));
        assertEquals(1.5, props.density());
        // 'text' holds a string rather than a number, so it is absent and get returns 0.
        assertEquals(0, props.get("text"));
        // Duplicate ids collapse in the set, and 'handle' takes the minecraft namespace.
        assertEquals(Set.of(new MaterialStatsId("tconstruct:head"), new MaterialStatsId("minecraft:handle")), props.exclude());
        assertTrue(props.replace());
        assertFalse(MaterialProperties.parse(json("{}")).replace());
        // An exclude entry that is not a string is rejected.
        assertThrows(JsonParseException.class, () -> MaterialProperties.parse(json("{'exclude': [{}]}")));
    }
}
