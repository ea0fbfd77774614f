// Stand-in for Mantle's RecordLoadable (hpslib build; not the real class).
package slimeknights.mantle.data.loadable.record;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Supplier;

import slimeknights.mantle.data.loadable.Loadable;
import slimeknights.mantle.data.loadable.field.ContextKey;

/** A JSON object read field by field into a record, and written back the same way. */
public final class RecordLoadable<T> implements Loadable<T> {

    private final List<RecordField<?, ? super T>> fields;
    private final Function<Object[], T> constructor;

    private RecordLoadable(List<RecordField<?, ? super T>> fields, Function<Object[], T> constructor) {
        this.fields = fields;
        this.constructor = constructor;
    }

    public T deserialize(JsonObject json) {
        return deserialize(json, Map.of());
    }

    public T deserialize(JsonObject json, Map<ContextKey<?>, Object> context) {
        Object[] values = new Object[fields.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = fields.get(i).get(json, context);
        }
        return constructor.apply(values);
    }

    public void serialize(T object, JsonObject json) {
        for (RecordField<?, ? super T> field : fields) {
            field.serialize(object, json);
        }
    }

    @Override
    public T convert(JsonElement element, String key) {
        if (!element.isJsonObject()) {
            throw new JsonSyntaxException("Expected " + key + " to be an object, was " + element);
        }
        return deserialize(element.getAsJsonObject());
    }

    @Override
    public JsonElement serialize(T value) {
        JsonObject json = new JsonObject();
        serialize(value, json);
        return json;
    }

    /**
     * Only the 0, 2, 4 and 9 field overloads exist here, while Mantle's RecordLoadable is an
     * interface with an overload for each field count in between as well.
     */
    public static <T> RecordLoadable<T> create(Supplier<T> constructor) {
        return new RecordLoadable<>(List.of(), values -> constructor.get());
    }

    @SuppressWarnings("unchecked")
    public static <A, B, T> RecordLoadable<T> create(RecordField<A, ? super T> a, RecordField<B, ? super T> b,
                                                     BiFunction<A, B, T> constructor) {
        return new RecordLoadable<>(List.of(a, b), v -> constructor.apply((A) v[0], (B) v[1]));
    }

    @SuppressWarnings("unchecked")
    public static <A, B, C, D, T> RecordLoadable<T> create(RecordField<A, ? super T> a, RecordField<B, ? super T> b,
                                                           RecordField<C, ? super T> c, RecordField<D, ? super T> d,
                                                           Function4<A, B, C, D, T> constructor) {
        return new RecordLoadable<>(List.of(a, b, c, d), v -> constructor.apply((A) v[0], (B) v[1], (C) v[2], (D) v[3]));
    }

    @SuppressWarnings("unchecked")
    public static <A, B, C, D, E, F, G, H, I, T> RecordLoadable<T> create(
            RecordField<A, ? super T> a, RecordField<B, ? super T> b, RecordField<C, ? super T> c,
            RecordField<D, ? super T> d, RecordField<E, ? super T> e, RecordField<F, ? super T> f,
            RecordField<G, ? super T> g, RecordField<H, ? super T> h, RecordField<I, ? super T> i,
            Function9<A, B, C, D, E, F, G, H, I, T> constructor) {
        return new RecordLoadable<>(List.of(a, b, c, d, e, f, g, h, i), v -> constructor.apply(
                (A) v[0], (B) v[1], (C) v[2], (D) v[3], (E) v[4], (F) v[5], (G) v[6], (H) v[7], (I) v[8]));
    }

    public interface Function4<A, B, C, D, T> {
        T apply(A a, B b, C c, D d);
    }

    public interface Function9<A, B, C, D, E, F, G, H, I, T> {
        T apply(A a, B b, C c, D d, E e, F f, G g, H h, I i);
    }
}
