/*
 * Value holder for a long timeout, set once and never changed.
 */
package lib.core.params.spec;

/**
 * A timeout.
 */
public class TimeoutParameterSpec implements ParameterSpec {
    private long timeout;

    public TimeoutParameterSpec(long aTimeout) {
        timeout = aTimeout;
    }

    public long getTimeout() {
        return timeout;
    }
}
