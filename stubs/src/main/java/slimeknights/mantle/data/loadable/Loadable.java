// Stand-in for Mantle's Loadable (hpslib build; not the real class).
package slimeknights.mantle.data.loadable;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;

import slimeknights.mantle.data.loadable.field.ContextKey;
import slimeknights.mantle.data.loadable.record.RecordField;

/** Reads a value from JSON and writes it back; record fields are made from a loadable. */
public interface Loadable<T> {

    T convert(JsonElement element, String key);

    /**
     * There is no network read or write here, unlike Mantle's Loadable, which also has fromNetwork
     * and toNetwork.
     */
    JsonElement serialize(T value);

    Loadable<Integer> INT = of((element, key) -> number(element, key).getAsInt(), JsonPrimitive::new);
    Loadable<Float> FLOAT = of((element, key) -> number(element, key).getAsFloat(), JsonPrimitive::new);
    Loadable<Boolean> BOOLEAN = of((element, key) -> {
        if (element instanceof JsonPrimitive primitive && primitive.isBoolean()) {
            return primitive.getAsBoolean();
        }
        throw new JsonSyntaxException("Expected " + key + " to be a boolean, was " + element);
    }, JsonPrimitive::new);
    Loadable<String> STRING = of((element, key) -> {
        if (element instanceof JsonPrimitive primitive && primitive.isString()) {
            return primitive.getAsString();
        }
        throw new JsonSyntaxException("Expected " + key + " to be a string, was " + element);
    }, JsonPrimitive::new);
    Loadable<ResourceLocation> ID = STRING.map(ResourceLocation::new, ResourceLocation::toString);

    interface Reader<T> {
        T read(JsonElement element, String key);
    }

    static <T> Loadable<T> of(Reader<T> reader, Function<T, JsonElement> writer) {
        return new Loadable<>() {
            @Override
            public T convert(JsonElement element, String key) {
                return reader.read(element, key);
            }

            @Override
            public JsonElement serialize(T value) {
                return writer.apply(value);
            }
        };
    }

    private static JsonPrimitive number(JsonElement element, String key) {
        if (element instanceof JsonPrimitive primitive && primitive.isNumber()) {
            return primitive;
        }
        throw new JsonSyntaxException("Expected " + key + " to be a number, was " + element);
    }

    default <R> Loadable<R> map(Function<T, R> to, Function<R, T> from) {
        return of((element, key) -> to.apply(convert(element, key)), value -> serialize(from.apply(value)));
    }

    /** A JSON array of this loadable. */
    default Loadable<List<T>> list() {
        return of((element, key) -> {
            if (!element.isJsonArray()) {
                throw new JsonSyntaxException("Expected " + key + " to be an array, was " + element);
            }
            List<T> list = new ArrayList<>();
            int i = 0;
            for (JsonElement entry : element.getAsJsonArray()) {
                list.add(convert(entry, key + "[" + i++ + "]"));
            }
            return List.copyOf(list);
        }, list -> {
            JsonArray array = new JsonArray();
            list.forEach(value -> array.add(serialize(value)));
            return array;
        });
    }

    /** A field that must be present. */
    default <P> RecordField<T, P> requiredField(String key, Function<P, T> getter) {
        return field(key, getter, null, true);
    }

    /** A field read as {@code fallback} when absent. */
    default <P> RecordField<T, P> defaultField(String key, T fallback, Function<P, T> getter) {
        return field(key, getter, fallback, false);
    }

    /** A field read as null when absent. */
    default <P> RecordField<T, P> nullableField(String key, Function<P, T> getter) {
        return field(key, getter, null, false);
    }

    private <P> RecordField<T, P> field(String key, Function<P, T> getter, T fallback, boolean required) {
        Loadable<T> loadable = this;
        return new RecordField<>() {
            @Override
            public T get(com.google.gson.JsonObject json, Map<ContextKey<?>, Object> context) {
                if (!json.has(key) || json.get(key).isJsonNull()) {
                    if (required) {
                        throw new JsonSyntaxException("Missing " + key);
                    }
                    return fallback;
                }
                return loadable.convert(json.get(key), key);
            }

            @Override
            public void serialize(P parent, com.google.gson.JsonObject json) {
                // This writes the value even when it equals the fallback, while Mantle's default
                // field leaves it out unless told to write defaults.
                T value = getter.apply(parent);
                if (value != null) {
                    json.add(key, loadable.serialize(value));
                }
            }
        };
    }
}
