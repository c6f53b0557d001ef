/*
 * Declares an empty subclass of BaseHandler that adds nothing to what it inherits.
 */
package app.compat;

import lib.support.handler.BaseHandler;

public class DefaultHandler extends BaseHandler {
}
