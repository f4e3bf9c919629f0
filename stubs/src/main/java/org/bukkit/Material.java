// Stand-in for Bukkit 1.8's Material: the plug-in's own, and a few for the console to give.
package org.bukkit;

public enum Material {
    AIR, STAINED_GLASS_PANE, DIAMOND, GOLD_INGOT, IRON_INGOT, EMERALD, STONE, DIRT
}
