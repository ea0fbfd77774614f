// Stand-in for JEI's config file value (hpslib build; not the real class).
package mezz.jei.common.config;

/** One value of JEI's client config file: starts at its default, the host may set it. */
public final class ConfigValue<T> {
    private volatile T value;

    public ConfigValue(T defaultValue) {
        this.value = defaultValue;
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        this.value = value;
    }
}
