// Stand-in for the Paper server; it prints what each client would get.
package org.bukkit;

import java.io.File;
import java.lang.reflect.Method;
import java.net.*;
import java.util.*;
import java.util.concurrent.*;

import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

public class StandInServer {

    public final List<String> printed = new ArrayList<>();
    private final CommandSender console = new CommandSender("Console");
    private final File folder;
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final List<Listener> listeners = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private final Map<String, Player> players = new HashMap<>();
    private long tick;

    public StandInServer(File folder) {
        this.folder = folder;
        console.setOp(true);
        Bukkit.server = this;
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File("."));
        for (File jar : new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"))) {
            server.load(new URLClassLoader(new URL[] {jar.toURI().toURL()}, StandInServer.class.getClassLoader()));
        }
        ScheduledExecutorService thread = Executors.newSingleThreadScheduledExecutor();
        thread.scheduleAtFixedRate(server::tick, 50, 50, TimeUnit.MILLISECONDS);
        Scanner in = new Scanner(System.in);
        for (String line; in.hasNextLine() && !(line = in.nextLine()).equals("stop"); ) {
            String typed = line;
            thread.submit(() -> server.console(typed));
        }
        thread.submit(server::stop).get();
        thread.shutdownNow();
    }

    public static void print(String line) {
        System.out.println(line);
        Bukkit.server.printed.add(line);
    }

    public void load(ClassLoader loader) throws Exception {
        Map<String, Object> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main"))
                .getDeclaredConstructor().newInstance();
        plugin.init((Map<String, ?>) description.get("commands"), new File(folder, "plugins/" + description.get("name")));
        plugins.add(plugin);
        plugin.onEnable();
    }

    public Void console(String line) throws ReflectiveOperationException {
        String[] words = line.split(" ", 3);
        switch (words[0]) {
            case "join" -> join(words[1]);
            // Only marks the player offline, where Paper would also fire a quit event to
            // listeners.
            case "quit" -> players.get(words[1]).quit();
            case "op" -> players.get(words[1]).setOp(true);
            case "as" -> command(players.get(words[1]), words[2], false);
            case "tab" -> command(console, line.substring(4), true);
            default -> command(console, line, false);
        }
        return null;
    }

    private void join(String name) throws ReflectiveOperationException {
        // Played-before means the name already joined in this run, where Paper reads stored player
        // data.
        Player player = new Player(name, players.containsKey(name));
        players.put(name, player);
        for (Listener listener : listeners) {
            // Every @EventHandler method gets a PlayerJoinEvent whatever its parameter type, while
            // Paper dispatches by event class.
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class)) {
                    method.invoke(listener, new PlayerJoinEvent(player));
                }
            }
        }
    }

    // Runs a command line, or prints its completions.
    private void command(CommandSender sender, String line, boolean tab) {
        String[] words = line.split(" ", -1);
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        for (JavaPlugin plugin : plugins) {
            PluginCommand command = plugin.getCommand(words[0]);
            if (command != null) {
                if (tab) {
                    print("[tab] " + command.getTabCompleter().onTabComplete(sender, command, words[0], args));
                } else {
                    command.getExecutor().onCommand(sender, command, words[0], args);
                }
                return;
            }
        }
        print("Unknown command: " + words[0]);
    }

    // A task runs on a later tick than the one that scheduled it.
    public void tick() {
        tick++;
        for (Task task : new ArrayList<>(tasks)) {
            if (tasks.contains(task) && task.due[0] <= tick) {
                task.due[0] += task.period;
                if (task.period < 0) {
                    task.cancel();
                }
                task.run.run();
            }
        }
    }

    // Cancelling a plug-in's tasks is its own work.
    public void stop() {
        // Paper would also cancel the plug-in's tasks and unregister its listeners on disable, so
        // here tasks keep running after onDisable unless cancelled.
        plugins.forEach(JavaPlugin::onDisable);
    }

    /**
     * The plug-in argument is ignored, and listeners stay registered for good.
     */
    public void registerEvents(Listener listener, JavaPlugin plugin) {
        listeners.add(listener);
    }

    // A negative period runs the task once.
    public BukkitTask runTaskLater(JavaPlugin plugin, Runnable run, long delay) {
        return runTaskTimer(plugin, run, delay, -1);
    }

    public BukkitTask runTaskTimer(JavaPlugin plugin, Runnable run, long delay, long period) {
        Task task = new Task(run, period, new long[] {tick + Math.max(1, delay)});
        tasks.add(task);
        return task;
    }

    private record Task(Runnable run, long period, long[] due) implements BukkitTask {

        @Override
        public void cancel() {
            Bukkit.server.tasks.remove(this);
        }
    }
}
