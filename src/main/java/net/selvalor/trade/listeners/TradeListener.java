/*
 * Keeps a player who is in an active trade from picking up items, closes their inventory when they
 * take damage, and cancels their opening of any inventory whose title is not a trade menu title.
 * Each handler asks the plugin for the player's current trade and does nothing when there is none.
 */
package net.selvalor.trade.listeners;

import net.selvalor.trade.TradePlugin;
import net.selvalor.trade.struct.PlayerTrade;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;

public class TradeListener implements Listener {

    /**
     * Used only to look up a player's current trade; a null result means the player is not
     * trading.
     */
    private TradePlugin instance;

    public TradeListener(TradePlugin plugin){
        instance = plugin;
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onPlayerPickupItem(PlayerPickupItemEvent event) {

        if(instance.getCurrentTrade(event.getPlayer()) != null) {
            //prevent item pickup while in a trade
            event.setCancelled(true);
        }
    }

    /**
     * Runs at MONITOR and skips cancelled events, so the inventory is closed only for damage that
     * other handlers let through; the damage itself is left unchanged.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onPlayerDamage(EntityDamageEvent event) {
        if(event.getEntity() instanceof Player) {
            Player pl = (Player)event.getEntity();

            PlayerTrade playerTrade = instance.getCurrentTrade(pl);
            if (playerTrade != null) {
                //close inventory when taking damage during a trade
                pl.closeInventory();
            }
        }
    }

    @EventHandler
    public void onInventoryOpen(InventoryOpenEvent event) {
        PlayerTrade trade = instance.getCurrentTrade((Player)event.getPlayer());
        // Trade menu titles built by PlayerTrade.getTradeInventoryTitle begin with two spaces ("
        // You"), so a title without a double space marks some other inventory.
        if(trade != null && !event.getInventory().getTitle().contains("  ")) {
            //cancel opening any inventory other than the trade menu
            event.setCancelled(true);
            Bukkit.getLogger().info("Player " + event.getPlayer().getName() + " tried to open " + event.getInventory().getTitle() + " while in a trade!?");
        }
    }
}
