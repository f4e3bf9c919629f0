// Stand-in for Bukkit's FixedMetadataValue.
package org.bukkit.metadata;

import org.bukkit.plugin.java.JavaPlugin;

public class FixedMetadataValue {
    private final Object value;

    /**
     * The owning plugin is ignored.
     */
    public FixedMetadataValue(JavaPlugin owningPlugin, Object value) {
        this.value = value;
    }

    public String asString() {
        return String.valueOf(value);
    }
}
