/*
 * Parsed server list with optional settings. proGroup holds the nested pro list and stays null
 * when there is none.
 */
package app.main.core.net.model;

import org.json.JSONObject;

import java.util.List;

import app.main.core.server.node.ServerNode;

public class ServerGroup {
    public JSONObject settings;
    public List<ServerNode> servers;
    public ServerGroup proGroup;
}
