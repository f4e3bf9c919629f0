// Stand-in for Bukkit's PlayerPickupItemEvent.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/**
 * Carries no item, unlike Bukkit's.
 */
public class PlayerPickupItemEvent extends Event {
    private final Player player;

    public PlayerPickupItemEvent(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }
}
