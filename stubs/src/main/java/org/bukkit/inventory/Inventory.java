// Stand-in for a Bukkit inventory: titled slots.
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.HashMap;

public class Inventory {
    private final String title;
    private final ItemStack[] contents;

    public Inventory(int size, String title) {
        this.title = title;
        this.contents = new ItemStack[size];
    }

    public String getTitle() {
        return title;
    }

    public int getSize() {
        return contents.length;
    }

    public ItemStack getItem(int slot) {
        return contents[slot];
    }

    public void setItem(int slot, ItemStack item) {
        contents[slot] = item;
    }

    public void clear() {
        Arrays.fill(contents, null);
    }

    /**
     * Each stack goes into the first empty slot; the ones that find none are returned by index.
     */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int slot = Arrays.asList(contents).indexOf(null);
            if (slot < 0) {
                leftover.put(i, items[i]);
            } else {
                contents[slot] = items[i];
            }
        }
        return leftover;
    }
}
