/*
 * Holds the screen height as a static int shared across the app. It stays zero until assigned.
 */
package app.core.support;

public class VpnStatus {
    public static int screenHeight;
}
