// Stand-in for an Essentials user: the one teleport request waiting on them.
package com.earth2me.essentials;

import org.bukkit.entity.Player;

public class User {
    private final Player base;
    private User teleportRequester;

    public User(Player base) {
        this.base = base;
    }

    public String getName() {
        return base.getName();
    }

    /**
     * A null requester drops the pending request.
     */
    public void requestTeleport(User requester, boolean here) {
        teleportRequester = requester;
    }

    public User getTeleportRequest() {
        return teleportRequester;
    }
}
