// Stand-in for the Bukkit server: loads a plug-in jar and runs the lines "<player> <message>" read from standard input.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server implements PluginManager {
    private final File pluginsFolder;
    private final PrintStream out;
    private final List<String> operators;
    private final Map<String, Player> players = new HashMap<>();
    private final Map<String, SimpleEntry<JavaPlugin, Command>> commands = new HashMap<>();
    private final List<Listener> listeners = new ArrayList<>();

    public Server(File pluginsFolder, PrintStream out, List<String> operators) {
        this.pluginsFolder = pluginsFolder;
        this.out = out;
        this.operators = operators;
    }

    /** Arguments: the plug-in jar, then the names of the operators. */
    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("plugins"), System.out, Arrays.asList(args).subList(1, args.length));
        server.load(new File(args[0]));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for(String line = in.readLine(); line != null; line = in.readLine()) {
            server.chat(line);
        }
    }

    @SuppressWarnings("unchecked")
    public void load(File jar) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
        Map<String, Object> description;
        try(InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new Yaml().load(in);
        }
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getConstructor().newInstance();
        plugin.init(this, new File(pluginsFolder, (String) description.get("name")));
        for(Map.Entry<String, Map<String, List<String>>> entry : ((Map<String, Map<String, List<String>>>) description.get("commands")).entrySet()) {
            SimpleEntry<JavaPlugin, Command> command = new SimpleEntry<>(plugin, new Command(entry.getKey()));
            commands.put(entry.getKey().toLowerCase(), command);
            for(String alias : entry.getValue().getOrDefault("aliases", List.of())) {
                commands.put(alias.toLowerCase(), command);
            }
        }
        plugin.onEnable();
    }

    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public void registerEvents(Listener listener, JavaPlugin plugin) {
        // The plugin argument is ignored here; Bukkit registers each listener's handlers under the
        // plugin that passed it.
        listeners.add(listener);
    }

    public void chat(String line) throws Exception {
        String[] words = line.split(" ", 2);
        String message = words.length > 1 ? words[1] : "";
        if(!message.startsWith("/")) {
            out.println(line);
            return;
        }
        if(words[0].equals("console")) {
            dispatch(text -> out.println("console: " + text), message.substring(1));
            return;
        }
        Player player = players.computeIfAbsent(words[0], StandInPlayer::new);
        PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, message);
        for(Listener listener : listeners) {
            for(Method method : listener.getClass().getMethods()) {
                // Every @EventHandler method gets this event whatever its parameter type, in no
                // set order; Bukkit calls only handlers for the event's type, ordered by priority.
                if(method.isAnnotationPresent(EventHandler.class)) {
                    method.invoke(listener, event);
                }
            }
        }
        if(!event.isCancelled()) {
            dispatch(player, message.substring(1));
        }
    }

    private boolean dispatch(CommandSender sender, String line) {
        String[] words = line.split(" ");
        SimpleEntry<JavaPlugin, Command> command = commands.get(words[0].toLowerCase());
        if(command == null) {
            sender.sendMessage("Unknown command: " + line);
            return false;
        }
        return command.getKey().onCommand(sender, command.getValue(), words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    private class StandInPlayer implements Player {
        private final String name;

        StandInPlayer(String name) {
            this.name = name;
        }

        public void sendMessage(String message) {
            out.println(name + ": " + message);
        }

        /**
         * Any permission is granted to operators and refused to everyone else here, whereas Bukkit
         * checks each named permission separately.
         */
        public boolean hasPermission(String permission) {
            return operators.contains(name);
        }

        public boolean performCommand(String line) {
            return dispatch(this, line);
        }
    }
}
