/*
 * Runs the plug-in end to end: each test starts a server in a temporary folder, loads the compiled
 * classes from target/classes, and types command lines as the console or as a named player. A
 * reply is read back from the list of messages the typing sender holds, and compared with config
 * texts after the same & to § swap. Stored data is checked by rereading referrals.yml from disk.
 * start(String) must run before type or stored; the @BeforeEach hook runs it with version 1.0, and
 * a test may call it again to restart in the same folder, keeping every file written so far.
 */
package brivenix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Statistic;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/** Loads the plug-in on the stand-in server, as its main does, and types commands into it. */
class MainTest {
    /**
     * A word, a colon and one space mark a player's line, so type() reads replies from the sender
     * the server will pick: "Steve: referral SPRING" reads Steve's messages, "referral create
     * SPRING" the console's.
     */
    private static final Pattern PLAYER_LINE = Pattern.compile("(\\w+): (.*)");

    /**
     * JUnit gives each test its own empty folder, and every restart within that test reuses it, so
     * config.yml and referrals.yml survive across start calls.
     */
    @TempDir
    Path dir;
    private StandInServer server;
    private JavaPlugin plugin;
    /**
     * Filled by the handler below with the message text of each record sent to the "Minecraft"
     * logger, so start-up output can be searched.
     */
    private final List<String> log = new ArrayList<>();
    private final Handler handler = new Handler() {
        @Override
        public void publish(LogRecord record) {
            log.add(record.getMessage());
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }
    };

    @BeforeEach
    void start() throws Exception {
        // The "Minecraft" logger is global, so the handler is removed again after each test;
        // otherwise handlers would pile up and later tests would log into old lists.
        Logger.getLogger("Minecraft").addHandler(handler);
        start("1.0");
    }

    @AfterEach
    void stop() {
        Logger.getLogger("Minecraft").removeHandler(handler);
    }

    /** Starts a new server in the same folder, its update address a file on this machine holding that version. */
    private void start(String latestVersion) throws Exception {
        Path update = dir.resolve("update.txt");
        // A null version leaves no update file, so the update address points at nothing; an old
        // file from a previous start must not survive.
        Files.deleteIfExists(update);
        if (latestVersion != null) {
            Files.writeString(update, latestVersion + "\n");
        }
        // Set before load, so it is in place by the time onEnable runs.
        System.setProperty("m84tref.updateUrl", update.toUri().toString());
        // Each call builds a new server, which also replaces the static Bukkit server, and then
        // loads a new plug-in object that reads the files already in the folder.
        server = new StandInServer(dir.toFile());
        // Loads the build's output folder, so the main classes and plugin.yml must be compiled
        // before these tests run.
        plugin = server.load(new File("target/classes"));
    }

    private String text(String key) {
        // Throws NullPointerException when neither config.yml nor the jar's defaults have the key,
        // since getString then gives null.
        return plugin.getConfig().getString(key).replace("&", "§");
    }

    /** Types the line and returns what its sender got from it. */
    private List<String> type(String line) {
        Matcher player = PLAYER_LINE.matcher(line);
        CommandSender sender = player.matches() ? server.player(player.group(1)) : server.getConsoleSender();
        // The sender's list is live and keeps every message, so its size is taken first: with 3
        // old messages and two replies, subList(3, 5) returns just the two replies, copied so
        // later typing cannot change them.
        int before = sender.getMessages().size();
        server.type(line);
        return new ArrayList<>(sender.getMessages().subList(before, sender.getMessages().size()));
    }

    private void assertReplies(String line, String... keys) {
        List<String> expected = new ArrayList<>();
        for (String key : keys) {
            expected.add(text(key));
        }
        // The typed line is the failure message, so a failing loop step shows which command went
        // wrong.
        assertEquals(expected, type(line), line);
    }

    private String stored(String path) {
        // Rereads the saved file each time, so it checks what reached disk rather than what the
        // plug-in holds in memory; a missing key gives null.
        return YamlConfiguration.loadConfiguration(dir.resolve("plugins/Moda84TeamReferral/referrals.yml").toFile()).getString("Referrals." + path);
    }

    @Test
    void startUpChecksForUpdatesAndKeepsAnEditedConfig() throws Exception {
        // The @BeforeEach start already ran with 1.0; this restart offers 2.0 as the newer
        // version.
        start("2.0");
        assertTrue(log.stream().anyMatch(line -> line.endsWith("Found new version: §a2.0")), log::toString);
        Path config = dir.resolve("plugins/Moda84TeamReferral/config.yml");
        assertTrue(Files.exists(dir.resolve("plugins/Moda84TeamReferral/referrals.yml")));
        // Edits a reply on disk so the next restart can show that an existing config.yml is kept
        // rather than overwritten.
        Files.writeString(config, Files.readString(config).replace("&aDone.", "&aSaved."));

        log.clear();
        start("1.0");
        assertTrue(log.stream().anyMatch(line -> line.endsWith("Updates nor found")), log::toString);
        assertEquals(List.of("§aSaved."), type("referral create SPRING"));

        log.clear();
        // With no update file, neither a found-version nor a no-update line may be logged, and the
        // SPRING code saved before must still load.
        start(null);
        assertFalse(log.stream().anyMatch(line -> line.contains("version") || line.contains("Updates")), log::toString);
        assertEquals("true", stored("SPRING.enable"));
    }

