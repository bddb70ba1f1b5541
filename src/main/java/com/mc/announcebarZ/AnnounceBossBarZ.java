package com.mc.announcebarZ;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

/**
 * Shows configured messages to all online players as boss bars, one at a time on a fixed timer,
 * with a random color and style for each.
 */
public class AnnounceBossBarZ extends JavaPlugin {
    private FileConfiguration config;
    private List<String> announcements;
    private List<BarColor> colors;
    private List<BarStyle> styles;
    private BossBar activeBar;
    private int currentIndex = 0;
    private boolean randomOrder;
    private Random random;
    private boolean papiEnabled = false;
    private BukkitTask updateTask;
    private String currentRawMessage = "";

    @Override
    public void onEnable() {
        // Save default config if it doesn't exist
        saveDefaultConfig();
        
        // Load config
        config = getConfig();

        // Check for PlaceholderAPI
        if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
            papiEnabled = true;
            getLogger().info("PlaceholderAPI found! Placeholder support enabled.");
        } else {
            getLogger().info("PlaceholderAPI not found. Placeholders will not be processed.");
        }

        // Load announcements
        announcements = config.getStringList("announcements.messages");
        random = new Random();

        // Load random order setting
        randomOrder = config.getBoolean("announcements.random-order", false);

        // Load colors
        colors = new ArrayList<>();
        for (String colorName : config.getStringList("announcements.colors")) {
            try {
                // Upper-casing lets the config use names like "red"; unknown names are logged and
                // skipped.
                colors.add(BarColor.valueOf(colorName.toUpperCase()));
            } catch (IllegalArgumentException e) {
                getLogger().warning("Invalid bar color: " + colorName);
            }
        }

        // Load styles
        styles = new ArrayList<>();
        for (String styleName : config.getStringList("announcements.styles")) {
            try {
                styles.add(BarStyle.valueOf(styleName.toUpperCase()));
            } catch (IllegalArgumentException e) {
                getLogger().warning("Invalid bar style: " + styleName);
            }
        }

        // Default fallbacks if lists are empty
        if (colors.isEmpty()) {
            colors.add(BarColor.PURPLE);
        }
        if (styles.isEmpty()) {
            styles.add(BarStyle.SOLID);
        }
        // Stops here before the command and timer are set up, since picking a message from an
        // empty list would throw on every tick of the timer.
        if (announcements.isEmpty()) {
            getLogger().warning("No announcements found in config! Plugin will be disabled.");
            getServer().getPluginManager().disablePlugin(this);
            return;
        }

        // Register command
        getCommand("announcebarreload").setExecutor(new ReloadCommand(this));

        // Start announcement task
        startAnnouncementTask();

