// Stand-in of the game server (stubs/): loads one plug-in jar as a server would, enables it and feeds it
// typed command lines. It is no Minecraft server: no world, network or players beyond what the plug-in asks.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class StandInServer implements Server, PluginManager {
    /** "Steve: referral SPRING" is typed by the player Steve; any other line by the console. */
    private static final Pattern PLAYER_LINE = Pattern.compile("(\\w+):\\s*(.*)");

    private final File folder;
    private final CommandSender console = new CommandSender("CONSOLE", permission -> true);
    private final World world = new World("world");
    private final Map<String, Player> players = new HashMap<>();
    private final List<Listener> listeners = new ArrayList<>();
    private final List<String> ran = new ArrayList<>();
    private PluginDescriptionFile description;
    private JavaPlugin plugin;

    /** A server whose plug-ins keep their data under folder/plugins. */
    public StandInServer(File folder) {
        this.folder = folder;
        Bukkit.setServer(this);
    }

    /** Loads the plug-in jar (or classes folder): its plugin.yml, the main class it names, then onEnable. */
    public JavaPlugin load(File jar) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new PluginDescriptionFile(in);
        }
        plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(description, new File(folder, "plugins" + File.separator + description.getName()), this);
        plugin.onEnable();
        return plugin;
    }

    /** Runs one typed line, as the player it names or as the console. */
    public void type(String line) {
        Matcher player = PLAYER_LINE.matcher(line);
        if (player.matches()) {
            dispatchCommand(player(player.group(1)), player.group(2));
        } else {
            dispatchCommand(console, line);
        }
    }

    /** The player of that name, made on first use; it has the permissions that plugin.yml gives by default. */
    public Player player(String name) {
        return players.computeIfAbsent(name, n -> new Player(n, this::givenByDefault, world));
    }

    private boolean givenByDefault(String permission) {
        Map<String, Object> entry = description.getPermissions().get(permission);
        return entry != null && Boolean.TRUE.equals(entry.get("default"));
    }

    /** Lines that went to no plug-in command, as "SENDER: line", oldest first. */
    public List<String> getRanCommands() {
        return ran;
    }

    @Override
    public CommandSender getConsoleSender() {
        return console;
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public void registerEvents(Listener listener, JavaPlugin owner) {
        listeners.add(listener);
    }

    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split("\\s+");
        String name = words[0].toLowerCase();
        if (description.getCommands().containsKey(name)) {
            return plugin.onCommand(sender, new Command(name), words[0], Arrays.copyOfRange(words, 1, words.length));
        }
        System.out.println("[" + sender.getName() + "] ran: " + commandLine);
        ran.add(sender.getName() + ": " + commandLine);
        return true;
    }

    /** java -jar bukkit-standin.jar PLUGIN.jar: starts the plug-in in this folder and runs the lines of standard input. */
    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File("."));
        server.load(new File(args[0]));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (!line.isBlank()) {
                System.out.println("> " + line);
                try {
                    server.type(line);
                } catch (RuntimeException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
}
