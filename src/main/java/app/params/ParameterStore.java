/*
 * Keeps shared encoding and timeout settings behind one instance created when the class loads. The
 * setters store the given object, and the getters hand out a clone of it. When nothing was set,
 * the getters return a fresh default instead, so changing a returned object leaves the stored
 * fields as they were.
 */
package app.params;

import lib.core.params.api.EncodingSettings;
import lib.core.params.api.SettingsProvider;
import lib.core.params.api.TimeoutSettings;

public class ParameterStore implements SettingsProvider {
    private static ParameterStore defaultInstance = new ParameterStore();

    public static ParameterStore getInstance() {
        return defaultInstance;
    }

    private BlockParameters encodingParams;
    private TimeoutParameters timeout;

    public void setEncodingParams(BlockParameters encodingSettings) {
        encodingParams = encodingSettings;
    }

    public EncodingSettings getEncodingParams() {
        if (encodingParams != null) {
            return (BlockParameters) encodingParams.clone();
        }

        return new BlockParameters();
    }

    public void setTimeout( TimeoutParameters timeout ) {
        this.timeout = timeout;
    }

    public TimeoutSettings getTimeout() {
        if (timeout != null) {
            return (TimeoutParameters) timeout.clone();
        }

        return new TimeoutParameters();
    }
}
