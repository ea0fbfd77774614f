// Stand-in for Tinkers' Construct's ModuleHookMap (hpslib build; not the real class).
package slimeknights.tconstruct.library.module;

import java.util.LinkedHashMap;
import java.util.Map;

/** The handler registered for each hook. */
public final class ModuleHookMap {

    private final Map<ModuleHook<?>, Object> hooks;

    private ModuleHookMap(Map<ModuleHook<?>, Object> hooks) {
        this.hooks = Map.copyOf(hooks);
    }

    public static Builder builder() {
        return new Builder();
    }

    public <T> T getOrDefault(ModuleHook<T> hook) {
        Object handler = hooks.get(hook);
        return handler == null ? hook.defaultInstance() : hook.filter().cast(handler);
    }

    public static final class Builder {

        private final Map<ModuleHook<?>, Object> hooks = new LinkedHashMap<>();

        public <H> Builder addHook(H handler, ModuleHook<? super H> hook) {
            hooks.put(hook, handler);
            return this;
        }

        public ModuleHookMap build() {
            return new ModuleHookMap(hooks);
        }
    }
}
