// Stand-in for Mantle's RecordField (hpslib build; not the real class).
package slimeknights.mantle.data.loadable.record;

import com.google.gson.JsonObject;

import java.util.Map;

import slimeknights.mantle.data.loadable.field.ContextKey;

/** One field of a record: read from the object (or the load context), written from the parent. */
public interface RecordField<T, P> {

    T get(JsonObject json, Map<ContextKey<?>, Object> context);

    /**
     * Mantle's also reads and writes the network.
     */
    void serialize(P parent, JsonObject json);
}
