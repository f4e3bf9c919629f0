// Stand-in for the Minecraft server: loads Essentials and the plug-in of plugin.yml, runs the
// scheduler's ticks, and reads players' actions one a line from its console (see README).
package org.bukkit;

import com.earth2me.essentials.Essentials;
import com.earth2me.essentials.User;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

public class Server {
    final Map<String, Player> players = new LinkedHashMap<>();
    final PluginManager pluginManager = new PluginManager();
    private final Map<String, World> worlds = new HashMap<>();
    private final List<Runnable> tasks = new ArrayList<>();
    private final Essentials essentials = new Essentials();
    private final JavaPlugin plugin;
    private final CommandSender console = message -> System.out.println("[console] " + ChatColor.stripColor(message));
    private long tick;

    @SuppressWarnings("unchecked")
    public Server(File folder) throws ReflectiveOperationException {
        Bukkit.server = this;
        essentials.init("Essentials", new File(folder, "plugins/Essentials"), Collections.emptyMap());
        pluginManager.enablePlugin(essentials);

        Map<String, Object> description = (Map<String, Object>) new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).newInstance();
        String name = (String) description.get("name");
        plugin.init(name, new File(folder, "plugins/" + name), (Map<String, Map<String, Object>>) description.get("commands"));
        pluginManager.enablePlugin(plugin);
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File(args.length > 0 ? args[0] : "target/server"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            System.out.println("> " + line);
            try {
                server.execute(line);
            } catch (RuntimeException e) {
                e.printStackTrace(System.out);
            }
        }
        server.stop();
    }

    public void execute(String line) throws InterruptedException {
        String[] w = line.trim().split("\\s+");
        Player player = w.length > 1 ? players.get(w[1]) : null;
        switch (w[0]) {
            case "join":
                players.put(w[1], new Player(w[1], w.length > 5 ? location(w) : new Location(world("world"), 0, 64, 0)));
                break;
            case "move":
                player.teleport(location(w));
                break;
            case "give":
                player.getInventory().addItem(stack(w));
                break;
            case "console":
                dispatch(console, w, 1);
                break;
            case "tab":
                String[] args = Arrays.copyOfRange(w, 3, w.length);
                System.out.println("[tab] " + plugin.getCommand(w[2].substring(1)).tabComplete(player, w[2].substring(1), args.length > 0 ? args : new String[] {""}));
                break;
            case "click":
                // Only the event is fired: unlike a server, no item moves even when no listener
                // cancels the click.
                pluginManager.callEvent(new InventoryClickEvent(player.getOpenInventory(), Integer.parseInt(w[2])));
                break;
            case "close":
                player.closeInventory();
                break;
            case "open":
                player.openInventory(Bukkit.createInventory(player, 27, line.trim().split("\\s+", 3)[2]));
                break;
            case "damage":
                // Only the event is fired; a server would also take health when the event is not
                // cancelled.
                pluginManager.callEvent(new EntityDamageEvent(player));
                break;
            case "pickup":
                PlayerPickupItemEvent pickup = new PlayerPickupItemEvent(player);
                pluginManager.callEvent(pickup);
                if (!pickup.isCancelled()) {
                    player.getInventory().addItem(stack(w));
                }
                break;
            case "tpa":
                essentials.getUser(players.get(w[2])).requestTeleport(essentials.getUser(player), false);
                break;
            case "quit":
                // No PlayerQuitEvent is fired here, unlike a server; listeners see only the close
                // of the open view.
                player.quit();
                players.remove(w[1]);
                break;
            case "show":
                show(player);
                break;
            case "tick":
                for (int i = w.length > 1 ? Integer.parseInt(w[1]) : 1; i > 0; i--) {
                    tick();
                }
                break;
            default:
                if (players.containsKey(w[0]) && w.length > 1) {
                    dispatch(players.get(w[0]), w, 1);
                } else {
                    System.out.println("Unknown action: " + line);
                }
        }
    }

    public void stop() {
        pluginManager.disablePlugins();
    }

    public BukkitTask schedule(Runnable task, long delay, long period) {
        long[] next = {tick + delay};
        Runnable due = () -> {
            if (tick >= next[0]) {
                next[0] += period;
                task.run();
            }
        };
        tasks.add(due);
        return () -> tasks.remove(due);
    }

    /**
     * One tick takes 50 ms of real time, as on a server, since the plug-in times itself by the clock.
     */
    private void tick() throws InterruptedException {
        tick++;
        Thread.sleep(50);
        for (Runnable task : new ArrayList<>(tasks)) {
            if (tasks.contains(task)) {
                task.run();
            }
        }
    }

    private void dispatch(CommandSender sender, String[] w, int at) {
        PluginCommand command = plugin.getCommand(w[at].substring(1));
        if (command == null) {
            sender.sendMessage("Unknown command.");
        } else {
            command.execute(sender, w[at].substring(1), Arrays.copyOfRange(w, at + 1, w.length));
        }
    }

    private World world(String name) {
        return worlds.computeIfAbsent(name, World::new);
    }

    private Location location(String[] w) {
        return new Location(world(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]), Double.parseDouble(w[5]));
    }

    private static ItemStack stack(String[] w) {
        return new ItemStack(Material.valueOf(w[2].toUpperCase()), w.length > 3 ? Integer.parseInt(w[3]) : 1);
    }

    private void show(Player player) {
        if (player.getOpenInventory() != null) {
            System.out.println("view '" + player.getOpenInventory().getTopInventory().getTitle() + "'");
            print("top", player.getOpenInventory().getTopInventory());
        }
        print("inv", player.getInventory());
        User requester = essentials.getUser(player).getTeleportRequest();
        if (requester != null) {
            System.out.println("tpa request from " + requester.getName());
        }
    }

    private static void print(String side, Inventory inventory) {
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item != null) {
                String name = item.getItemMeta().getDisplayName();
                System.out.println(side + " " + slot + " " + item.getType() + ":" + item.getDurability() + " x" + item.getAmount()
                        + (name == null ? "" : " " + ChatColor.stripColor(name)));
            }
        }
    }
}
