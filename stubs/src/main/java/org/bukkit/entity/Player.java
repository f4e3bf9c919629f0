// Stand-in for a Bukkit player: what they are sent prints as "[NAME] text" on the console.
package org.bukkit.entity;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.plugin.java.JavaPlugin;

public class Player implements CommandSender {
    private final String name;
    private final UUID uniqueId = UUID.randomUUID();
    private final Inventory inventory = new Inventory(36, "container.inventory");
    private final Map<String, FixedMetadataValue> metadata = new HashMap<>();
    private Location location;
    private InventoryView openInventory;
    private boolean valid = true;

    public Player(String name, Location location) {
        this.name = name;
        this.location = location;
    }

    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public Location getLocation() {
        return location;
    }

    public World getWorld() {
        return location.getWorld();
    }

    public void teleport(Location location) {
        this.location = location;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public InventoryView getOpenInventory() {
        return openInventory;
    }

    /**
     * Opens only when no listener cancels the InventoryOpenEvent; the view open before is closed.
     */
    public void openInventory(Inventory top) {
        // Unlike CraftBukkit, which closes the current view before firing the open event, this
        // stub fires the event first, so a cancelled open leaves the old view in place.
        InventoryOpenEvent event = new InventoryOpenEvent(this, top);
        Bukkit.getPluginManager().callEvent(event);
        if (!event.isCancelled()) {
            closeInventory();
            openInventory = new InventoryView(this, top, inventory);
        }
    }

    public void closeInventory() {
        if (openInventory != null) {
            Inventory top = openInventory.getTopInventory();
            openInventory = null;
            Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(top));
        }
    }

    /**
     * Leaving the server: the open inventory closes first, as on a server.
     */
    public void quit() {
        closeInventory();
        valid = false;
    }

    public boolean isValid() {
        return valid;
    }

    /**
     * Always true here; Bukkit gives false for a player hidden with hidePlayer.
     */
    public boolean canSee(Player player) {
        return true;
    }

    public void updateInventory() {
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
    }

    @Override
    public void sendMessage(String message) {
        System.out.println("[" + name + "] " + ChatColor.stripColor(message));
    }

    public Spigot spigot() {
        return new Spigot();
    }

    public class Spigot {
        public void sendMessage(BaseComponent... components) {
            for (BaseComponent component : components) {
                System.out.println("[" + name + "] " + component.toPlainText() + " (click: " + component.getClickEvent().getValue()
                        + ", hover: " + TextComponent.toPlainText(component.getHoverEvent().getValue()) + ")");
            }
        }
    }

    public boolean hasMetadata(String key) {
        return metadata.containsKey(key);
    }

    public List<FixedMetadataValue> getMetadata(String key) {
        return metadata.containsKey(key) ? Collections.singletonList(metadata.get(key)) : Collections.emptyList();
    }

    public void setMetadata(String key, FixedMetadataValue value) {
        metadata.put(key, value);
    }

    /**
     * The plugin is ignored and each key holds one value; Bukkit keeps a value per plugin and
     * removes only that plugin's.
     */
    public void removeMetadata(String key, JavaPlugin plugin) {
        metadata.remove(key);
    }
}
