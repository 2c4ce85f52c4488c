// Stand-in for the Paper server API: only the members Lux calls.
package io.papermc.paper.plugin.configuration;

/** What a plugin.yml says of its plug-in. */
public class PluginMeta {

    private final String name;
    private final String version;

    public PluginMeta(String name, String version) {
        this.name = name;
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }
}
