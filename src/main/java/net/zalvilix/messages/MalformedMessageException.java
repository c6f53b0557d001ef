/*
 * Exception for messages that cannot be parsed; as a LinkException subtype, code that handles link
 * failures also catches it.
 */
package net.zalvilix.messages;

import net.core.transport.link.LinkException;

/**
 * Thrown when a message can not be parsed.
 */
public class MalformedMessageException extends LinkException {

    public MalformedMessageException(String message) {
        super(message);
    }
}
