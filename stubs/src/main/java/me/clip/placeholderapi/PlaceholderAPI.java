// Stand-in for PlaceholderAPI: fills %server_online% and, given a player, %player_name%.
package me.clip.placeholderapi;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public final class PlaceholderAPI {
    public static String setPlaceholders(Player player, String text) {
        text = text.replace("%server_online%", String.valueOf(Bukkit.getOnlinePlayers().size()));
        return player == null ? text : text.replace("%player_name%", player.getName());
    }
}
