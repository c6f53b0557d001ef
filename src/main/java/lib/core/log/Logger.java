/*
 * Thin wrapper over a java.util.logging logger found by name; info logs at INFO and both error
 * forms at SEVERE, the second with its cause.
 */
package lib.core.log;

import java.util.logging.Level;

/**
 * A named logger handing on to java.util.logging.
 */
public class Logger {
    private java.util.logging.Logger log;

    public Logger(String name) {
        log = java.util.logging.Logger.getLogger(name);
    }

    public void info(String message) {
        log.info(message);
    }

    public void error(String message) {
        log.severe(message);
    }

    public void error(String message, Throwable cause) {
        log.log(Level.SEVERE, message, cause);
    }
}
