// Replacement for CrankedUtils' Clickable, written from its callers: a chat line that runs a
// command when clicked and shows a text on hover.
package net.selvalor.crankedutils.utils;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class Clickable {
    private final TextComponent component;

    public Clickable(String text, String hover, String command) {
        component = new TextComponent(TextComponent.fromLegacyText(text));
        component.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, command));
        component.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, TextComponent.fromLegacyText(ChatColor.translateAlternateColorCodes('&', hover))));
    }

    public void sendToPlayer(Player player) {
        player.spigot().sendMessage(component);
    }
}
