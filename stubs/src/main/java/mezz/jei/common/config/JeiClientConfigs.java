// Stand-in for JEI's client config holder (hpslib build; not the real class).
package mezz.jei.common.config;

public final class JeiClientConfigs {
    private final ClientConfig clientConfig = new ClientConfig();

    public ClientConfig getClientConfig() {
        return clientConfig;
    }
}
