/*
 * Drives the compiled plug-in end to end. Each test writes an announcements section into the
 * plug-in's config.yml under a temporary plugins folder, builds a fresh server, loads
 * target/classes and joins one player. It then advances ticks or sends console lines and checks
 * that player's bar fields or the console messages. The config must be written before loading,
 * because load calls onEnable at once.
 */
package com.mc.announcebarZ;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.*;
import java.util.List;
import org.bukkit.boss.*;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.StandInServer;
import standin.StandInServer.Person;

/**
 * Runs the plug-in from target/classes in the stand-in server.
 */
class AnnounceBossBarZTest {
    @TempDir
    Path dir;
    StandInServer server;

    /**
     * Returns the first player to join. Calling it again replaces server with a new one over the
     * same folder, so a file written earlier stays when config is null.
     */
    Person start(boolean papi, String config) throws Exception {
        if (config != null) {
            write(config);
        }
        server = new StandInServer(dir.toFile(), papi);
        server.load(new File("target/classes"));
        server.dispatch("join Alex");
        return server.players.get(0);
    }

    void write(String config) throws Exception {
        Path folder = Files.createDirectories(dir.resolve("AnnounceBossBarZ"));
        // The given text is appended under an announcements key, so each of its lines must start
        // with two spaces to sit inside that key, as in "  messages: [A]".
        Files.writeString(folder.resolve("config.yml"), "announcements:\n" + config);
    }

    @Test
    void enableWritesTheDefaultConfigAndKeepsAnEditedOne() throws Exception {
        start(false, null);
        // Equal text shows that enabling with no file present copied the bundled config.yml
        // unchanged.
        assertEquals(Files.readString(Path.of("src/main/resources/config.yml")),
            Files.readString(dir.resolve("AnnounceBossBarZ/config.yml")));
        Person alex = start(false, "  messages: [Edited]\n");
        server.tick(20);
        assertEquals("Edited", alex.bar.title);
    }

    @Test
    void showsMessagesInTurnToEveryoneAndRemovesThem() throws Exception {
        Person alex = start(false, "  messages: ['&aOne', '%player_name%']\n  interval: 2\n  display-time: 1\n");
        server.dispatch("join Sam");
        Person sam = server.players.get(1);
        // With interval 2 and display-time 1 the trace runs at 20 ticks per unit: the bar appears
        // at tick 20, is gone at 40, the second message shows at 60 and the list wraps back to the
        // first at 100.
        server.tick(19);
        assertNull(alex.bar);
        server.tick(1);
        assertEquals("\u00a7aOne", alex.bar.title);
        server.tick(20);
        assertNull(sam.bar);
        server.tick(20);
        // Without PlaceholderAPI the placeholder is shown exactly as written.
        assertEquals("%player_name%", sam.bar.title);
        server.tick(40);
        assertEquals("\u00a7aOne", alex.bar.title);
        // With only messages set, the default timing still has the second message on screen by
        // tick 120.
        alex = start(false, "  messages: [A, B]\n");
        server.tick(120);
        assertEquals("B", alex.bar.title);
    }

    @Test
    void skipsBadColorAndStyleNamesAndClampsProgress() throws Exception {
        // Every color and style name is invalid, so the checks below see the fallbacks, and a
        // progress above 1 is cut to 1.0.
        Person alex = start(false, "  messages: [A]\n  colors: [nope]\n  styles: [bad]\n  progress: 1.5\n");
        server.tick(20);
        assertEquals(BarColor.PURPLE, alex.bar.color);
        assertEquals(BarStyle.SOLID, alex.bar.style);
        assertEquals(1.0, alex.bar.progress);
    }

    @Test
    void randomOrderShowsOnlyConfiguredMessages() throws Exception {
        Person alex = start(false, "  messages: [A, B]\n  random-order: true\n");
        for (int i = 0; i < 10; i++) {
            // Checks fall at ticks 20, 80, 140 and on to 560; the bar must be showing at each, or
            // reading its title throws.
            server.tick(i == 0 ? 20 : 60);
            assertTrue(List.of("A", "B").contains(alex.bar.title));
        }
    }

    @Test
    void placeholderApiFillsPlaceholdersAndRefreshesTheTitle() throws Exception {
        // With PlaceholderAPI reported present, the first placeholder takes each viewer's own name
        // and the second the player count: two at tick 20.
        Person alex = start(true, "  messages: ['%player_name% of %server_online%']\n  interval: 20\n  display-time: 10\n");
        server.dispatch("join Sam");
        server.tick(20);
        assertEquals("Alex of 2", alex.bar.title);
        server.dispatch("join Bob");
        // At tick 120 the bar made at tick 20 is still up, yet it reads 3, so the title is filled
        // in again while shown, not only when created.
        server.tick(100);
        assertEquals("Alex of 3", alex.bar.title);
    }

    @Test
    void reloadAnswersAndShowsTheEditedMessages() throws Exception {
        Person alex = start(false, "  messages: [A, B]\n");
        server.tick(20);
        write("  messages: [New]\n");
        // The reply lands in the console's messages because dispatch runs every plug-in command as
        // the console.
        server.dispatch("announcebarreload");
        assertEquals(List.of("AnnounceBossBarZ was reloaded. PlaceholderAPI is not enabled."), server.console.messages);
        server.tick(20);
        assertEquals("New", alex.bar.title);
        write("  messages: []\n");
        // An empty list after a reload takes the bar away but leaves the plug-in registered,
        // unlike an empty list at enable below.
        server.dispatch("announcebarreload");
        server.tick(200);
        assertNull(alex.bar);
        assertTrue(server.plugins.containsKey("AnnounceBossBarZ"));
    }

    @Test
    void disablesItselfWithoutMessages() throws Exception {
        Person alex = start(false, "  messages: []\n");
        server.tick(100);
        assertNull(alex.bar);
        assertFalse(server.plugins.containsKey("AnnounceBossBarZ"));
    }

    @Test
    void disableRemovesTheShownBar() throws Exception {
        Person alex = start(false, "  messages: [A]\n");
        server.tick(20);
        // stop disables every plug-in, and that must take the bar off its viewers.
        server.dispatch("stop");
        assertNull(alex.bar);
    }
}
