/*
 * Source of the two settings groups, encoding and timeout.
 */
package lib.core.params.api;

/**
 * Hands out the encoding and timeout settings.
 */
public interface SettingsProvider {

    EncodingSettings getEncodingParams();

    TimeoutSettings getTimeout();
}
