/*
 * Holds a single invite id as a plain int, zero until set.
 */
package app.main.core.net.model;

public class InviteInfo {
    public int inviteId;
}
