/*
 * Holds the registered account name. toString writes it as a one-key JSON object; a null account
 * or a JSON failure gives {}.
 */
package app.main.core.net.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivationInfo {
    public String account;

    @Override
    public String toString() {
        try {
            return new JSONObject().put("account", account).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
