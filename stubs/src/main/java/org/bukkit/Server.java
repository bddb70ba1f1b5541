// Stand-in for the Bukkit API.
package org.bukkit;

import java.util.Collection;
import org.bukkit.boss.*;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Only four of Bukkit Server's methods.
 */
public interface Server {
    PluginManager getPluginManager();

    BukkitScheduler getScheduler();

    Collection<? extends Player> getOnlinePlayers();

    BossBar createBossBar(String title, BarColor color, BarStyle style, BarFlag... flags);
}
