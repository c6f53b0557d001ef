package lib.core.params.spec;

/**
 * The values of a parameter set.
 */
public interface ParameterSpec {
}
