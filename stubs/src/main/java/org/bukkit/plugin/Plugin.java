// Stand-in for the Paper server API: only the members Lux calls.
package org.bukkit.plugin;

public interface Plugin {

    String getName();
}
