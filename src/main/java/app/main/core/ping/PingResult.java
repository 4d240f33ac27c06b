/*
 * Pairs a server IP with its ping, where -1 means not measured yet.
 */
package app.main.core.ping;

public class PingResult {
    public String ip;
    public int ping = -1;

    public PingResult(String ip) {
        this.ip = ip;
    }
}
