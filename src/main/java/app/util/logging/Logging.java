/*
 * Eager singleton that makes loggers itself; each getLogger call returns a new wrapper over the
 * java.util.logging logger of that name.
 */
package app.util.logging;

import lib.core.log.Logger;

/**
 * Hands out the library's loggers.
 */
public class Logging {
    private static Logging instance = new Logging();

    public static Logging getInstance() {
        return instance;
    }

    /**
     * Returns the logger factory: this object makes the loggers itself.
     */
    public Logging getFactory() {
        return this;
    }

    public Logger getLogger(String name) {
        return new Logger(name);
    }
}
