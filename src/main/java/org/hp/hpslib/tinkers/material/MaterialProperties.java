package org.hp.hpslib.tinkers.material;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.util.GsonHelper;

import slimeknights.tconstruct.library.materials.stats.MaterialStatsId;

/**
 * The named values the tooling formulas read off each material. Three are always present:
 * {@link #hardness}, {@link #density}, {@link #toughness}. Any other numeric field of the entry is
 * kept as well, and formulas reference properties by name.
 *
 * @param values  name to value; always holds the canonical trio, defaulted to 0
 * @param exclude material stat ids listed under "exclude"
 * @param replace the "replace" flag of the entry, false when absent
 */
public record MaterialProperties(Map<String, Double> values, Set<MaterialStatsId> exclude, boolean replace) {

  /** The three canonical property names. */
  public static final String HARDNESS = "hardness";
  public static final String DENSITY = "density";
  public static final String TOUGHNESS = "toughness";

  /**
   * Parses one material entry: every numeric field becomes a property, the "exclude" array is
   * read separately, and other non-numeric fields are ignored.
   */
  public static MaterialProperties parse(JsonObject json) {
    // The canonical trio goes in first with a 0 default, so it is always present and first in
    // iteration order; an entry field of the same name overwrites the default.
    Map<String, Double> values = new LinkedHashMap<>();
    values.put(HARDNESS, 0.0);
    values.put(DENSITY, 0.0);
    values.put(TOUGHNESS, 0.0);
    for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
      // Only number-backed primitives count. A boolean such as "replace", a quoted "1.5" string
      // and arrays such as "exclude" are never read as properties.
      if (entry.getValue() instanceof JsonPrimitive primitive && primitive.isNumber()) {
        values.put(entry.getKey(), primitive.getAsDouble());
      }
    }
    Set<MaterialStatsId> exclude = new LinkedHashSet<>();
    JsonArray array = GsonHelper.m_13832_(json, "exclude", new JsonArray());
    for (JsonElement element : array) {
      exclude.add(new MaterialStatsId(GsonHelper.m_13805_(element, "exclude")));
    }
    // Duplicate ids in the "exclude" array collapse to one; both collections come out
    // unmodifiable.
    return new MaterialProperties(Collections.unmodifiableMap(values), Set.copyOf(exclude),
        GsonHelper.m_13855_(json, "replace", false));
  }

  /** Reads a property by name, 0 when this material does not define it. */
  public double get(String name) {
    // An undefined name and a defined 0 both read as 0, so callers cannot tell them apart.
    return values.getOrDefault(name, 0.0).doubleValue();
  }

  public double hardness() {
    return get(HARDNESS);
  }

  public double density() {
    return get(DENSITY);
  }

  public double toughness() {
    return get(TOUGHNESS);
  }
}
