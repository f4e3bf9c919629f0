// Replacement for CrankedUtils' PlayerUtils, written from its callers. The stand-in host has no
// item entities, so a dropped stack's pickup protection for the given seconds is not modelled.
package net.selvalor.crankedutils.utils;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class PlayerUtils {
    public static void giveOrDropProtectedItem(Player player, ItemStack item, int seconds) {
        for (ItemStack left : player.getInventory().addItem(item).values()) {
            player.getWorld().dropItemNaturally(player.getLocation(), left);
        }
    }
}
