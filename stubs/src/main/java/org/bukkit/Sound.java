// Stand-in for Bukkit 1.8's Sound: the sounds the plug-in plays.
package org.bukkit;

public enum Sound {
    WOOD_CLICK, BLAZE_HIT, ANVIL_LAND, NOTE_PIANO
}
