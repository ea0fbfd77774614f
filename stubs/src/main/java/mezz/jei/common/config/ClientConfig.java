// Stand-in for JEI's client config (hpslib build; not the real class).
package mezz.jei.common.config;

public final class ClientConfig {
    private final ConfigValue<SearchBarPosition> searchBarPosition = new ConfigValue<>(SearchBarPosition.LEFT);
    private final ConfigValue<Integer> maxRecipeGuiHeight = new ConfigValue<>(350);

    public ConfigValue<SearchBarPosition> searchBarPosition() {
        return searchBarPosition;
    }

    public ConfigValue<Integer> maxRecipeGuiHeight() {
        return maxRecipeGuiHeight;
    }
}
