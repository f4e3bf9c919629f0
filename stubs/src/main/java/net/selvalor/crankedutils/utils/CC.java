// Replacement for CrankedUtils' CC, written from its callers: chat colour shorthands.
package net.selvalor.crankedutils.utils;

import org.bukkit.ChatColor;

public class CC {
    public static final String Red = ChatColor.RED.toString();
    public static final String RedB = Red + ChatColor.BOLD;
    public static final String Yellow = ChatColor.YELLOW.toString();
    public static final String YellowB = Yellow + ChatColor.BOLD;
    public static final String Green = ChatColor.GREEN.toString();
    public static final String GreenB = Green + ChatColor.BOLD;
    public static final String Gray = ChatColor.GRAY.toString();
}
