package org.bukkit;

import com.destroystokyo.paper.event.server.AsyncTabCompleteEvent;
import java.io.*;
import java.lang.reflect.Method;
import java.util.*;
import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for a Paper server, also its plug-in manager and scheduler: loads the plug-in that plugin.yml
 * names and plays the lines of players (see README); queued tasks run after each line, as the next tick.
 */
public class Server {
    public final Map<String, Command> commands = new HashMap<>();
    public final List<String> out = new ArrayList<>();
    final Map<String, Player> players = new LinkedHashMap<>();
    private final List<Runnable> tasks = new ArrayList<>();
    private final List<Object[]> handlers = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public Server(File folder) throws Exception {
        Bukkit.server = this;
        Map<String, Object> yml = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
        ((Map<String, Map<String, String>>) yml.get("commands")).forEach((name, command) ->
                commands.put(name, new Command(name, command.getOrDefault("usage", "/<command>"))));
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) yml.get("main")).getConstructor().newInstance();
        plugin.init(this, new File(folder, "plugins/" + yml.get("name")));
        plugin.onEnable();
    }

    public Server getPluginManager() { return this; }

    public void runTask(JavaPlugin plugin, Runnable task) { tasks.add(task); }

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class)) handlers.add(new Object[] {listener, method});
        }
    }

    /**
     * Handlers run in the order getMethods lists them, not by EventPriority, and a handler marked
     * ignoreCancelled still receives a cancelled event; Paper sorts handlers by priority and skips
     * those handlers for cancelled events.
     */
    private <T> T call(T event) throws Exception {
        for (Object[] handler : handlers) {
            Method method = (Method) handler[1];
            if (method.getParameterTypes()[0].isInstance(event)) method.invoke(handler[0], event);
        }
        return event;
    }

    /** Plays one input line and returns the lines that reached players. */
    public List<String> run(String line) throws Exception {
        out.clear();
        String[] word = line.split(" ", 2);
        Player player = players.get(word[0].toLowerCase());
        if (word.length == 1 || word[0].equals("op")) {
            players.put(word[word.length - 1].toLowerCase(), new Player(word[word.length - 1], word.length == 2, out));
        } else if (player == null) {
            out.add("No player " + word[0]);
        } else if (word[1].endsWith("\t")) {
            String buffer = word[1].substring(0, word[1].length() - 1);
            player.sendMessage("tab: " + call(new AsyncTabCompleteEvent(buffer)).getCompletions());
        } else if (word[1].startsWith("/")) {
            String[] args = word[1].substring(1).split(" ");
            Command command = commands.get(args[0].toLowerCase());
            if (command == null) player.sendMessage("Unknown command.");
            else command.execute(player, args[0], Arrays.copyOfRange(args, 1, args.length));
        } else {
            AsyncPlayerChatEvent chat = call(new AsyncPlayerChatEvent(player, word[1]));
            // Every online player gets the line in a fixed format, while Paper sends it only to
            // the event's recipients, using the event's format.
            if (!chat.isCancelled()) Bukkit.broadcastMessage("<" + player.getName() + "> " + chat.getMessage());
        }
        while (!tasks.isEmpty()) tasks.remove(0).run();
        return out;
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) server.run(line).forEach(System.out::println);
    }
}
