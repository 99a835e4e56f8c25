// Stand-in for the host server's API (stubs/): written from this project's calls, not the real server's source.
package org.bukkit.configuration;

public class InvalidConfigurationException extends Exception {
    public InvalidConfigurationException(String message, Throwable cause) { super(message, cause); }
}
