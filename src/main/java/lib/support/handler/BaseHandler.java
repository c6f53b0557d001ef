package lib.support.handler;

/**
 * Base of the handlers: it holds nothing of its own.
 */
public class BaseHandler {
}
