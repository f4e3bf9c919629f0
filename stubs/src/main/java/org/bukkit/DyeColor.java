// Stand-in for Bukkit's DyeColor: the pane colours, with the data value of their stained glass.
package org.bukkit;

public enum DyeColor {
    LIME(5), RED(14);

    private final byte woolData;

    DyeColor(int woolData) {
        this.woolData = (byte) woolData;
    }

    public byte getWoolData() {
        return woolData;
    }
}
