// Stand-in for Bukkit's ChatColor: the colours the plug-in uses, stripped again for the console.
package org.bukkit;

public enum ChatColor {
    RED('c'), GOLD('6'), YELLOW('e'), GREEN('a'), GRAY('7'), BOLD('l'), UNDERLINE('n');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }

    public static String stripColor(String text) {
        return text.replaceAll("(?i)\u00a7[0-9a-fk-or]", "");
    }

    public static String translateAlternateColorCodes(char altChar, String text) {
        return text.replaceAll("(?i)" + altChar + "([0-9a-fk-or])", "\u00a7$1");
    }
}
