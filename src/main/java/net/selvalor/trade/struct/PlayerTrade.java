/*
 * Holds the state of one two-player trade: the items each side has offered, keyed by player UUID,
 * each side's acceptance flag, and a countdown that runs while both have accepted. Each call to
 * onTradeTick acts at most once per 100 ms, lowers the countdown, and calls completeTrade when it
 * reaches 1. Any change to the offered items clears both acceptances, and toggling during the
 * countdown clears them too. completeTrade and cancelTrade each check both end flags, so only the
 * first of them to run moves items and unregisters the trade from the plugin.
 */
package net.selvalor.trade.struct;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.selvalor.crankedutils.utils.CC;
import net.selvalor.crankedutils.utils.PlayerUtils;
import net.selvalor.trade.TradePlugin;
import net.selvalor.trade.guis.TradeMenu;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class PlayerTrade {

    private final Player player1, player2;
    private TradeMenu player1Menu, player2Menu;

    /**
     * Lists are created on a player's first offer and are cleared, not removed, when their items
     * are given away or returned.
     */
    private final Map<UUID, LinkedList<ItemStack>> currentlyTradedItems = new HashMap<>();

    /**
     * A value of 10 means no countdown is running; values below 10 mean both players had accepted
     * and ticks have started counting down.
     */
    private int tradeCountdown = 10;

    private boolean tradeSuccess = false;
    private boolean cancelled = false;

    private boolean player1Accepted = false;
    private boolean player2Accepted = false;

    /**
     * Earliest time in epoch millis at which the next tick may act; it is 0 before the first tick.
     */
    private long lastWindowUpdate;

    public PlayerTrade(Player player, Player player2) {

        this.player1 = player;
        this.player2 = player2;
    }

    public void onTradeTick() {
        // Throttle: a tick at t=5000 sets the next allowed time to 5100, so ticks before then
        // return at once.
        if(lastWindowUpdate == 0 || lastWindowUpdate <= System.currentTimeMillis()) {
            lastWindowUpdate = System.currentTimeMillis() + 100L;
            if(player1.isValid() && player2.isValid()) {
                if(player2Accepted && player1Accepted) {
                    // Starting at 10 with both players still accepted, nine acting ticks lower it
                    // 10→9→…→1 and the tenth completes the trade, which is at least 900 ms after
                    // the first.
                    if(tradeCountdown <= 1) {
                        completeTrade();
                    }else {
                        --tradeCountdown;
                        updateTradeMenus();
                    }
                }else {
                    // Either player un-accepting stops the countdown; the reset and redraw are
                    // skipped while it is already 10, so an idle trade is not redrawn on every
                    // tick.
                    if(tradeCountdown < 10) {
                        tradeCountdown = 10;
                        updateTradeMenus();
                    }
                }
        }else {
                // If either player entity is no longer valid, items go back to their owners and
                // the trade ends with no player named as the canceller.
                cancelTrade(null);
                Bukkit.getLogger().info("Unable to finish trade due to player being invalid: " + this);
            }
        }
    }

    public void cancelTrade(Player cancelled) {
        // Makes sure items are returned only once, and never after a completed trade has already
        // handed them over.
        if(this.cancelled || tradeSuccess) {
            return;
        }
        this.cancelled = true;

        returnItems(player1);
        returnItems(player2);

        player1.closeInventory();
        player2.closeInventory();

        sendMessage(CC.YellowB + "Trade cancelled" + (cancelled != null ? " " + CC.Yellow + "by " + cancelled.getName() + "!" : "."));
        unregister();
    }

    public void completeTrade() {
        if(cancelled || tradeSuccess) {
            return;
        }
        // Set before any items move, so any later cancelTrade or completeTrade call returns early.
        tradeSuccess = true;

        // p1Sent is the number of items player1 handed over; each list is cleared after giving, so
        // a later returnItems finds nothing to return.
        int p1Sent = giveTradeItems(player1, player2);
        int p2Sent = giveTradeItems(player2, player1);

        // The plural "s" is added only when a count is above 1, so 0 reads as "0 item".
        player1.sendMessage(CC.GreenB + "Trade Accepted (" + CC.Green + "Received " + CC.GreenB + p2Sent + CC.Green + " item"+(p2Sent > 1 ? "s" : "") + ", gave " + CC.GreenB + p1Sent + CC.Green + " item"+ (p1Sent > 1 ? "s" : "")+ CC.GreenB + ")");
        player2.sendMessage(CC.GreenB + "Trade Accepted (" + CC.Green + "Received " + CC.GreenB + p1Sent + CC.Green + " item"+(p1Sent > 1 ? "s" : "") + ", gave " + CC.GreenB + p2Sent + CC.Green + " item"+ (p2Sent > 1 ? "s" : "")+ CC.GreenB + ")");

        unregister();

        player1.closeInventory();
        player2.closeInventory();
        playSound(Sound.BLAZE_HIT, 1f, 1.5f);

        Bukkit.getLogger().info("[CrankedTrade] " + player1.getName() + " has traded " + player2.getName() + " successfully!");
    }

    /**
     * Gives every item the first player offered to the second player, logs them, and returns how
     * many were given; the result is 0 when that player offered nothing.
     */
    private int giveTradeItems(Player playersTradeItems, Player playerToReceiveItems) {
        List<ItemStack> items = currentlyTradedItems.get(playersTradeItems.getUniqueId());
        if(items == null || items.isEmpty()) {
            return 0;
        }
        for(ItemStack toReceive : items){
            PlayerUtils.giveOrDropProtectedItem(playerToReceiveItems, toReceive, 60);
        }
        Bukkit.getLogger().info("[CrankedTrade] Giving " + playerToReceiveItems.getName() + " trade items of "+ playersTradeItems.getName() + " : " + Arrays.toString(items.toArray(new ItemStack[items.size()])));

        int size = items.size();
        playerToReceiveItems.updateInventory();
        // Clears the list held inside currentlyTradedItems, so these items cannot be given or
        // returned a second time.
        items.clear();

        return size;
    }

    /**
     * Gives a player's own offered items back, with one anvil sound per item, then clears the
     * list; a player with no list gets no sound and no log line.
     */
    private void returnItems(Player player) {
        List<ItemStack> itemsToReturn = currentlyTradedItems.get(player.getUniqueId());
        if(itemsToReturn != null) {
            for(ItemStack toRetr : itemsToReturn) {
                PlayerUtils.giveOrDropProtectedItem(player, toRetr, 60);
                player.playSound(player.getLocation(), Sound.ANVIL_LAND, 1, 1);
            }
            if(itemsToReturn.size() > 0) {
                Bukkit.getLogger().info("Returning " + Arrays.toString(itemsToReturn.toArray(new ItemStack[0])));
            }
            itemsToReturn.clear();
        }
    }

    /**
     * Does not enforce the slot limit, which only canTradeItem checks; every addition clears both
     * acceptances through onTradeUpdate.
     */
    public void addItemToTradeList(Player player, ItemStack item) {
        LinkedList<ItemStack> list = currentlyTradedItems.computeIfAbsent(player.getUniqueId(), l->new LinkedList<>());

        list.add(item);
        onTradeUpdate(player);
    }

    /**
     * contains and remove use equals, so the first equal stack is taken out; it goes back to the
     * player with -1 instead of the 60 used on completion and cancel.
     */
    public void returnItemFromTradeList(Player player, ItemStack item) {
        List<ItemStack> itemsStillTrading = currentlyTradedItems.get(player.getUniqueId());
        if(itemsStillTrading != null && itemsStillTrading.contains(item)) {

            itemsStillTrading.remove(item);
            PlayerUtils.giveOrDropProtectedItem(player, item, -1);
            onTradeUpdate(player);
        }else {
            Bukkit.getLogger().info("[CrankedTrade] Not removing " + item + " for " + player.getName() + " due to list not having any trade items!");
        }
    }


    /**
     * The limit is the number of left-side trading slots in TradeMenu; for example, with 12 slots
     * and 12 items already offered, the player is warned and false is returned.
     */
    public boolean canTradeItem(Player player, ItemStack item) {
        List<ItemStack> alreadyTrading = getCurrentlyTradedItems().get(player.getUniqueId());
        int limit = TradeMenu.leftTradingSlots.size();
        if(alreadyTrading != null && alreadyTrading.size() >= limit) {
            player.sendMessage(CC.RedB + "(!) " + CC.Red + "You can only trade " + limit + " items at once!");
            player.sendMessage(CC.Gray + "Remove some items from the trade window and try again.");
            return false;
        }
        return true;
    }

    /**
     * Returns null for a player who is not part of this trade.
     */
    public Player getOppositePlayer(Player player) {
        if(player1.equals(player)) {
            return player2;
        }else if(player2.equals(player)) {
            return player1;
        }
        return null;
    }

    public boolean hasAccepted(Player player) {
        if(player1.equals(player)) {
            return player1Accepted;
        }else if(player2.equals(player)) {
            return player2Accepted;
        }
        return false;
    }

    /**
     * While the countdown runs, any click clears both acceptances instead of toggling, and the
     * next tick then resets the countdown. Returns the clicker's new state, or false in that case.
     */
    public boolean toggleAccepted(Player player) {
        boolean retr = false;
        if(tradeCountdown < 10){
            player1Accepted = false;
            player2Accepted = false;
            playSound(Sound.NOTE_PIANO, 1.1f, 1f);
        }else if(player1.equals(player)) {
            retr = player1Accepted = !player1Accepted;
        }else if(player2.equals(player)) {
            retr = player2Accepted = !player2Accepted;
        }
        // Only the other player's toggle buttons are refreshed, so each side sees the clicker's
        // new acceptance state.
        updateOppositeButtons(player);
        return retr;
    }

    private void updateOppositeButtons(Player player) {
        Player opp = getOppositePlayer(player);
        if(opp.equals(player2)) {
            player2Menu.updateToggleButtons();
        }else if(opp.equals(player1)) {
            player1Menu.updateToggleButtons();
        }
        opp.updateInventory();
    }

    private void updateOppositeMenu(Player player) {
        Player opp = getOppositePlayer(player);
        if(opp.equals(player2)) {
            player2Menu.redraw();
        }else if(opp.equals(player1)) {
            player1Menu.redraw();
        }
    }

    /**
     * Any change to the offered items forces both players to accept again; only a player who had
     * already accepted gets the message and sound.
     */
    private void onTradeUpdate(Player whoUpdated) {
        if(player1Accepted) {
            player1.sendMessage(CC.Yellow + "Trade modified, re-accept the trade.");
            player1.playSound(player1.getLocation(), Sound.NOTE_PIANO, 3f, 1.05f);
        }
        if(player2Accepted) {
            player2.sendMessage(CC.Yellow + "Trade modified, re-accept the trade.");
            player2.playSound(player2.getLocation(), Sound.NOTE_PIANO, 3f, 1.05f);
        }
        player1Accepted = false;
        player2Accepted = false;
        updateOppositeMenu(whoUpdated);
    }

    /**
     * The null checks make repeat calls open nothing new; each menu's title shows the other
     * player's name.
     */
    public void openTradeMenu() {
        //each player gets their own trade menu object
        if(player1Menu == null) {
            player1Menu = new TradeMenu(player1, getTradeInventoryTitle(player2), this);
            player1Menu.openGUI(TradePlugin.getInstance());
        }
        if(player2Menu == null) {
            player2Menu = new TradeMenu(player2, getTradeInventoryTitle(player1), this);
            player2Menu.openGUI(TradePlugin.getInstance());
        }
    }

    /**
     * Skipped once the trade has ended; both menus must already exist from openTradeMenu.
     */
    private void updateTradeMenus() {
        if(!cancelled && !tradeSuccess) {
            player1Menu.redraw();
            player2Menu.redraw();
        }
    }

    public void playSound(Sound sound, float volume, float pitch) {
        player1.playSound(player1.getLocation(), sound, volume, pitch);
        player2.playSound(player2.getLocation(), sound, volume, pitch);
    }

    private void sendMessage(String msg) {
        player1.sendMessage(msg);
        player2.sendMessage(msg);
    }

    /**
     * Pads "  You" with spaces while the title length plus the name length is at most 30, then
     * appends the name. For a 6-letter name the padding stops at 25 characters, giving a
     * 31-character title.
     */
    private String getTradeInventoryTitle(Player toShowNameOnRight) {
        String title = "  You";

        while((title.length() + toShowNameOnRight.getName().length()) <= 30){
            title+=" ";
        }
        title += toShowNameOnRight.getName();

        // Only a title longer than 32 characters is cut, to its first 31.
        return title.length() <= 32 ? title : title.substring(0,31);
    }

    private void unregister() {
        TradePlugin.getInstance().unregisterTrade(this);
    }

    @Override
    public String toString() {
        return "player1=" + (player1 != null ? (player1.getName() + " valid=" + player1.isValid()) : "none")
                + ", player2=" + (player2 != null ? (player2.getName() + " valid=" + player2.isValid()) : "Null?") + ", Traded items=" + currentlyTradedItems.toString()
                + ", p1Accept=" + player1Accepted + " p2Accept=" + player2Accepted;
    }

    public Player getPlayer1() {
        return player1;
    }

    public Player getPlayer2() {
        return player2;
    }

    public TradeMenu getPlayer1Menu() {
        return player1Menu;
    }

    public TradeMenu getPlayer2Menu() {
        return player2Menu;
    }

    public Map<UUID, LinkedList<ItemStack>> getCurrentlyTradedItems() {
        return currentlyTradedItems;
    }

    public int getTradeCountdown() {
        return tradeCountdown;
    }

    public boolean isTradeSuccess() {
        return tradeSuccess;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isPlayer1Accepted() {
        return player1Accepted;
    }

    public boolean isPlayer2Accepted() {
        return player2Accepted;
    }

    public long getLastWindowUpdate() {
        return lastWindowUpdate;
    }

    /**
     * Any value below 10 makes toggleAccepted treat the countdown as running.
     */
    public void setTradeCountdown(int tradeCountdown) {
        this.tradeCountdown = tradeCountdown;
    }
}
