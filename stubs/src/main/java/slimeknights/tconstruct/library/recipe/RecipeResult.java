// Stand-in for Tinkers' Construct's RecipeResult (hpslib build; not the real class).
package slimeknights.tconstruct.library.recipe;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;

/** A recipe's outcome: a result, a failure message, or pass (not this recipe). */
public final class RecipeResult<T> {

    private static final RecipeResult<?> PASS = new RecipeResult<>(null, null);

    @Nullable
    private final T result;
    @Nullable
    private final Component message;

    private RecipeResult(@Nullable T result, @Nullable Component message) {
        this.result = result;
        this.message = message;
    }

    public static <T> RecipeResult<T> success(T result) {
        return new RecipeResult<>(result, null);
    }

    public static <T> RecipeResult<T> failure(Component message) {
        return new RecipeResult<>(null, message);
    }

    @SuppressWarnings("unchecked")
    public static <T> RecipeResult<T> pass() {
        return (RecipeResult<T>) PASS;
    }

    public boolean isSuccess() {
        return result != null;
    }

    public boolean hasError() {
        return message != null;
    }

    @Nullable
    public T getResult() {
        return result;
    }

    @Nullable
    public Component getMessage() {
        return message;
    }
}
