// Stand-in for Mantle's ContextKey (hpslib build; not the real class).
package slimeknights.mantle.data.loadable.field;

import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;

import slimeknights.mantle.data.loadable.record.RecordField;

/** A value handed to a load from outside the JSON, such as the id of the file being read. */
public record ContextKey<T>(String name) {

    public static final ContextKey<ResourceLocation> ID = new ContextKey<>("id");

    /** A field taken from the load context; nothing is written for it. */
    public <P> RecordField<T, P> requiredField() {
        ContextKey<T> key = this;
        return new RecordField<>() {
            @Override
            @SuppressWarnings("unchecked")
            public T get(JsonObject json, Map<ContextKey<?>, Object> context) {
                Object value = context.get(key);
                if (value == null) {
                    throw new JsonSyntaxException("Missing context " + name);
                }
                return (T) value;
            }

            @Override
            public void serialize(P parent, JsonObject json) {
            }
        };
    }
}
