package org.hp.hpslib.tinkers.material;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;

import slimeknights.tconstruct.library.modifiers.ModifierId;
import slimeknights.tconstruct.library.tools.stat.INumericToolStat;
import slimeknights.tconstruct.library.tools.stat.IToolStat;
import slimeknights.tconstruct.library.tools.stat.ModifierStatsBuilder;
import slimeknights.tconstruct.library.tools.stat.ToolStatId;
import slimeknights.tconstruct.library.tools.stat.ToolStats;

/**
 * How a part turns material properties into bonuses on numeric Tinkers tool stats and into
 * modifier levels.
 *
 * @param stats  per-stat bonuses, each with its own operation
 * @param traits modifier levels derived from the material
 */
public record PartFormula(List<StatBonus> stats, List<StatFormula.TraitFormula> traits) {

  /** Operations a stat bonus may apply; "base" updates the stat directly. */
  private static final Set<String> OPERATIONS = Set.of("base", "add", "percent", "multiply");

  /** A single stat bonus, applied with the named operation. */
  public record StatBonus(INumericToolStat<?> stat, String op, LinearFormula value) {
    /** Applies this bonus into the builder, multiplied by {@code scale}. */
    public void apply(ModifierStatsBuilder builder, Map<String, Double> props, float scale) {
      // The formula value is narrowed to float before scaling, so scale 0.5 on 12.0 applies 6.0.
      float v = (float) value.evaluate(props) * scale;
      switch (op) {
        case "add" -> stat.add(builder, v);
        case "percent" -> stat.percent(builder, v);
        case "multiply" -> stat.multiply(builder, v);
        // After parse validation, only "base" reaches here.
        default -> stat.update(builder, v);
      }
    }
  }

  /** Parses a part formula; {@code source} prefixes error messages. */
  public static PartFormula parse(JsonObject json, String source) {
    List<StatBonus> stats = new ArrayList<>();
    for (JsonElement element : GsonHelper.m_13832_(json, "stats", new JsonArray())) {
      JsonObject obj = GsonHelper.m_13918_(element, "stat");
      String statName = GsonHelper.m_13906_(obj, "stat");
      // bare names resolve against tconstruct
      ResourceLocation id = new ResourceLocation(statName.contains(":") ? statName : "tconstruct:" + statName);
      IToolStat<?> stat = ToolStats.getToolStat(new ToolStatId(id));
      // Anything not numeric fails parsing, including a null lookup result.
      if (!(stat instanceof INumericToolStat<?> numeric)) {
        throw new JsonParseException(source + ": " + id + " is not a numeric Tinkers tool stat");
      }
      // An absent op means "add".
      String op = GsonHelper.m_13851_(obj, "op", "add");
      if (!OPERATIONS.contains(op)) {
        throw new JsonParseException(source + ": unknown op '" + op + "' for " + id
            + ", allowed: " + OPERATIONS);
      }
      // Error paths nest, e.g. source "x" reports as "x.tconstruct:durability".
      stats.add(new StatBonus(numeric, op, LinearFormula.parse(GsonHelper.m_13930_(obj, "value"), source + "." + id)));
    }
    List<StatFormula.TraitFormula> traits = new ArrayList<>();
    for (JsonElement element : GsonHelper.m_13832_(json, "traits", new JsonArray())) {
      JsonObject obj = GsonHelper.m_13918_(element, "trait");
      String modifier = GsonHelper.m_13906_(obj, "modifier");
      traits.add(new StatFormula.TraitFormula(new ModifierId(modifier),
          LinearFormula.parse(GsonHelper.m_13930_(obj, "level"), source + ".traits." + modifier),
          GsonHelper.m_13824_(obj, "max", Integer.MAX_VALUE)));
    }
    // Immutable lists keep the parse order, so bonuses apply in file order and duplicates apply
    // twice.
    return new PartFormula(List.copyOf(stats), List.copyOf(traits));
  }
}
