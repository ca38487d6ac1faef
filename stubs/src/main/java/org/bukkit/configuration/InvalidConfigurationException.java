// Stand-in for the Bukkit API (see README), not the real server.
package org.bukkit.configuration;

public class InvalidConfigurationException extends Exception {

    public InvalidConfigurationException(String message) {
        super(message);
    }
}
