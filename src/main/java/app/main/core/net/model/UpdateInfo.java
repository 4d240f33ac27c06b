/*
 * Describes an available update by version code and download URL. toString writes them as JSON
 * under version_code and url, or {} if that fails.
 */
package app.main.core.net.model;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateInfo {
    public int versionCode;
    public String url;

    @Override
    public String toString() {
        try {
            return new JSONObject().put("version_code", versionCode).put("url", url).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
