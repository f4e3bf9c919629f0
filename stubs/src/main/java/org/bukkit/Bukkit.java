// Stand-in for Bukkit's static server access, answered by the stand-in host (Server).
package org.bukkit;

import java.util.Collection;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.PluginManager;

public final class Bukkit {
    private static final Logger logger = Logger.getLogger("Minecraft");
    static Server server;

    static {
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                System.out.println("[" + record.getLevel() + "] " + record.getMessage());
                if (record.getThrown() != null) {
                    record.getThrown().printStackTrace(System.out);
                }
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
    }

    public static Server getServer() {
        return server;
    }

    public static Logger getLogger() {
        return logger;
    }

    /**
     * The exact name first, ignoring case, else the first online player whose name starts with it.
     */
    public static Player getPlayer(String name) {
        // Bukkit picks, among prefix matches, the name closest in length; this stub takes the
        // first in join order.
        Player found = null;
        for (Player player : getOnlinePlayers()) {
            if (player.getName().equalsIgnoreCase(name)) {
                return player;
            }
            if (found == null && player.getName().toLowerCase().startsWith(name.toLowerCase())) {
                found = player;
            }
        }
        return found;
    }

    public static Collection<Player> getOnlinePlayers() {
        return server.players.values();
    }

    public static PluginManager getPluginManager() {
        return server.pluginManager;
    }

    public static Inventory createInventory(Player holder, int size, String title) {
        // The holder is ignored here, whereas Bukkit's inventory keeps it.
        return new Inventory(size, title);
    }
}
