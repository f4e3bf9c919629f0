// Replacement for CrankedUtils' InventoryItem, written from its callers: a stack in a GUI and
// what a click on it runs.
package net.selvalor.crankedutils.utils.cosmicgui;

import org.bukkit.inventory.ItemStack;

public class InventoryItem {
    private final ItemStack item;
    private Runnable clickAction;

    public InventoryItem(ItemStack item) {
        this.item = item;
    }

    public InventoryItem click(Runnable clickAction) {
        this.clickAction = clickAction;
        return this;
    }

    ItemStack getItem() {
        return item;
    }

    Runnable getClickAction() {
        return clickAction;
    }
}
