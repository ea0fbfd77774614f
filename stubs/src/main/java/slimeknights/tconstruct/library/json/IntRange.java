// Stand-in for Tinkers' Construct's IntRange (hpslib build; not the real class).
package slimeknights.tconstruct.library.json;

import com.google.gson.JsonObject;

import slimeknights.mantle.data.loadable.Loadable;

/** An inclusive range, read from a number (exactly it) or {@code {"min": a, "max": b}}. */
public record IntRange(int min, int max) {

    public static final Loadable<IntRange> LOADABLE = Loadable.of((element, key) -> {
        if (element.isJsonPrimitive()) {
            int value = Loadable.INT.convert(element, key);
            return new IntRange(value, value);
        }
        JsonObject object = element.getAsJsonObject();
        return new IntRange(object.has("min") ? Loadable.INT.convert(object.get("min"), key + ".min") : 1,
                object.has("max") ? Loadable.INT.convert(object.get("max"), key + ".max") : Integer.MAX_VALUE);
    }, range -> {
        JsonObject object = new JsonObject();
        object.addProperty("min", range.min());
        object.addProperty("max", range.max());
        return object;
    });

    public boolean test(int value) {
        return value >= min && value <= max;
    }
}
