/*
 * Plain mutable server entry; both ping fields start at -1.
 */
package app.main.core.server.node;

public class ServerNode {
    public int id;
    public String ip;
    public int ping = -1;
    public int sortPing = -1;
}
