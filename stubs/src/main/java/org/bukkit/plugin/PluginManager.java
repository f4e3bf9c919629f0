// Stand-in for Bukkit's PluginManager: enabled plug-ins and their @EventHandler methods, called
// in priority order; an ignoreCancelled handler is skipped for a cancelled event.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
    private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
    private final List<Map.Entry<Listener, Method>> handlers = new ArrayList<>();

    public void enablePlugin(JavaPlugin plugin) {
        plugins.put(plugin.getName(), plugin);
        plugin.onEnable();
    }

    /**
     * Calls onDisable in load order and leaves handlers registered; Bukkit goes in reverse order
     * and unregisters them.
     */
    public void disablePlugins() {
        plugins.values().forEach(JavaPlugin::onDisable);
    }

    public JavaPlugin getPlugin(String name) {
        return plugins.get(name);
    }

    /**
     * The plugin argument is ignored; Bukkit rejects a disabled plugin's listener.
     */
    public void registerEvents(Listener listener, JavaPlugin plugin) {
        for (Method method : listener.getClass().getDeclaredMethods()) {
            if (method.isAnnotationPresent(EventHandler.class)) {
                method.setAccessible(true);
                handlers.add(new SimpleEntry<>(listener, method));
            }
        }
        handlers.sort(Comparator.comparing(handler -> handler.getValue().getAnnotation(EventHandler.class).priority()));
    }

    public void callEvent(Event event) {
        for (Map.Entry<Listener, Method> handler : new ArrayList<>(handlers)) {
            Method method = handler.getValue();
            if (method.getParameterTypes()[0].isInstance(event)
                    && !(method.getAnnotation(EventHandler.class).ignoreCancelled() && event.isCancelled())) {
                try {
                    method.invoke(handler.getKey(), event);
                } catch (ReflectiveOperationException e) {
                    Bukkit.getLogger().log(Level.SEVERE, "Could not pass " + event.getClass().getSimpleName() + " to " + method, e.getCause());
                }
            }
        }
    }
}
