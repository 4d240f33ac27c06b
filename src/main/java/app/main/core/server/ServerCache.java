/*
 * Holds one ServerGroup in a single shared static instance.
 */
package app.main.core.server;

import app.main.core.net.model.ServerGroup;

public class ServerCache {
    public static ServerCache instance = new ServerCache();
    public ServerGroup serverGroup;

    /**
     * Without replace, only an empty (null) slot gets filled.
     */
    public void setServerGroup(ServerGroup group, boolean replace) {
        if (replace || serverGroup == null) {
            serverGroup = group;
        }
    }
}
