/*
 * Checked IOException subtype built only from a message, without a cause.
 */
package app.main.core.net.error;

import java.io.IOException;

public class ApiException extends IOException {
    public ApiException(String message) {
        super(message);
    }
}
