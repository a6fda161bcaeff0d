// Stand-in for a Minecraft server, not Bukkit or a real server: it loads the plug-in that plugin.yml names
// and runs console input, one action a line: commands, players, blocks placed and game time (see README).
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;

import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, PluginManager, BukkitScheduler {

    private final File folder;
    private final PrintStream out;
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<Listener> listeners = new ArrayList<>();
    private final Map<String, OnlinePlayer> players = new HashMap<>();
    private final Map<String, WorldBlock> world = new HashMap<>();
    private final PriorityQueue<Task> tasks = new PriorityQueue<>(Comparator.comparingLong(Task::tick).thenComparingInt(Task::order));
    private final ConsoleCommandSender console = new ConsoleCommandSender() {
        public void sendMessage(String message) {
            out.println(message);
        }

        public boolean hasPermission(String permission) {
            return true;
        }
    };
    private JavaPlugin plugin;
    private long tick;
    private int scheduled;

    public StandInServer(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File("."), System.out);
        server.start();
        server.run(new BufferedReader(new InputStreamReader(System.in)));
    }

    // Loads and enables the plug-in that plugin.yml names, with the commands it declares
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Bukkit.server = this;
        Map<String, Object> description;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        ((Map<String, Map<String, Object>>) description.get("commands")).forEach((name, command) -> commands.put(name, new PluginCommand(String.valueOf(command.get("usage")))));
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, new File(folder, "plugins/" + description.get("name")), commands);
        plugin.onEnable();
    }

    // Runs the input until "stop" or its end, then disables the plug-in
    public void run(BufferedReader in) throws IOException {
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            try {
                handle(line);
            } catch (RuntimeException e) {
                out.println("Error: " + e);
            }
        }
        plugin.onDisable();
    }

    public void handle(String line) {
        String[] words = line.trim().split(" +");
        if (line.isBlank()) {
            return;
        } else if (line.startsWith("/")) {
            command(console, line.substring(1));
        } else if (words[0].equals("block")) {
            WorldBlock block = world.get(String.join(" ", Arrays.copyOfRange(words, 1, 4)));
            out.println(block == null ? Material.AIR : block.getType());
        } else if (words[0].equals("wait")) {
            long end = tick + 20L * Long.parseLong(words[1]);
            // Tasks run only when a wait line moves the tick forward, not on a running clock as on
            // a Bukkit server.
            while (!tasks.isEmpty() && tasks.peek().tick() <= end) {
                Task task = tasks.poll();
                tick = task.tick();
                task.runnable().run();
            }
            tick = end;
        } else {
            OnlinePlayer player = players.computeIfAbsent(words[0], OnlinePlayer::new);
            if (words[1].startsWith("/")) {
                command(player, line.substring(line.indexOf('/') + 1));
            } else if (words[1].equals("tab")) {
                complete(player, line.substring(line.indexOf('/') + 1));
            } else if (words[1].equals("perm")) {
                player.permissions.add(words[2]);
            } else if (words[1].equals("place")) {
                WorldBlock block = world.computeIfAbsent(String.join(" ", Arrays.copyOfRange(words, 3, 6)), key -> new WorldBlock());
                block.setType(Material.valueOf(words[2].toUpperCase()));
                callEvent(new BlockPlaceEvent(player, block));
            } else {
                out.println("Unknown action: " + line);
            }
        }
    }

    private void command(CommandSender sender, String text) {
        String[] words = text.trim().split(" +");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
        } else if (!command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length))) {
            sender.sendMessage(command.getUsage().replace("<command>", words[0]));
        }
    }

    // Completes the last argument; a trailing space stands for an empty one
    private void complete(CommandSender sender, String text) {
        String[] words = text.split(" ", -1);
        PluginCommand command = commands.get(words[0].toLowerCase());
        List<String> completions = List.of();
        // An executor that is not a TabCompleter gives an empty list here; Bukkit instead falls
        // back to online player names.
        if (command != null && command.getExecutor() instanceof TabCompleter completer) {
            completions = completer.onTabComplete(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
        out.println(completions);
    }

    // Hands the event to each @EventHandler method of the listeners whose parameter takes it
    private void callEvent(Object event) {
        for (Listener listener : listeners) {
            // getMethods finds public methods only, while Bukkit also registers non-public
            // handlers declared on the listener class.
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1 && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(listener, event);
                    } catch (ReflectiveOperationException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // The plugin argument is ignored; Bukkit refuses a listener from a plug-in that is not
        // enabled.
        listeners.add(listener);
    }

    // The task runs once, when its delay in ticks (20 a second) has passed
    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable runnable, long delay) {
        Task task = new Task(tick + delay, scheduled++, runnable);
        tasks.add(task);
        return task;
    }

    private record Task(long tick, int order, Runnable runnable) implements BukkitTask {
    }

    private class OnlinePlayer implements Player {

        private final String name;
        private final Set<String> permissions = new HashSet<>();

        OnlinePlayer(String name) {
            this.name = name;
        }

        public void sendMessage(String message) {
            out.println("[" + name + "] " + message);
        }

        public boolean hasPermission(String permission) {
            return permissions.contains(permission);
        }
    }

    private static class WorldBlock implements Block {

        private Material type = Material.AIR;

        public Material getType() {
            return type;
        }

        public void setType(Material type) {
            this.type = type;
        }
    }
}
