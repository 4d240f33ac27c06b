/*
 * Retrofit interface for the ad key: it POSTs the given body to adskey, relative to the base URL,
 * and decodes the reply as a string map.
 */
package app.ads.keyfetch;

import java.util.Map;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface AdsKeyApi {
    @POST("adskey")
    Call<Map<String, String>> fetchAdsKey(@Body RequestBody body);
}
