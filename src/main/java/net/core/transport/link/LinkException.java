/*
 * Checked exception, message only, for a message the link can't handle.
 */
package net.core.transport.link;

/**
 * Thrown when the link can not handle a message.
 */
public class LinkException extends Exception {

    public LinkException(String message) {
        super(message);
    }
}
