// Replacement for CrankedUtils' CosmicGUI, written from its callers: a menu of InventoryItems.
// Every click in an open GUI's view is cancelled; a click on a top slot whose item has a click
// action runs it, any other click goes to onUnknownItemClick. A close runs the close action once.
package net.selvalor.crankedutils.utils.cosmicgui;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.java.JavaPlugin;

public class CosmicGUI {
    private static final Map<Inventory, CosmicGUI> openGUIs = new HashMap<>();
    private static JavaPlugin listeningFor;

    protected final Player player;
    protected final String title;
    protected final Inventory inventory;
    private final Map<Integer, InventoryItem> inventoryItems = new HashMap<>();
    private Runnable onClose;

    public CosmicGUI(Player player, String title, int size) {
        this.player = player;
        this.title = title;
        this.inventory = Bukkit.createInventory(player, size, title);
    }

    public void setItem(int slot, InventoryItem item) {
        inventoryItems.put(slot, item);
        inventory.setItem(slot, item.getItem());
    }

    public Map<Integer, InventoryItem> getInventoryItems() {
        return inventoryItems;
    }

    public void setOnClose(Runnable onClose) {
        this.onClose = onClose;
    }

    public void redraw() {
        inventoryItems.forEach((slot, item) -> inventory.setItem(slot, item.getItem()));
    }

    public void onUnknownItemClick(InventoryClickEvent event) {
    }

    public void openGUI(JavaPlugin plugin) {
        if (listeningFor != plugin) {
            Bukkit.getPluginManager().registerEvents(new GUIListener(), plugin);
            listeningFor = plugin;
        }
        redraw();
        openGUIs.put(inventory, this);
        player.openInventory(inventory);
    }

    private static class GUIListener implements Listener {
        @EventHandler
        public void onClick(InventoryClickEvent event) {
            CosmicGUI gui = openGUIs.get(event.getInventory());
            if (gui == null) {
                return;
            }
            event.setCancelled(true);
            InventoryItem item = event.getRawSlot() < gui.inventory.getSize() ? gui.inventoryItems.get(event.getRawSlot()) : null;
            if (item != null && item.getClickAction() != null) {
                item.getClickAction().run();
            } else {
                gui.onUnknownItemClick(event);
            }
        }

        @EventHandler
        public void onClose(InventoryCloseEvent event) {
            CosmicGUI gui = openGUIs.remove(event.getInventory());
            if (gui != null && gui.onClose != null) {
                gui.onClose.run();
            }
        }
    }
}
