/*
 * Keeps every live two-player trade in one concurrent map and drives them. On enable it saves the
 * default config, fetches the Essentials handle, starts a repeating task that ticks the stored
 * trades, and registers the /trade command and the trade listener, all sharing this instance.
 * startPlayerTrade files each trade under both players' UUIDs, so either player finds the same
 * PlayerTrade, and unregisterTrade drops both keys. On disable the remaining trades are cancelled
 * and the tick task stopped.
 */
package net.selvalor.trade;

import com.earth2me.essentials.Essentials;
import com.google.common.collect.MapMaker;

import java.util.Map;
import java.util.UUID;

import net.selvalor.crankedutils.utils.EssentialsUtils;
import net.selvalor.trade.commands.TradeCommand;
import net.selvalor.trade.listeners.TradeListener;
import net.selvalor.trade.struct.PlayerTrade;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class TradePlugin extends JavaPlugin {

    private static TradePlugin instance;
    /**
     * Each trade appears under two keys, one per participant, both pointing at the same
     * PlayerTrade.
     */
    private final Map<UUID, PlayerTrade> playerTradeMap = new MapMaker().concurrencyLevel(32).makeMap();
    private BukkitTask tradeTask;

    private Essentials ess;

    public void onEnable() {
        saveDefaultConfig();
        instance = this;

        ess = EssentialsUtils.getEssentials();

        // Runs every 13 server ticks, with the first run 13 ticks after enable.
        tradeTask = new BukkitRunnable() {
            @Override
            public void run() {
                playerTradeMap.values().forEach(PlayerTrade::onTradeTick);
            }
        }.runTaskTimer(this, 13L, 13L);

        getCommand("trade").setExecutor(new TradeCommand(instance));
        Bukkit.getPluginManager().registerEvents(new TradeListener(instance), instance);
    }

    public void onDisable() {
        if(playerTradeMap.size() > 0) {
            // Each trade is stored under both players, so count distinct trades.
            Bukkit.getLogger().info("Cancelling " + playerTradeMap.values().stream().distinct().count() + " player trades.");
            playerTradeMap.values().forEach(trade -> trade.cancelTrade(null));
        }

        if(tradeTask != null) {
            tradeTask.cancel();
        }
    }

    /**
     * Returns null when the player is in no trade.
     */
    public PlayerTrade getCurrentTrade(Player player) {
        return playerTradeMap.get(player.getUniqueId());
    }

    /**
     * Both keys must go; leaving either would let getCurrentTrade keep returning the finished
     * trade for that player.
     */
    public void unregisterTrade(PlayerTrade trade) {
        playerTradeMap.remove(trade.getPlayer1().getUniqueId());
        playerTradeMap.remove(trade.getPlayer2().getUniqueId());
    }

    public void startPlayerTrade(Player player, Player player2) {
        // Clear any outgoing /tpa stuff.
        EssentialsUtils.clearTeleportRequests(player);
        EssentialsUtils.clearTeleportRequests(player2);

        // Close their inventories.
        player.closeInventory();
        player2.closeInventory();

        PlayerTrade trade = new PlayerTrade(player, player2);

        // The trade is registered under both UUIDs before the menu opens, so lookups by either
        // player already resolve while the menu is showing.
        playerTradeMap.put(player.getUniqueId(), trade);
        playerTradeMap.put(player2.getUniqueId(), trade);

        trade.openTradeMenu();
        trade.playSound(Sound.WOOD_CLICK, 1F, 0.8F);

        player.sendMessage(ChatColor.YELLOW + "Trading with " + ChatColor.BOLD + player2.getName() + ChatColor.YELLOW + "...");
        player2.sendMessage(ChatColor.YELLOW + "Trading with " + ChatColor.BOLD + player.getName() + ChatColor.YELLOW + "...");
    }


    public Map<UUID, PlayerTrade> getPlayerTradeMap() {
        return playerTradeMap;
    }
    public static TradePlugin getInstance() {
        return instance;
    }
}
