/*
 * Handles the reload command by having the plug-in reload, then telling whoever sent it whether
 * PlaceholderAPI is now active.
 */
package com.mc.announcebarZ;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

/**
 * Runs /announcebarreload: reloads the config and tells the sender.
 */
public class ReloadCommand implements CommandExecutor {
    private final AnnounceBossBarZ plugin;

    public ReloadCommand(AnnounceBossBarZ plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        plugin.reload();
        sender.sendMessage("AnnounceBossBarZ was reloaded. PlaceholderAPI is "
            + (plugin.isPapiEnabled() ? "enabled." : "not enabled."));
        // Returning true means Bukkit shows no usage text, whatever arguments were typed.
        return true;
    }
}
