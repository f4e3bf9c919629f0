/*
 * Handles /trade <player> as a two-sided handshake stored in player metadata. The sender gets a
 * trade_request entry holding the target's name, and the target gets a clickable line that runs
 * /trade back. When the second player answers, both entries are removed and
 * TradePlugin.startPlayerTrade opens the trade. Running the command while already trading cancels
 * that trade instead. Tab completion offers visible online player names.
 */
package net.selvalor.trade.commands;

import java.util.ArrayList;
import java.util.List;

import net.selvalor.crankedutils.utils.CC;
import net.selvalor.crankedutils.utils.Clickable;
import net.selvalor.trade.TradePlugin;
import net.selvalor.trade.struct.PlayerTrade;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.metadata.FixedMetadataValue;

public class TradeCommand implements CommandExecutor, TabCompleter {
    public TradePlugin betterTradeInstance;

    public TradeCommand(TradePlugin betterTradeInstance) {
        this.betterTradeInstance = betterTradeInstance;
    }

    /**
     * Returns true on every path, so Bukkit never prints the command's usage text itself.
     */
    public boolean onCommand(CommandSender sender, Command cmd, String label, String args[]) {
        if (!(sender instanceof Player)) return true;
        Player pl = (Player) sender;
        if (args.length != 1) {
            pl.sendMessage(ChatColor.GOLD.toString() + ChatColor.BOLD + ChatColor.UNDERLINE + "Trade Commands");
            pl.sendMessage(ChatColor.GOLD  + "/trade <player>");
            pl.sendMessage(ChatColor.GRAY + "Sends a trade request to the specified <player>.");
            return true;
        }

        // Issuing /trade during an active trade cancels that trade with this player as the
        // canceller and goes no further.
        PlayerTrade trade = betterTradeInstance.getCurrentTrade(pl);
        if(trade != null) {
            pl.sendMessage(CC.RedB + "(!) " + CC.Red + "You already had an active trade!");
            trade.cancelTrade(pl);
            return true;
        }

        String tradie = args[0];

        if (tradie.equalsIgnoreCase(pl.getName())) {
            pl.sendMessage(ChatColor.RED + "'If a man loves the labour of his trade, apart from any question of success or fame, the gods have called him.'");
            return true;
        }

        // Bukkit.getPlayer can match a partial name, so self-targeting is checked again against
        // the resolved player's name.
        Player p_tradie  = Bukkit.getPlayer(tradie);
        if (p_tradie == null) {
            pl.sendMessage(ChatColor.RED.toString() + ChatColor.BOLD + "(!)" + ChatColor.RED + " " + ChatColor.RED  + "You aren't close enough to "+tradie+" to send a /trade.");
            return true;
        }
        if(p_tradie.getName().equalsIgnoreCase(pl.getName())) {
            pl.sendMessage(ChatColor.RED + "'If a man loves the labour of his trade, apart from any question of success or fame, the gods have called him.'");
            return true;
        }
        //Now to distance and worlds


        if(!p_tradie.getWorld().getName().equalsIgnoreCase(pl.getWorld().getName())) {
            pl.sendMessage(ChatColor.RED.toString() + ChatColor.BOLD + "(!)" + ChatColor.RED + " " + ChatColor.RED  + "You aren't close enough to "+tradie+" to send a /trade.");
            return true;
        }
        // Compares squared distance with 100, so a player 10 blocks away passes and one 10.1 away
        // is refused; the world check comes first because Location.distanceSquared throws across
        // worlds.
        if(p_tradie.getLocation().distanceSquared(pl.getLocation()) > Math.pow(10,2)) {
            pl.sendMessage(ChatColor.RED.toString() + ChatColor.BOLD + "(!)" + ChatColor.RED + " "  + ChatColor.RED + "You aren't close enough to "+tradie+" to send a /trade.");
            pl.sendMessage(ChatColor.GRAY + "Move within 10 blocks of them and try again.");
            return true;
        }

        if(pl.hasMetadata("trade_request") || p_tradie.hasMetadata("trade_request"))
        {
            if(pl.hasMetadata("trade_request")) {
                String stored_tradie = pl.getMetadata("trade_request").get(0).asString();
                if(stored_tradie.equalsIgnoreCase(tradie)) {
                    // The sender already requested this target: if the target also requested the
                    // sender, both entries are cleared and the trade starts; otherwise the
                    // sender's own entry is dropped and they are told it timed out.
                    if(p_tradie.hasMetadata("trade_request") && p_tradie.getMetadata("trade_request").get(0).asString().equalsIgnoreCase(pl.getName())) {
                        pl.removeMetadata("trade_request", betterTradeInstance);
                        p_tradie.removeMetadata("trade_request", betterTradeInstance);

                        betterTradeInstance.startPlayerTrade(pl,p_tradie);

                        return true;
                    } else {
                        pl.sendMessage(ChatColor.RED + p_tradie.getName() + "'s trade request has timed out.");
                        pl.removeMetadata("trade_request", betterTradeInstance);
                        return true;
                    }
                }
            }

            // Reached only when the sender has no entry for this target. A target entry naming the
            // sender is accepted here; one naming someone else makes the command return without
            // sending a request or any message.
            if(p_tradie.hasMetadata("trade_request")) {

                String stored_tradie = p_tradie.getMetadata("trade_request").get(0).asString();
                if(stored_tradie.equalsIgnoreCase(pl.getName())) {
                    //Start trade.
                    pl.removeMetadata("trade_request", betterTradeInstance);
                    p_tradie.removeMetadata("trade_request", betterTradeInstance);

                    betterTradeInstance.startPlayerTrade(pl,p_tradie);
                }
                return true;
            }
        }
        // Overwrites any earlier entry, so a player has at most one outgoing request; the
        // clickable line runs /trade <sender> for the target, which lands in the acceptance branch
        // above.
        pl.setMetadata("trade_request", new FixedMetadataValue(betterTradeInstance, p_tradie.getName()));
        pl.sendMessage(ChatColor.GOLD.toString() + ChatColor.BOLD + "(!)" + ChatColor.GOLD + " You have sent a trade request to " + p_tradie.getName() + "!");
        Clickable clickable = new Clickable(ChatColor.GOLD.toString() + ChatColor.BOLD + "TRADE " + ChatColor.YELLOW + pl.getName() + ChatColor.GOLD + " wants to trade with you. " + ChatColor.YELLOW + "/trade " + pl.getName(), "&7Click to accept trade.", "/trade " + pl.getName());
        clickable.sendToPlayer(p_tradie);
        return true;
    }

    /**
     * Returning null when the argument count isn't one or nothing matches lets Bukkit fall back to
     * its default completion.
     */
    public List<String> onTabComplete(CommandSender sender, Command cmd, String label, String[] args)
    {
        List<String> results = new ArrayList<>();

        if(args.length != 1)
            return null;

        String s = args[0];

        for (Player pl : Bukkit.getOnlinePlayers())
        {
            // Players the sender cannot see are left out; console senders get every matching name.
            if (sender instanceof Player && !((Player) sender).canSee(pl))
                continue;
            if (pl.getName().toLowerCase().startsWith(s.toLowerCase()))
                results.add(pl.getName());
        }

        return results.size() > 0 ? results : null;
    }
}