    @Test
    void helpShowsEveryLineOnlyToHoldersOfInfo() {
        // The console passes every permission check; Steve has only the permissions plugin.yml
        // grants by default, so he sees the first line alone.
        assertReplies("referral", "commands.main", "commands.create", "commands.set", "commands.setmax",
                "commands.remove", "commands.info", "commands.close");
        assertReplies("Steve: referral", "commands.main");
    }

    @Test
    void createStoresTheDefaultsOnce() {
        assertReplies("referral create SPRING", "messages.successfully");
        assertEquals("true", stored("SPRING.enable"));
        assertEquals("0", stored("SPRING.COUNTER"));
        assertEquals("", stored("SPRING.MAXCOUNT"));
        assertEquals(plugin.getConfig().getString("defaults.items.1"), stored("SPRING.ITEMS.1"));
        assertEquals(plugin.getConfig().getString("defaults.items.2"), stored("SPRING.ITEMS.2"));
        assertEquals(plugin.getConfig().getString("defaults.cmds.1"), stored("SPRING.CMDS.1"));
        // %player% is replaced with the creator's name when the code is created, so the console's
        // creation stores CONSOLE.
        assertEquals(plugin.getConfig().getString("defaults.msg").replace("%player%", "CONSOLE"), stored("SPRING.MSG"));
        assertReplies("referral create SPRING", "messages.error");
    }

    @Test
    void setStoresItemsCommandsAndTheMessage() {
        type("referral create SPRING");
        assertReplies("referral set SPRING item 3 emerald:4", "messages.successfully");
        assertReplies("referral set SPRING item 4 dirt", "messages.successfully");
        assertReplies("referral set SPRING item 5 music_disc_13", "messages.successfully");
        assertReplies("referral set SPRING cmd 2 give %player% diamond 1", "messages.successfully");
        assertReplies("referral set SPRING msg 1 &aWelcome from %player%", "messages.successfully");
        // Item names are stored upper-cased, and an item given without an amount is stored with
        // amount 1.
        assertEquals("EMERALD:4", stored("SPRING.ITEMS.3"));
        assertEquals("DIRT:1", stored("SPRING.ITEMS.4"));
        assertEquals("MUSIC_DISC_13:1", stored("SPRING.ITEMS.5"));
        assertEquals("give %player% diamond 1", stored("SPRING.CMDS.2"));
        assertEquals("&aWelcome from CONSOLE", stored("SPRING.MSG"));
    }

    @Test
    void setmaxStoresTheLimit() {
        type("referral create SPRING");
        assertReplies("referral setmax SPRING 5", "messages.successfully");
        assertEquals("5", stored("SPRING.MAXCOUNT"));
    }

    @Test
    void removeShiftsLaterEntriesDown() {
        type("referral create SPRING");
        type("referral set SPRING item 3 emerald:4");
        type("referral set SPRING cmd 2 say two");
        type("referral set SPRING cmd 3 say three");
        assertReplies("referral remove SPRING item 1", "messages.successfully");
        // With defaults DIAMOND:2 and BREAD:? plus EMERALD:4 at 3, removing item 1 moves 2 to 1
        // and 3 to 2, and leaves 3 empty.
        assertEquals(List.of("BREAD:?", "EMERALD:4"), List.of(stored("SPRING.ITEMS.1"), stored("SPRING.ITEMS.2")));
        assertNull(stored("SPRING.ITEMS.3"));
        assertReplies("referral remove SPRING cmd 1", "messages.successfully");
        assertEquals(List.of("say two", "say three"), List.of(stored("SPRING.CMDS.1"), stored("SPRING.CMDS.2")));
        assertNull(stored("SPRING.CMDS.3"));
        assertReplies("referral remove SPRING msg 1", "messages.successfully");
        assertNull(stored("SPRING.MSG"));
    }

    @Test
    void infoListsTheCode() {
        type("referral create SPRING");
        type("referral setmax SPRING 3");
        String item = text("status.string").replace("%num%", "1") + " ";
        // The listing is ten lines: title, enable, counter, limit, items header, two items,
        // commands header, one command, message.
        assertEquals(List.of("§f[§6SPRING§f]", text("status.enable") + " §aTrue", text("status.counter") + " §f0",
                text("status.limit") + " §f3", text("status.items"), item + "DIAMOND:2",
                text("status.string").replace("%num%", "2") + " BREAD:?", text("status.cmds"),
                item + plugin.getConfig().getString("defaults.cmds.1"),
                text("status.msg") + " " + text("defaults.msg").replace("%player%", "CONSOLE")), type("referral info SPRING"));
        type("referral remove SPRING msg 1");
        List<String> listing = type("referral info SPRING");
        // Removing the message keeps the listing at ten lines; its last line keeps the label with
        // nothing after it.
        assertEquals(10, listing.size());
        assertEquals(text("status.msg") + " ", listing.get(9));
    }

