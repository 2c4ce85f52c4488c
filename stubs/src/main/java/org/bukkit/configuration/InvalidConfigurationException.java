// Stand-in for the Paper server API: only the members Lux calls.
package org.bukkit.configuration;

/** A configuration file that is not valid YAML. */
public class InvalidConfigurationException extends Exception {

    public InvalidConfigurationException(String message) {
        super(message);
    }
}
