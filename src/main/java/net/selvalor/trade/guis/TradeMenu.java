/*
 * Renders one player's view of a trade in a six-row chest and turns clicks into trade changes.
 * Each participant has their own TradeMenu, and redraw rebuilds it from the PlayerTrade: accept
 * panes in slots 0 and 8, the viewer's offered items on the left, the other player's on the right,
 * and a divider column between. Clicking an item in one's own inventory offers it, clicking one's
 * own offered item takes it back, and closing the menu cancels the trade.
 */
package net.selvalor.trade.guis;

import com.google.common.collect.Lists;

import java.util.List;

import net.selvalor.crankedutils.utils.CC;
import net.selvalor.crankedutils.utils.cosmicgui.CosmicGUI;
import net.selvalor.crankedutils.utils.cosmicgui.InventoryItem;
import net.selvalor.crankedutils.utils.items.ItemBuilder;
import net.selvalor.trade.struct.PlayerTrade;

import org.bukkit.DyeColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

public class TradeMenu extends CosmicGUI {
    /**
     * Columns 1-3 of the top row plus columns 0-3 of the other five rows, 23 slots in all; offered
     * items past the 23rd are not drawn.
     */
    public static List<Integer> leftTradingSlots = Lists.newArrayList(1, 2, 3, 9, 10, 11, 12, 18, 19, 20, 21, 27, 28, 29, 30, 36, 37, 38, 39, 45, 46, 47, 48);
    /**
     * Mirror on columns 5-8, also 23 slots, leaving slot 8 for the other player's accept pane.
     */
    private static final List<Integer> rightTradingSlots = Lists.newArrayList(5, 6, 7, 14, 15, 16, 17, 23, 24, 25, 26, 32, 33, 34, 35, 41, 42, 43, 44, 50, 51, 52, 53);

    private final PlayerTrade trade;
    private final InventoryItem dividerItem = new InventoryItem(new ItemBuilder(new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 7)).setName(" ").build());

    private long lastClick = 0;
    private long lastItemModified;

    public PlayerTrade getTrade() {
        return this.trade;
    }

    public TradeMenu(Player player, String title, PlayerTrade trade) {
        super(player, title, 6 * 9);
        this.trade = trade;

        // Closing the menu for any reason cancels the whole trade on behalf of this viewer.
        setOnClose(() -> {
            this.trade.cancelTrade(this.player);
        });
    }

    @Override
    public void redraw() {
        inventory.clear();
        // Registered click handlers are cleared along with the contents, so handlers of items no
        // longer offered cannot fire.
        getInventoryItems().clear();
        updateToggleButtons();

        drawItemsPlayerIsTrading(player, leftTradingSlots);
        drawItemsPlayerIsTrading(trade.getOppositePlayer(player), rightTradingSlots);
        setDividers();
        player.updateInventory();
    }

    public void updateToggleButtons() {
        setItem(0, getAcceptedPane(player).click(() -> {
            if(!checkCanClick(false)) return;

            trade.toggleAccepted(player);
            redraw();
        }));

        // The other player's pane has no click action and only shows their accepted state.
        Player opposite = trade.getOppositePlayer(player);
        setItem(8, getAcceptedPane(opposite));
    }

    private boolean checkCanClick(boolean modified) {
        // Each field holds the earliest millisecond at which the next click of its kind is
        // accepted, zero meaning none yet; a toggle at time T sets lastClick to T+500, so a second
        // toggle at T+300 is refused, while item moves use a 100 ms window.
        if((modified ? lastItemModified : lastClick) != 0 && (modified ? lastItemModified : lastClick) > System.currentTimeMillis()) {
            player.sendMessage(CC.Red + "You are clicking too fast! Please slow it down.");
            return false;
        }

        if(modified) lastItemModified = System.currentTimeMillis() + 100;
        else lastClick = System.currentTimeMillis() + 500;
        return true;
    }

    @Override
    public void onUnknownItemClick(InventoryClickEvent event) {
        ItemStack item = event.getCurrentItem();

        // Acts only when the owner clicks a non-empty item in their own bottom inventory while
        // this menu, matched by title, is the top inventory.
        if(item != null && item.getType() != Material.AIR && event.getInventory() != null && event.getInventory().getTitle().equals(title) && event.getWhoClicked().equals(player) && event.getClickedInventory() != null && event.getClickedInventory().getTitle().equals("container.inventory") && event.getClickedInventory().equals(player.getOpenInventory().getBottomInventory())) { // Their clicked item is on their INVENTORY meaning they are putting an item into the trade
            // The trade check runs before the cooldown, so a refused item does not start the 100
            // ms window.
            if(!trade.canTradeItem(player, item)) return;
            if(!checkCanClick(true)) return;

            player.getInventory().setItem(event.getSlot(), null);
            trade.addItemToTradeList(player, item);
            redraw();
        }
    }

    private void drawItemsPlayerIsTrading(Player player, List<Integer> slotsToUse) {
        List<ItemStack> itemsInTrade = trade.getCurrentlyTradedItems().get(player.getUniqueId());
        if(itemsInTrade == null || itemsInTrade.isEmpty()) return;

        int itemIndex = 0;
        for(Integer slot : slotsToUse) {
            if(itemIndex >= itemsInTrade.size()) break;

            ItemStack tradeItem = itemsInTrade.get(itemIndex++);
            InventoryItem invItem = new InventoryItem(tradeItem);

            // Only the viewer's own offered items get a handler returning them; the other player's
            // items are display-only.
            if(player.equals(this.player)) { // It's their own item, set it to clickable and remove it from the trade.
                invItem.click(() -> {
                    if(!checkCanClick(true)) return;
                    trade.returnItemFromTradeList(this.player, tradeItem);
                    redraw();
                });
            }

            setItem(slot, invItem);
        }
    }

    public void setDividers() {
        int slot = 4;
        for(int i = 0; i < 6; i++) {
            // Column 4 gives slots 4, 13, 22, 31, 40 and 49; the size check stops early for a
            // smaller inventory.
            int newSlot = (i * 9) + slot;
            if(newSlot >= this.inventory.getSize()) {
                break;
            }
            setItem(newSlot, dividerItem);
        }
    }

    public InventoryItem getAcceptedPane(Player playerFor) {
        boolean hasAccepted = trade.hasAccepted(playerFor);
        // The pane's stack size shows the trade countdown, and its colour is lime once accepted,
        // red otherwise.
        return new InventoryItem(new ItemBuilder(Material.STAINED_GLASS_PANE, trade.getTradeCountdown())
                .setName(hasAccepted ? CC.GreenB + "Trade Accepting..." : CC.YellowB + "Click to Accept")
                .addLoreLine(hasAccepted ? CC.Gray + "Modify the trade to cancel." : CC.Gray + "Click to accept the trade.")
                .setColor(hasAccepted ? DyeColor.LIME : DyeColor.RED)
                .build());
    }
}
