// Stand-in for Tinkers' Construct's SlotType (hpslib build; not the real class).
package slimeknights.tconstruct.library.tools;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.util.LinkedHashMap;
import java.util.Map;

import slimeknights.mantle.data.loadable.Loadable;

/** A kind of modifier slot, by name. */
public final class SlotType {

    private static final Map<String, SlotType> TYPES = new LinkedHashMap<>();

    /**
     * Only these two slot types are predefined in this stub; Tinkers' Construct also defines
     * defense and soul slots and gives each type a display color.
     */
    public static final SlotType UPGRADE = getOrCreate("upgrades");
    public static final SlotType ABILITY = getOrCreate("abilities");

    private final String name;

    private SlotType(String name) {
        this.name = name;
    }

    public static synchronized SlotType getOrCreate(String name) {
        return TYPES.computeIfAbsent(name, SlotType::new);
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }

    /** A count of slots of one type; read from {@code {"<type>": count}}. */
    public record SlotCount(SlotType type, int count) {

        public static final Loadable<SlotCount> LOADABLE = Loadable.of((element, key) -> {
            JsonObject object = element.getAsJsonObject();
            if (object.size() != 1) {
                throw new JsonSyntaxException(key + " must name exactly one slot type");
            }
            Map.Entry<String, JsonElement> entry = object.entrySet().iterator().next();
            return new SlotCount(getOrCreate(entry.getKey()), Loadable.INT.convert(entry.getValue(), key + "." + entry.getKey()));
        }, count -> {
            JsonObject object = new JsonObject();
            object.addProperty(count.type().getName(), count.count());
            return object;
        });
    }
}
