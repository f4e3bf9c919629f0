// Stand-in for Bukkit's EntityDamageEvent: a player takes damage.
package org.bukkit.event.entity;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class EntityDamageEvent extends Event {
    private final Player entity;

    public EntityDamageEvent(Player entity) {
        this.entity = entity;
    }

    public Player getEntity() {
        return entity;
    }
}
