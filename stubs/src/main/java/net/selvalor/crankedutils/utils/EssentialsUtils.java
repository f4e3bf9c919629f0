// Replacement for CrankedUtils' EssentialsUtils, written from its callers.
package net.selvalor.crankedutils.utils;

import com.earth2me.essentials.Essentials;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class EssentialsUtils {
    public static Essentials getEssentials() {
        return (Essentials) Bukkit.getPluginManager().getPlugin("Essentials");
    }

    public static void clearTeleportRequests(Player player) {
        getEssentials().getUser(player).requestTeleport(null, false);
    }
}
