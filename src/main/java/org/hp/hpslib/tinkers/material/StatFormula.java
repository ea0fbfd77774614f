package org.hp.hpslib.tinkers.material;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.util.GsonHelper;

import slimeknights.tconstruct.library.modifiers.ModifierId;

/**
 * Formulas for named fields plus modifier levels derived from material properties.
 *
 * @param fields field name to its formula
 * @param traits modifier levels derived from the material
 */
public record StatFormula(Map<String, FieldFormula> fields, List<StatFormula.TraitFormula> traits) {

  /** Parses a stat formula; {@code source} prefixes error messages. */
  public static StatFormula parse(JsonObject json, String source) {
    Map<String, FieldFormula> fields = new LinkedHashMap<>();
    // An absent "fields" means no fields; each present value must be an object.
    for (Map.Entry<String, JsonElement> entry : GsonHelper.m_13841_(json, "fields", new JsonObject()).entrySet()) {
      if (!entry.getValue().isJsonObject()) {
        throw new JsonParseException(source + ": field '" + entry.getKey() + "' must be an object");
      }
      fields.put(entry.getKey(),
          FieldFormula.parse(entry.getValue().getAsJsonObject(), source + "." + entry.getKey()));
    }
    List<TraitFormula> traits = new ArrayList<>();
    for (JsonElement element : GsonHelper.m_13832_(json, "traits", new JsonArray())) {
      JsonObject obj = GsonHelper.m_13918_(element, "trait");
      String modifier = GsonHelper.m_13906_(obj, "modifier");
      traits.add(new TraitFormula(new ModifierId(modifier),
          LinearFormula.parse(GsonHelper.m_13930_(obj, "level"), source + ".traits." + modifier),
          GsonHelper.m_13824_(obj, "max", Integer.MAX_VALUE)));
    }
    // The map is an unmodifiable view in file order.
    return new StatFormula(Collections.unmodifiableMap(fields), List.copyOf(traits));
  }

  /** A modifier whose level is the floored formula value, capped at {@code max}. */
  public record TraitFormula(ModifierId modifier, LinearFormula level, int max) {
    public int compute(Map<String, Double> properties) {
      // The value is floored, then capped: 3.7 gives 3, or 2 with max 2. Negative values floor
      // downward, so -0.5 gives -1. NaN casts to 0, and values beyond int range saturate at
      // Integer.MAX_VALUE.
      return (int) Math.min(max, Math.floor(level.evaluate(properties)));
    }
  }
}
