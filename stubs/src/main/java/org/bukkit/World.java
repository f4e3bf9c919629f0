// Stand-in for a Bukkit world: a name, and dropped items printed to the console.
package org.bukkit;

import org.bukkit.inventory.ItemStack;

public class World {
    private final String name;

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void dropItemNaturally(Location location, ItemStack item) {
        System.out.println("[" + name + "] dropped " + item + " at " + location);
    }
}