        getLogger().info("AnnounceBossBarZ has been enabled!");
    }

    @Override
    public void onDisable() {
        // Cancel update task and remove active boss bar
        if (updateTask != null && !updateTask.isCancelled()) {
            updateTask.cancel();
        }

        if (activeBar != null) {
            activeBar.removeAll();
            activeBar = null;
        }
        getLogger().info("AnnounceBossBarZ has been disabled!");
    }

    public void reload() {
        // First, cancel any running tasks
        Bukkit.getScheduler().cancelTasks(this);
        updateTask = null;

        // Remove any active boss bar
        if (activeBar != null) {
            activeBar.removeAll();
            activeBar = null;
        }

        // Reload the config from file
        reloadConfig();
        config = getConfig();

        // Check for PlaceholderAPI again
        if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
            papiEnabled = true;
            getLogger().info("PlaceholderAPI found! Placeholder support enabled.");
        } else {
            // Set explicitly here because the flag may still be true from an earlier load.
            papiEnabled = false;
            getLogger().info("PlaceholderAPI not found. Placeholders will not be processed.");
        }

        // Reload announcements
        announcements = config.getStringList("announcements.messages");
        
        // Reload random order setting
        randomOrder = config.getBoolean("announcements.random-order", false);

        // Reload colors
        colors.clear();
        for (String colorName : config.getStringList("announcements.colors")) {
            try {
                colors.add(BarColor.valueOf(colorName.toUpperCase()));
            } catch (IllegalArgumentException e) {
                getLogger().warning("Invalid bar color: " + colorName);
            }
        }

        // Reload styles
        styles.clear();
        for (String styleName : config.getStringList("announcements.styles")) {
            try {
                styles.add(BarStyle.valueOf(styleName.toUpperCase()));
            } catch (IllegalArgumentException e) {
                getLogger().warning("Invalid bar style: " + styleName);
            }
        }

        // Default fallbacks if lists are empty
        if (colors.isEmpty()) {
            colors.add(BarColor.PURPLE);
        }
        if (styles.isEmpty()) {
            styles.add(BarStyle.SOLID);
        }

        // With no messages, the plugin stays enabled but no timer runs until a later reload finds
        // messages.
        if (!announcements.isEmpty()) {
            // Restart the announcement task with new settings
            startAnnouncementTask();
            getLogger().info("AnnounceBossBarZ has been reloaded!");
        } else {
            getLogger().warning("No announcements found in config after reload!");
        }
    }

    private void startAnnouncementTask() {
        int interval = config.getInt("announcements.interval", 3);
        int displayTime = config.getInt("announcements.display-time", 5);

        new BukkitRunnable() {
            @Override
            public void run() {
                displayNextAnnouncement();
                BossBar shownBar = activeBar;
                
                // Schedule removal after display time
                new BukkitRunnable() {
                    @Override
                    public void run() {
                        if (activeBar != shownBar) {
                            return;
                        }
                        if (activeBar != null) {
                            activeBar.removeAll();
                            activeBar = null;
                        }
                        // Stops title refreshes together with the bar they belong to.
                        if (updateTask != null && !updateTask.isCancelled()) {
                            updateTask.cancel();
                            updateTask = null;
                        }
                    }
                }.runTaskLater(AnnounceBossBarZ.this, displayTime * 20L);
            }
        }.runTaskTimer(this, 20L, interval * 20L);
    }

    private void displayNextAnnouncement() {
        String rawMessage;
        
        // Get message based on order preference
        if (randomOrder) {
            // Pick a random announcement
            rawMessage = announcements.get(random.nextInt(announcements.size()));
        } else {
            // Sequential order; the list may have shrunk after a reload
            if (currentIndex >= announcements.size()) {
                currentIndex = 0;
            }
            rawMessage = announcements.get(currentIndex);
            // Wraps back to the start, e.g. with 3 messages index 2 shows, then the index becomes
            // 0.
            currentIndex = (currentIndex + 1) % announcements.size();
        }
        
        // Store the raw message for placeholder updates
        currentRawMessage = rawMessage;
        
        // Pick random color and style
        BarColor color = colors.get(random.nextInt(colors.size()));
        BarStyle style = styles.get(random.nextInt(styles.size()));

        // Remove old bar if exists
        if (activeBar != null) {
            // Hides the previous bar from all its players before the field is replaced by a new
            // bar.
            activeBar.removeAll();
        }
        
        // Cancel old update task if exists
        if (updateTask != null && !updateTask.isCancelled()) {
            updateTask.cancel();
        }

        // Process placeholders in the message
        String processedMessage = processMessage(rawMessage);

        // Create and show new boss bar
        activeBar = Bukkit.createBossBar(
            processedMessage,
            color,
            style
        );

        // Set progress from config, clamped to 0..1
        double progress = config.getDouble("announcements.progress", 1.0);
        // Bukkit accepts progress only in 0..1, e.g. 1.5 becomes 1.0 and -0.2 becomes 0.0.
        activeBar.setProgress(Math.min(1.0, Math.max(0.0, progress)));

        // Add all online players
        for (Player player : Bukkit.getOnlinePlayers()) {
            // Only players online at this moment are added; players who join later see the next
            // announcement.
            activeBar.addPlayer(player);
        }
        
        // Setup placeholder update task if PAPI is enabled
        if (papiEnabled && activeBar != null) {
            startPlaceholderUpdateTask();
        }
    }
    
    private void startPlaceholderUpdateTask() {
        // Update placeholders every 5 seconds (100 ticks)
        updateTask = new BukkitRunnable() {
            @Override
            public void run() {
                // The removal task clears the bar, so the updater stops itself on the next run.
                if (activeBar == null) {
                    this.cancel();
                    return;
                }
                
                // Process placeholders in the message
                String updatedMessage = processMessage(currentRawMessage);
                activeBar.setTitle(updatedMessage);
            }
        }.runTaskTimer(this, 100L, 100L);
    }
    
    private String processMessage(String rawMessage) {
        String message = rawMessage;
        
        // Apply PlaceholderAPI if enabled
        if (papiEnabled) {
            // Process with null player for global placeholders
            message = PlaceholderAPI.setPlaceholders(null, message);
            
            // If placeholders remain and players exist, process with the first online player
            if (message.contains("%") && !Bukkit.getOnlinePlayers().isEmpty()) {
                // Player-specific values come from whichever player the iterator yields first and
                // are shown to everyone.
                Player firstPlayer = Bukkit.getOnlinePlayers().iterator().next();
                message = PlaceholderAPI.setPlaceholders(firstPlayer, message);
            }
        }
        
        // Translate color codes
        message = ChatColor.translateAlternateColorCodes('&', message);
        
        return message;
    }
    
    public boolean isPapiEnabled() {
        return papiEnabled;
    }
}