    @Test
    void closeDeletesTheCode() {
        type("referral create SPRING");
        type("referral set SPRING item 3 emerald:4");
        assertReplies("referral close SPRING", "messages.successfully");
        // Closing removes the whole SPRING section, which is why the same name can be created
        // again.
        assertNull(stored("SPRING"));
        assertReplies("referral create SPRING", "messages.successfully");
    }

    @Test
    void redeemingDropsItemsRunsCommandsAndRecordsThePlayer() {
        type("referral create SPRING");
        // The stored command keeps its leading slash, but it is run without it, as the ran list
        // below shows.
        type("referral set SPRING cmd 2 /say rules at example.org/rules");
        // PLAY_ONE_MINUTE counts ticks, 20 a second, so 180000 ticks are 9000 seconds, or 150
        // minutes of play.
        server.player("Steve").setStatistic(Statistic.PLAY_ONE_MINUTE, 180000);
        // The message was fixed at creation, so Steve reads CONSOLE where %player% stood.
        assertEquals(List.of(text("defaults.msg").replace("%player%", "CONSOLE")), type("Steve: referral SPRING"));
        List<String> drops = server.player("Steve").getWorld().getDrops();
        assertEquals(2, drops.size());
        assertEquals("DIAMOND:2 for Steve in world", drops.get(0));
        // BREAD:? drops a random amount; the test only checks that it falls between 1 and 64.
        Matcher random = Pattern.compile("BREAD:(\\d+) for Steve in world").matcher(drops.get(1));
        assertTrue(random.matches(), drops.get(1));
        int amount = Integer.parseInt(random.group(1));
        assertTrue(amount >= 1 && amount <= 64, drops.get(1));
        // Commands that plugin.yml does not declare go to the server's ran list under the
        // console's name, oldest first.
        assertEquals(List.of("CONSOLE: say Steve redeemed a referral code", "CONSOLE: say rules at example.org/rules"), server.getRanCommands());
        assertEquals("2", stored("SPRING.PLAYERS.Steve"));
        assertEquals("1", stored("SPRING.COUNTER"));
    }

    @Test
    void redemptionIsRefusedOnceUsedAtTheLimitForUnknownCodesAndWithoutPermission() {
        type("referral create SPRING");
        type("referral setmax SPRING 2");
        type("Steve: referral SPRING");
        assertReplies("Steve: referral SPRING", "messages.wasused");
        assertEquals(List.of(text("messages.onlyplayer"), text("messages.onlyplayer"), text("defaults.msg").replace("%player%", "CONSOLE")),
                type("referral SPRING"));
        // Still two drops: neither the refused second try nor the console's attempt dropped
        // anything.
        assertEquals(2, server.player("Steve").getWorld().getDrops().size());
        assertEquals("false", stored("SPRING.enable"));
        // The code is disabled by now, so Alex gets the same reply as for a code that does not
        // exist.
        assertReplies("Alex: referral SPRING", "messages.novalidcode");
        assertReplies("Alex: referral NOPE", "messages.novalidcode");
        assertReplies("Alex: referral create AUTUMN", "messages.noperms");
        assertEquals(2, server.player("Steve").getWorld().getDrops().size());
    }

    @Test
    void wrongArgumentCountsGetTheUsageLine() {
        // Each subcommand one argument short gets its own usage line instead of running.
        assertReplies("referral create", "commands.create");
        assertReplies("referral set SPRING item 1", "commands.set");
        assertReplies("referral setmax", "commands.setmax");
        assertReplies("referral remove SPRING item", "commands.remove");
        assertReplies("referral info", "commands.info");
        assertReplies("referral close", "commands.close");
    }

    @Test
    void wrongArgumentsAreRefused() {
        type("referral create SPRING");
        assertReplies("referral set SPRING item one dirt", "messages.neednum");
        assertReplies("referral setmax SPRING ten", "messages.neednum");
        assertReplies("referral remove SPRING item one", "messages.neednum");
        // Every subcommand that names an unknown code gets the same refusal.
        for (String line : List.of("set AUTUMN item 1 dirt", "setmax AUTUMN 1", "remove AUTUMN item 1", "info AUTUMN", "close AUTUMN")) {
            assertReplies("referral " + line, "messages.noref");
        }
        assertReplies("referral set SPRING hat 1 dirt", "messages.novalid");
        assertReplies("referral remove SPRING hat 1", "messages.novalid");
        // An unknown material or an amount that is not a number are both refused, and nothing is
        // stored at item 3.
        assertReplies("referral set SPRING item 3 diamondd", "messages.noitem");
        assertReplies("referral set SPRING item 3 diamond:x", "messages.noitem");
        assertNull(stored("SPRING.ITEMS.3"));
    }
}
