/*
 * Builds API URLs from a list of hosts with a rotating index, and keeps a list of GET requests
 * waiting to be resent. getUrl joins the current host with an endpoint path, and switchHost
 * advances to the next host. RequestRunnable resends every pending entry whose URL matches its
 * own, through the shared httpClient.
 */
package app.main.core.net.config;

import com.belrador.secure.utils.net.HttpClients;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ApiConfig {
    public enum Endpoint {
        Activited("api/activate"), Settings("api/settings"), Servers("api/servers"), Updates("api/updates"),
        VipStatus("api/vip"), Invite("api/invite"), Feedback("api/feedback");

        public final String path;

        Endpoint(String path) {
            this.path = path;
        }
    }

    public static String[] hosts = {"http://127.0.0.1:18080/", "http://localhost:18080/"};
    public static int hostIndex;
    public static List<PendingRequest> pendingRequests = new CopyOnWriteArrayList<>();
    public static HttpClients httpClient;

    public static String getUrl(Endpoint endpoint) {
        return hosts[hostIndex] + endpoint.path;
    }

    public static synchronized void switchHost() {
        // Wraps around: with two hosts, index 1 goes back to 0.
        hostIndex = (hostIndex + 1) % hosts.length;
    }

    /** A GET that did not get through; retryTime is above 0 while it is being sent again. */
    public static class PendingRequest {
        public String url;
        public int retryTime;
        public String response;

        public PendingRequest(String url) {
            this.url = url;
        }
    }

    public static class RequestRunnable implements Runnable {
        public String url;

        public RequestRunnable(String url) {
            this.url = url;
        }

        @Override
        public void run() {
            // The copy-on-write list allows remove inside the loop. On success, the reply is
            // stored and the entry is dropped. On any exception, including a null httpClient,
            // retryTime returns to 0 and the entry stays pending.
            for (PendingRequest pdr : pendingRequests) {
                if (pdr.url.equals(url)) {
                    pdr.retryTime++;
                    try {
                        pdr.response = httpClient.get(url, new HashMap<>());
                        pendingRequests.remove(pdr);
                    } catch (Exception e) {
                        pdr.retryTime = 0;
                    }
                }
            }
        }
    }
}
