/*
 * Throws a NullPointerException carrying the given message when the value is null, and does
 * nothing otherwise.
 */
package app.vpn.base.util;

public class Checks {
    public static void checkNotNull(Object value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
    }
}
