// Stand-in for a Minecraft server: loads plug-in jars, ticks, takes console lines and prints the boss bars players see.
package standin;

import java.io.*;
import java.net.*;
import java.util.*;
import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.boss.*;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.*;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, PluginManager, BukkitScheduler {
    public final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
    public final List<Person> players = new ArrayList<>();
    public final Person console = new Person("CONSOLE");
    private final List<Task> tasks = new ArrayList<>();
    private final File pluginsFolder;
    private final boolean placeholderApi;
    private long tick;

    public StandInServer(File pluginsFolder, boolean placeholderApi) {
        this.pluginsFolder = pluginsFolder;
        this.placeholderApi = placeholderApi;
        Bukkit.setServer(this);
    }

    public static void main(String[] jars) throws Exception {
        StandInServer server = new StandInServer(new File("plugins"), Boolean.getBoolean("placeholderapi"));
        for (String jar : jars) {
            server.load(new File(jar));
        }
        new Timer(true).scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() { server.tick(1); }
        }, 50, 50);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && server.dispatch(line); line = in.readLine()) { }
    }

    public void load(File source) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {source.toURI().toURL()}, getClass().getClassLoader());
        Map<String, Object> description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        Map<String, PluginCommand> commands = new HashMap<>();
        if (description.get("commands") instanceof Map<?, ?> declared) {
            declared.keySet().forEach(command -> commands.put((String) command, new PluginCommand()));
        }
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getConstructor().newInstance();
        plugin.init(this, name, new File(pluginsFolder, name), commands);
        plugins.put(name, plugin);
        plugin.onEnable();
    }

    public synchronized void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            tick++;
            for (Task task : new ArrayList<>(tasks)) {
                if (!task.cancelled && task.next <= tick) {
                    task.runnable.run();
                    task.next += task.period;
                    task.cancelled |= task.period <= 0;
                }
            }
            tasks.removeIf(task -> task.cancelled);
        }
    }

    public synchronized boolean dispatch(String line) {
        String[] words = line.trim().split("\\s+");
        if (words[0].equals("stop")) {
            new ArrayList<>(plugins.values()).forEach(this::disablePlugin);
            return false;
        }
        if (words[0].equals("join") && words.length > 1) {
            players.add(new Person(words[1]));
            return true;
        }
        for (JavaPlugin plugin : plugins.values()) {
            PluginCommand command = plugin.getCommand(words[0]);
            if (command != null) {
                command.execute(console, words[0], Arrays.copyOfRange(words, 1, words.length));
                return true;
            }
        }
        console.sendMessage("Unknown command: " + line);
        return true;
    }

    @Override
    public PluginManager getPluginManager() { return this; }

    @Override
    public BukkitScheduler getScheduler() { return this; }

    /**
     * Returns the live list that join adds to, where Bukkit gives an unmodifiable view of the
     * online players.
     */
    @Override
    public Collection<? extends Player> getOnlinePlayers() { return players; }

    @Override
    public BossBar createBossBar(String title, BarColor color, BarStyle style, BarFlag... flags) {
        // The flags are dropped, whereas Bukkit applies them to the new bar.
        return new Bar(title, color, style);
    }

    @Override
    public Plugin getPlugin(String name) {
        // Each call gives a new empty plug-in for PlaceholderAPI, where Bukkit returns the same
        // loaded instance.
        return placeholderApi && name.equals("PlaceholderAPI") ? new Plugin() { } : plugins.get(name);
    }

    @Override
    public void disablePlugin(Plugin plugin) {
        if (plugins.values().remove(plugin)) {
            ((JavaPlugin) plugin).onDisable();
            cancelTasks(plugin);
        }
    }

    @Override
    public void cancelTasks(Plugin plugin) { tasks.forEach(task -> task.cancelled |= task.plugin == plugin); }

    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable runnable, long delay, long period) {
        Task task = new Task(plugin, runnable, tick + delay, period);
        tasks.add(task);
        return task;
    }

    private static final class Task implements BukkitTask {
        final Plugin plugin;
        final Runnable runnable;
        final long period;
        long next;
        boolean cancelled;

        Task(Plugin plugin, Runnable runnable, long next, long period) {
            this.plugin = plugin;
            this.runnable = runnable;
            this.next = next;
            this.period = period;
        }

        @Override
        public void cancel() { cancelled = true; }

        @Override
        public boolean isCancelled() { return cancelled; }
    }

    public static final class Person implements Player {
        public final List<String> messages = new ArrayList<>();
        public Bar bar;
        private final String name;

        Person(String name) { this.name = name; }

        @Override
        public String getName() { return name; }

        @Override
        public void sendMessage(String message) {
            messages.add(message);
            System.out.println("[to " + name + "] " + message);
        }
    }

    public static final class Bar implements BossBar {
        public final BarColor color;
        public final BarStyle style;
        public String title;
        public double progress;
        private final List<Person> viewers = new ArrayList<>();

        Bar(String title, BarColor color, BarStyle style) {
            this.title = title;
            this.color = color;
            this.style = style;
        }

        @Override
        public void setTitle(String title) {
            this.title = title;
            print("title", viewers);
        }

        @Override
        public void setProgress(double progress) { this.progress = progress; }

        @Override
        public void addPlayer(Player player) {
            Person person = (Person) player;
            viewers.add(person);
            person.bar = this;
            print("show", List.of(person));
        }

        @Override
        public void removeAll() {
            print("remove", viewers);
            viewers.forEach(person -> person.bar = null);
            viewers.clear();
        }

        private void print(String change, List<Person> who) {
            if (!who.isEmpty()) {
                System.out.println("[boss bar " + change + "] " + who.stream().map(Person::getName).toList()
                    + " \"" + title + "\" " + color + " " + style + " " + progress);
            }
        }
    }
}
