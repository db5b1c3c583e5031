/*
 * Bukkit plugin that keeps referral codes in referrals.yml in its data folder and lets players
 * redeem them for items, console commands and a message. On enable it compares its own version
 * with the first line returned by an update endpoint. It then creates referrals.yml and config.yml
 * if they are absent and registers itself as a listener. The single referral command is routed by
 * its first argument: a bare code redeems it, while create, set, setmax, remove, info and close
 * edit or show that code's YAML section. Each command call reloads referrals.yml from disk and
 * saves after every change, so the file is the only state shared between calls.
 */
package brivenix;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Statistic;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Plugin entry class that is also its own event listener. It has no fields, so everything it knows
 * between calls comes from config.yml and referrals.yml.
 */
public class main extends JavaPlugin implements Listener {
    
    /**
     * Returns the first line of the update endpoint's reply, which is compared as a version
     * string. Network errors propagate to the caller as IOException. The system property
     * m84tref.updateUrl points it at another address.
     */
    public String getLatestVersion() throws IOException {
	// A malformed property value makes the URL constructor throw MalformedURLException, which is a
	// subclass of IOException, so it reaches the same catch in onEnable as a network failure.
	URL url = new URL(System.getProperty("m84tref.updateUrl", "https://api.spigotmc.org/legacy/update.php?resource=100770"));
	InputStream inputStream = url.openStream();
	// Closing the scanner closes the stream as well, on success or on error.
	try (Scanner scanner = new Scanner(inputStream)) {
	    // Only the first line of the reply is read and the rest is ignored, so the endpoint must
	    // put the version string alone on its first line.
	    return scanner.nextLine();
	}
    }

    @Override
    public void onEnable() {
        // Writes through the logger named Minecraft rather than the plugin's own getLogger(), so
        // these lines carry no plugin prefix beyond the coloured tag built by hand.
        Logger log = Logger.getLogger("Minecraft");
        try {
            // Plain string equality against the version in plugin.yml, so any difference counts as
            // a new version. For example, a remote "1.2" against a local "1.2.0" is reported, and
            // so is a remote version older than the local one.
            if (!getLatestVersion().equals(getDescription().getVersion())) {
                log.info(ChatColor.WHITE+"["+ChatColor.GOLD+"Moda84TeamReferral"+ChatColor.WHITE+"] "+ChatColor.YELLOW+"[-----------!!!-----------]");
                // Calls getLatestVersion a second time, which opens a second connection; the
                // printed value is whatever that second request returns.
                log.info(ChatColor.WHITE+"["+ChatColor.GOLD+"Moda84TeamReferral"+ChatColor.WHITE+"] "+ChatColor.RED+"Found new version: "+ChatColor.GREEN+getLatestVersion());
                log.info(ChatColor.WHITE+"["+ChatColor.GOLD+"Moda84TeamReferral"+ChatColor.WHITE+"] "+ChatColor.RED+"Your version: "+ChatColor.GOLD+getDescription().getVersion());
                log.info(ChatColor.WHITE+"["+ChatColor.GOLD+"Moda84TeamReferral"+ChatColor.WHITE+"] "+ChatColor.YELLOW+"[-----------!!!-----------]");
	    }else
	        log.info(ChatColor.WHITE+"["+ChatColor.GOLD+"Moda84TeamReferral"+ChatColor.WHITE+"] "+ChatColor.GREEN+"Updates nor found");
	} catch (IOException ex) {
	    // A failed update check only prints a stack trace, and enabling continues with the file
	    // setup below.
	    ex.printStackTrace();
	}
        log.info("ExampleDev (Alex Sample)");
        // The same path is rebuilt in onCommand, so both methods must agree on the file name
        // referrals.yml.
        File referral = new File(getDataFolder() + File.separator + "referrals.yml");
        // loadConfiguration on a missing file gives an empty configuration, so the save below
        // writes an empty referrals.yml that later commands can load.
        FileConfiguration referralfile = YamlConfiguration.loadConfiguration(referral);
        File config = new File(getDataFolder() + File.separator + "config.yml");
        if (!referral.exists()) {
            try {
                referralfile.save(referral);
            } catch (IOException ex) {
                // A failed save is only logged; the plugin still enables, and each command reloads
                // the file on its own.
                Logger.getLogger(main.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        // saveDefaultConfig copies config.yml from the plugin jar. Every message, command hint and
        // default used by onCommand is read from that file with getString, so its keys must exist.
        if (!config.exists()) {
            this.getConfig().options().copyDefaults(true);
            this.saveDefaultConfig();
        }

        PluginManager pm = this.getServer().getPluginManager();
        // Registers this plugin as its own listener, with the plugin also passed as the owner of
        // the registration.
        pm.registerEvents(this, this);
    }

    /**
     * Handles every /referral call by checking argument patterns and permissions in a fixed order:
     * bare help, redemption of a code, then create, set, setmax, remove, info and close. Whatever
     * is not matched gets the noperms message. Each branch works on a fresh copy of referrals.yml
     * and saves after its writes. All code data is stored as strings under Referrals.<code>:
     * enable, COUNTER, MAXCOUNT, MSG, and numbered ITEMS, CMDS and PLAYERS entries.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Reloaded on every call rather than cached, so edits made to referrals.yml by hand take
        // effect on the next command without a restart.
        File referral = new File(getDataFolder() + File.separator + "referrals.yml");
        FileConfiguration referralfile = YamlConfiguration.loadConfiguration(referral);

        // Loop counter shared by the redemption, create and set branches.
        int i;
        
        // A bare /referral always shows commands.main first. Senders without m84tref.info stop
        // here. Those who have it fall through to the next check, which lists every subcommand
        // hint.
        if (command.getName().equalsIgnoreCase("referral") && args.length == 0) {
            sender.sendMessage(getConfig().getString("commands.main").replace("&", "§"));
            if (!sender.hasPermission("m84tref.info")) {
                return true;
            }
        }
        // Because the earlier return covers senders without m84tref.info, any later branch that
        // reads args[0] is reached only with at least one argument.
        if (command.getName().equalsIgnoreCase("referral") && args.length == 0 && sender.hasPermission("m84tref.info")) {
            sender.sendMessage(getConfig().getString("commands.create").replace("&", "§"));
            sender.sendMessage(getConfig().getString("commands.set").replace("&", "§"));
            sender.sendMessage(getConfig().getString("commands.setmax").replace("&", "§"));
            sender.sendMessage(getConfig().getString("commands.remove").replace("&", "§"));
            sender.sendMessage(getConfig().getString("commands.info").replace("&", "§"));
            sender.sendMessage(getConfig().getString("commands.close").replace("&", "§"));
        } else if (command.getName().equalsIgnoreCase("referral") && args.length == 1 && !args[0].equalsIgnoreCase("create")
                && !args[0].equalsIgnoreCase("set") && !args[0].equalsIgnoreCase("remove") && !args[0].equalsIgnoreCase("close")
                && !args[0].equalsIgnoreCase("info") && !args[0].equalsIgnoreCase("setmax") && sender.hasPermission("m84tref.get")) {
            // A single argument that is not a subcommand name is taken as a code to redeem.
            // getString on an existing code returns the text form of its section, which is
            // non-null, so null here means the code does not exist.
            if (referralfile.getString("Referrals." + args[0]) == null) {
               
                //Referral isn't existing
                
                sender.sendMessage(getConfig().getString("messages.novalidcode").replace("&", "§"));
            } else {
                // The enable flag is stored as the string "true" or "false", not as a YAML
                // boolean, and it is compared ignoring case.
                if (referralfile.getString("Referrals." + args[0] + ".enable").equalsIgnoreCase("true")) {
                    
                    //Referral is existing
                    
                    if (referralfile.getString("Referrals." + args[0] + ".PLAYERS." + sender.getName()) == null) {
                        // Items are numbered from 1. The loop stops at the first missing index, so
                        // with ITEMS.1, ITEMS.2 and ITEMS.4 only the first two are given. An empty
                        // string is skipped but does not end the loop.
                        i = 1;

                        while (referralfile.getString("Referrals." + args[0] + ".ITEMS." + i) != null) {
                            if (!referralfile.getString("Referrals." + args[0] + ".ITEMS." + i).equals("")) {
                                // The sender is compared with the console sender by name; any
                                // other sender is cast to Player so the items can be dropped at
                                // its location.
                                if (!sender.getName().equalsIgnoreCase(Bukkit.getConsoleSender().getName())) {
                                    Player p = (Player) sender;
                                    World world = p.getWorld();
                                    int am;
                                    // Entries have the form MATERIAL:AMOUNT. For example,
                                    // "DIAMOND:3" drops a stack of 3 diamonds.
                                    String itemam = referralfile.getString("Referrals." + args[0] + ".ITEMS." + i);
                                    String[] part = itemam.split(":");
                                    String amount = part[1];
                                    if (amount.equalsIgnoreCase("?")) {
                                        // Math.random()*64 lies in [0, 64), the int cast floors it
                                        // to 0..63, and +1 gives 1..64. So "DIAMOND:?" drops
                                        // between 1 and 64 diamonds.
                                        am = (int) (Math.random() * 64) + 1;
                                    } else {
                                        am = Integer.parseInt(amount);
                                    }
                                    String item = part[0];
                                    // getMaterial looks up the exact enum name, which is why the
                                    // set subcommand upper-cases stored items.
                                    ItemStack is = new ItemStack(Material.getMaterial(item), am);
                                    // Items are dropped on the ground at the player's feet, not
                                    // put into the inventory, so a full inventory does not stop
                                    // the reward.
                                    world.dropItem(p.getLocation(), is);
                                    
                                    //Player is valid
                                    
                                } else {

                                    //Sender is only player                                        
                               
                                    sender.sendMessage(getConfig().getString("messages.onlyplayer").replace("&", "§"));
                                }
                            }
                            // Incremented for blank entries too, so the gaps left as empty strings
                            // are stepped over.
                            i++;
                        }
                        // Commands use the same numbering rule as items: they start at 1 and stop
                        // at the first missing index.
                        int cmdIndex = 1;

                        while (referralfile.getString("Referrals." + args[0] + ".CMDS." + cmdIndex) != null) {
                            if (!referralfile.getString("Referrals." + args[0] + ".CMDS." + cmdIndex).equals("")) {
                                String cmds = referralfile.getString("Referrals." + args[0] + ".CMDS." + cmdIndex);
                                String cmdfinal;
                                // A line that starts with '/' and has at least one more character
                                // has that leading '/' removed before dispatch.
                                if (cmds.matches("/.+")) {
                                    // For example, with the sender Steve, "/give %player% apple"
                                    // becomes "give Steve apple". A lone "/" does not match the
                                    // pattern and goes to the other branch unchanged.
                                    cmdfinal = cmds.substring(1);
                                    cmdfinal = cmdfinal.replace("%player%", sender.getName());
                                    // Dispatched as the console, so the command runs with console
                                    // rights whatever permissions the redeeming player has.
                                    Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), cmdfinal);
                                    
                                    //Run cmd with '/'                                     
                                
                                } else {
                                    cmdfinal = cmds;
                                    // %player% is filled in at redemption time with the redeemer's
                                    // name, unlike MSG, where it is filled in when the message is
                                    // stored.
                                    cmdfinal = cmdfinal.replace("%player%", sender.getName());
                                    Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), cmdfinal);
                                    
                                    //Run cmd witout '/'
                                }
                            }
                            cmdIndex++;
                        }
                        // MSG is optional; remove msg deletes it, and redemption then sends no
                        // message.
                        if (referralfile.getString("Referrals." + args[0] + ".MSG") != null) {
                            sender.sendMessage(referralfile.getString("Referrals." + args[0] + ".MSG").replace("&", "§"));
                            
                            //Send message
                            
                        }

                        // Stays 0 for the console, so a console redemption is recorded with 0
                        // hours.
                        int hours = 0;
                        if (!sender.getName().equalsIgnoreCase("Console")) {
                            Player p = (Player) sender;

                            // PLAY_ONE_MINUTE counts game ticks despite its name, at 20 ticks per
                            // second. For example, 150000 ticks gives 150000/20 = 7500 s, /60 =
                            // 125 min, /60 = 2 hours after integer division.
                            hours = p.getStatistic(Statistic.PLAY_ONE_MINUTE) / 20 / 60 / 60;
                        }

                        // The entry under the sender's name is what the PLAYERS check above uses
                        // to refuse a second redemption by the same name. Its value is the whole
                        // hours played, stored as a string.
                        referralfile.set("Referrals." + args[0] + ".PLAYERS." + sender.getName(), hours + "");

                       //Set player in list of players, whom used referral

                        try {
                            referralfile.save(referral);
                        } catch (IOException ex) {
                            Logger.getLogger(main.class.getName()).log(Level.SEVERE, null, ex);
                        }

                        // COUNTER is kept as a decimal string, starting at "0" from create, and is
                        // parsed here, then written back as a string one higher.
                        int count = Integer.parseInt(referralfile.getString("Referrals." + args[0] + ".COUNTER"));

                        count += 1;
                        referralfile.set("Referrals." + args[0] + ".COUNTER", count + "");
                        // Update counter

                        try {
                            referralfile.save(referral);
                        } catch (IOException ex) {
                            Logger.getLogger(main.class.getName()).log(Level.SEVERE, null, ex);
                        }
                        // An empty MAXCOUNT, which create sets, means no limit. For example, with
                        // MAXCOUNT "3" the third redemption makes count 3, which is at least 3, so
                        // the code is disabled and later attempts get novalidcode.
                        if (!referralfile.getString("Referrals." + args[0] + ".MAXCOUNT").equals("")) {
                            int maxcount = Integer.parseInt(referralfile.getString("Referrals." + args[0] + ".MAXCOUNT"));

                            if (count >= maxcount) {
                                referralfile.set("Referrals." + args[0] + ".enable", "false");

                                // Stop using of referral, because referral counter >= max count for referral

                                try {
                                    referralfile.save(referral);
                                } catch (IOException ex) {
                                    Logger.getLogger(main.class.getName()).log(Level.SEVERE, null, ex);
                                }
                            }
                        }

                    } else {

                        //Player uses referral before

                        sender.sendMessage(getConfig().getString("messages.wasused").replace("&", "§"));
                    }
                } else {

                    //Referral is inactive
                    
                    sender.sendMessage(getConfig().getString("messages.novalidcode").replace("&", "§"));
                }
            }
        } else if (command.getName().equalsIgnoreCase("referral") && args[0].equals("create")&& sender.hasPermission("m84tref.create")) {
            // create needs exactly two arguments: create and the new code name.
            if (args.length == 2) {
                // Refuses to overwrite a code that exists; after close removes a code, its name
                // can be created again.
                if (referralfile.getString("Referrals." + args[1]) == null) {
                    // The step counter only runs the ten blocks below in order, each exactly once,
                    // and each block saves after its write.
                    int step = 1;
                    // Starts the code as an empty string. Setting a child path such as .enable
                    // below replaces that scalar with a section holding the children.
                    referralfile.set("Referrals." + args[1], "");

                    //Creating new referral with name %arg%
                    
                    if (step == 1) {
                        referralfile.set("Referrals." + args[1] + ".enable", "true");
                        
                        //Set on enabling of referral
                        
                        try {
                            referralfile.save(referral);
                        } catch (IOException ex) {
                            Logger.getLogger(main.class.getName()).log(Level.SEVERE, null, ex);
                        }
                        step += 1;
                    }
                    if (step == 2) {
                        referralfile.set("Referrals." + args[1] + ".COUNTER", "0");
                        
                        //Set on couner of used referral
                        
                        try {
                            referralfile.save(referral);
                        } catch (IOException ex) {
                            Logger.getLogger(main.class.getName()).log(Level.SEVERE, null, ex);
                        }
                        step += 1;
                    }
                    if (step == 3) {
                        // An empty MAXCOUNT leaves the code unlimited until setmax stores a
                        // number.
                        referralfile.set("Referrals." + args[1] + ".MAXCOUNT", "");
                        try {
                            referralfile.save(referral);
                        } catch (IOException ex) {
                            Logger.getLogger(main.class.getName()).log(Level.SEVERE, null, ex);

                            //Set on max count of using referral
                        
                        }
                        step += 1;
                    }

                    // This step writes nothing new and only saves the file again.
                    if (step == 4) {
                        try {
                            referralfile.save(referral);
                        } catch (IOException ex) {
                            Logger.getLogger(main.class.getName()).log(Level.SEVERE, null, ex);
                        }
                        step += 1;
                    }
                    if (step == 5) {
                        // The empty placeholder turns into a section once ITEMS.1 is written
                        // below. If defaults.itemsamount is 0 it stays empty, and redemption then
                        // finds no items.
                        referralfile.set("Referrals." + args[1] + ".ITEMS", "");
                        
                        //Set of items for gift
                        
                        try {
                            referralfile.save(referral);
                        } catch (IOException ex) {
                            Logger.getLogger(main.class.getName()).log(Level.SEVERE, null, ex);
                        }
                        step += 1;
                    }
                    if (step == 6) {
                        referralfile.set("Referrals." + args[1] + ".CMDS", "");
                        
                        //Set of CMDS for gift
                        
                        try {
                            referralfile.save(referral);
                        } catch (IOException ex) {
                            Logger.getLogger(main.class.getName()).log(Level.SEVERE, null, ex);
                        }
                        step += 1;
                    }
                    if (step == 7) {
                        // %player% is replaced now with the creator's name, so the stored default
                        // message names whoever ran create, not the later redeemer.
                        referralfile.set("Referrals." + args[1] + ".MSG", getConfig().getString("defaults.msg").replace("%player%", sender.getName()));
                        
                        //Set of message after code using
                        
                        try {
                            referralfile.save(referral);
                        } catch (IOException ex) {
                            Logger.getLogger(main.class.getName()).log(Level.SEVERE, null, ex);
                        }
                        step += 1;
                    }
                    if (step == 8) {
                        // Copies defaults.items.1 to defaults.items.N, where N is parsed from
                        // defaults.itemsamount. A missing default entry gives null, which leaves
                        // that index unset, so redemption and info stop there.
                        for (i = 1; i <= Integer.parseInt(getConfig().getString("defaults.itemsamount")); i++) {
                            referralfile.set("Referrals." + args[1] + ".ITEMS." + i, getConfig().getString("defaults.items." + i));
                            
                            //Set of items.
                            
                            try {
                                referralfile.save(referral);
                            } catch (IOException ex) {
                                Logger.getLogger(main.class.getName()).log(Level.SEVERE, null, ex);
                            }
                        }
                        step += 1;
                    }
                    if (step == 9) {

                        // Same copy for commands, driven by defaults.cmdsamount and
                        // defaults.cmds.N. These keep their %player% placeholder for redemption to
                        // fill in.
                        for (i = 1; i <= Integer.parseInt(getConfig().getString("defaults.cmdsamount")); i++) {
                            referralfile.set("Referrals." + args[1] + ".CMDS." + i, getConfig().getString("defaults.cmds." + i));
                            
                            //Set of cmds
                            
                            try {
                                referralfile.save(referral);
                            } catch (IOException ex) {
                                Logger.getLogger(main.class.getName()).log(Level.SEVERE, null, ex);
                            }
                        }
                        step += 1;
                    }
                    if (step == 10) {
                        // PLAYERS starts empty and becomes a section when the first redeemer is
                        // recorded.
                        referralfile.set("Referrals." + args[1] + ".PLAYERS", "");
                        try {
                            referralfile.save(referral);

                            //Creating section of players whom was used referral before
                            
                        } catch (IOException ex) {
                            Logger.getLogger(main.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    }
                    // The success message is sent even if some saves failed, since those failures
                    // are only logged.
                    sender.sendMessage(getConfig().getString("messages.successfully").replace("&", "§"));
                } else {
                    sender.sendMessage(getConfig().getString("messages.error").replace("&", "§"));

                    //Code is existing
                    
                }
            } else {
                sender.sendMessage(getConfig().getString("commands.create").replace("&", "§"));
                
                //No valid arguments
                
            }
        } else if (command.getName().equalsIgnoreCase("referral") && args[0].equals("set") && sender.hasPermission("m84tref.set")) {
            // Form: set <code> <item|cmd|msg> <index> <value...>, for example /referral set vip
            // item 2 diamond:5. The value may run over several words.
            if (args.length >= 5) {
                if (referralfile.getString("Referrals." + args[1]) != null) {
                    // The index must be digits for all three kinds; for msg it is checked but not
                    // used.
                    if (args[3].matches("[0-9]+")) {
                        if (args[2].equalsIgnoreCase("item")) {
                            // A value containing ':' is stored as given (upper-cased). Otherwise
                            // ":1" is appended, so "dirt" becomes "DIRT:1". A value that redemption
                            // could not drop (unknown material, amount neither digits nor '?') is
                            // refused.
                            String[] itempart = (args[4].contains(":") ? args[4] : args[4] + ":1").toUpperCase().split(":");
                            // split drops a trailing empty part, so "dirt:" gives one part and is
                            // refused. "DIAMOND:?" passes, while "DIAMOND:x" is refused for its
                            // amount.
                            if (itempart.length < 2 || Material.getMaterial(itempart[0]) == null || !itempart[1].matches("[?]|[0-9]+")) {
                                sender.sendMessage(getConfig().getString("messages.noitem").replace("&", "§"));
                            } else if (args[4].contains(":")) {
                                // The index is not checked against the list. Writing ITEMS.5 when
                                // only 1 to 3 exist leaves a gap at 4, where redemption and info
                                // stop.
                                referralfile.set("Referrals." + args[1] + ".ITEMS." + args[3], args[4].toUpperCase());
                                try {
                                    referralfile.save(referral);

                                    //Set %arg% item of referral code
                                  
                                } catch (IOException ex) {
                                    Logger.getLogger(main.class.getName()).log(Level.SEVERE, null, ex);
                                }
                                sender.sendMessage(getConfig().getString("messages.successfully").replace("&", "§"));
                            } else {
                                // Kept equal to the value checked above: a bare material name gets
                                // an amount of 1.
                                referralfile.set("Referrals." + args[1] + ".ITEMS." + args[3], args[4].toUpperCase() + ":1");
                                try {
                                    referralfile.save(referral);
                                } catch (IOException ex) {
                                    Logger.getLogger(main.class.getName()).log(Level.SEVERE, null, ex);
                                }
                                sender.sendMessage(getConfig().getString("messages.successfully").replace("&", "§"));
                            }
                        } else if (args[2].equalsIgnoreCase("cmd")) {


                            // Joins every word from the fifth argument on with single spaces. For
                            // example, "set vip cmd 1 give %player% apple" stores "give %player%
                            // apple", and the placeholder is kept for redemption.
                            StringBuilder sb = new StringBuilder();

                            for (i = 4; i < args.length; ++i) {
                                sb.append(args[i]).append(' ');
                            }

                            // args.length is at least 5 here, so at least one word and its
                            // trailing space were appended; this removes that last space.
                            if (sb.length() > 0) {
                                sb.deleteCharAt(sb.length() - 1);
                            }

                            referralfile.set("Referrals." + args[1] + ".CMDS." + args[3], sb.toString());

                            //Set cmd of referral code

                            try {
                                referralfile.save(referral);
                            } catch (IOException ex) {
                                Logger.getLogger(main.class.getName()).log(Level.SEVERE, null, ex);
                            }
                            sender.sendMessage(getConfig().getString("messages.successfully").replace("&", "§"));
                        } else if (args[2].equalsIgnoreCase("msg")) {
                            StringBuilder sb = new StringBuilder();
                            for (i = 4; i < args.length; ++i) {
                                sb.append(args[i]).append(' ');
                            }

                            if (sb.length() > 0) {
                                sb.deleteCharAt(sb.length() - 1);
                            }

                            // Unlike commands, %player% in a message is replaced now with the name
                            // of whoever runs set, not with the later redeemer.
                            referralfile.set("Referrals." + args[1] + ".MSG", sb.toString().replace("%player%", sender.getName()));

                            //Set message of gift
                            
                            try {
                                referralfile.save(referral);
                            } catch (IOException ex) {
                                Logger.getLogger(main.class.getName()).log(Level.SEVERE, null, ex);
                            }
                            sender.sendMessage(getConfig().getString("messages.successfully").replace("&", "§"));
                        } else {
                            sender.sendMessage(getConfig().getString("messages.novalid").replace("&", "§"));

                            //No valid arguments
                            
                        }
                    } else {
                        sender.sendMessage(getConfig().getString("messages.neednum").replace("&", "§"));

                        //Need number
                        
                    }
                } else {
                    sender.sendMessage(getConfig().getString("messages.noref").replace("&", "§"));

                    //Referral isnt existing
                    
                }
            } else {
                sender.sendMessage(getConfig().getString("commands.set").replace("&", "§"));
                
                //No valid arguments
                
            }
        } else if (command.getName().equalsIgnoreCase("referral") && args[0].equals("setmax") && sender.hasPermission("m84tref.setmax")) {
            if (args.length == 3) {
                if (referralfile.getString("Referrals." + args[1]) != null) {
                    if (args[2].matches("[0-9]+")) {
                        referralfile.set("Referrals." + args[1] + ".MAXCOUNT", args[2]);
                        try {
                            referralfile.save(referral);

                            //Set max count of using referral code
                            
                        } catch (IOException ex) {
                            Logger.getLogger(main.class.getName()).log(Level.SEVERE, null, ex);
                        }
                        sender.sendMessage(getConfig().getString("messages.successfully").replace("&", "§"));
                    } else {
                        sender.sendMessage(getConfig().getString("messages.neednum").replace("&", "§"));

                        //Must be number
                        
                    }
                } else {
                    sender.sendMessage(getConfig().getString("messages.noref").replace("&", "§"));

                    //Referral isnt existing
                    
                }
            } else {
                sender.sendMessage(getConfig().getString("commands.setmax").replace("&", "§"));

                //Invalid arguments
                
            }
        } else if (command.getName().equalsIgnoreCase("referral") && args[0].equals("remove") && sender.hasPermission("m84tref.remove")) {
            // Form: remove <code> <item|cmd|msg> <index>, with exactly four arguments.
            if (args.length == 4) {
                if (referralfile.getString("Referrals." + args[1]) != null) {
                    if (args[3].matches("[0-9]+")) {
                        if (args[2].equalsIgnoreCase("item")) {

                            // Removal shifts later entries down one place to keep the numbering
                            // without gaps. With 1=A, 2=B, 3=C, removing 1 copies B to 1 and C to
                            // 2, then deletes 3. Removing the last index only deletes it, and an
                            // index past the end deletes a key that is not there.
                            int nextIndex = Integer.parseInt(args[3]);

                            nextIndex += 1;

                            if (referralfile.getString("Referrals." + args[1] + ".ITEMS." + nextIndex) == null) {
                                referralfile.set("Referrals." + args[1] + ".ITEMS." + (nextIndex - 1), null);
                                
                                //Remove %arg% item of referral code
                                
                            } else {
                                while (referralfile.getString("Referrals." + args[1] + ".ITEMS." + nextIndex) != null) {
                                    String nextEntry = referralfile.getString("Referrals." + args[1] + ".ITEMS." + nextIndex);
                                    referralfile.set("Referrals." + args[1] + ".ITEMS." + (nextIndex - 1), nextEntry);
                                    // The cleared slot holds an empty string until the next pass
                                    // either fills it or finds it is now the last slot and deletes
                                    // it.
                                    referralfile.set("Referrals." + args[1] + ".ITEMS." + nextIndex, "");
                                    nextIndex += 1;
                                    if (referralfile.getString("Referrals." + args[1] + ".ITEMS." + nextIndex) == null) {
                                        referralfile.set("Referrals." + args[1] + ".ITEMS." + (nextIndex - 1), null);
                                        
                                        //Remove %arg% item of referral code
                                        
                                    }
                                }
                            }
                            try {
                                referralfile.save(referral);
                            } catch (IOException ex) {
                                Logger.getLogger(main.class.getName()).log(Level.SEVERE, null, ex);
                            }
                            sender.sendMessage(getConfig().getString("messages.successfully").replace("&", "§"));
                        } else if (args[2].equalsIgnoreCase("cmd")) {

                            // Same downward shift as for items, applied to the numbered CMDS
                            // entries.
                            int nextIndex = Integer.parseInt(args[3]);

                            nextIndex += 1;

                            if (referralfile.getString("Referrals." + args[1] + ".CMDS." + nextIndex) == null) {
                                referralfile.set("Referrals." + args[1] + ".CMDS." + (nextIndex - 1), null);
                                
                                //Remove %arg% cmd of referral code
                                
                            } else {
                                while (referralfile.getString("Referrals." + args[1] + ".CMDS." + nextIndex) != null) {
                                    String nextEntry = referralfile.getString("Referrals." + args[1] + ".CMDS." + nextIndex);
                                    referralfile.set("Referrals." + args[1] + ".CMDS." + (nextIndex - 1), nextEntry);
                                    referralfile.set("Referrals." + args[1] + ".CMDS." + nextIndex, "");
                                    nextIndex += 1;
                                    if (referralfile.getString("Referrals." + args[1] + ".CMDS." + nextIndex) == null) {
                                        referralfile.set("Referrals." + args[1] + ".CMDS." + (nextIndex - 1), null);
                                        
                                        //Remove %arg% cmd of referral code
                                        
                                    }
                                }
                            }
                            try {
                                referralfile.save(referral);
                            } catch (IOException ex) {
                                Logger.getLogger(main.class.getName()).log(Level.SEVERE, null, ex);
                            }
                            sender.sendMessage(getConfig().getString("messages.successfully").replace("&", "§"));
                        } else if (args[2].equalsIgnoreCase("msg")) {
                            // Deletes MSG entirely. Redemption then skips the message, and info
                            // shows an empty one.
                            referralfile.set("Referrals." + args[1] + ".MSG", null);
                            
                            //Remove message of referral code
                            
                            try {
                                referralfile.save(referral);
                            } catch (IOException ex) {
                                Logger.getLogger(main.class.getName()).log(Level.SEVERE, null, ex);
                            }
                            sender.sendMessage(getConfig().getString("messages.successfully").replace("&", "§"));
                        } else {
                            sender.sendMessage(getConfig().getString("messages.novalid").replace("&", "§"));
                            
                            //No valid arguments
                            
                        }
                    } else {
                        sender.sendMessage(getConfig().getString("messages.neednum").replace("&", "§"));
                        
                        //Need number for arguments
                        
                    }
                } else {
                    sender.sendMessage(getConfig().getString("messages.noref").replace("&", "§"));
                    
                    //Referral isnt existing
                    
                }
            } else {
                sender.sendMessage(getConfig().getString("commands.remove").replace("&", "§"));
                
                //No valid arguments
                
            }
        } else if (command.getName().equalsIgnoreCase("referral") && args[0].equals("info") && sender.hasPermission("m84tref.info")) {
            // info needs exactly two arguments: info and the code name.
            if (args.length == 2) {
                if (referralfile.getString("Referrals." + args[1]) != null) {
                    sender.sendMessage(ChatColor.WHITE + "[" + ChatColor.GOLD + args[1] + ChatColor.WHITE + "]");
                    // Relies on the enable key that create writes. The stored string is shown as
                    // the coloured word True or False.
                    if (referralfile.getString("Referrals." + args[1] + ".enable").equalsIgnoreCase("true")) {
                        sender.sendMessage(getConfig().getString("status.enable").replace("&", "§") + " " + ChatColor.GREEN + "True");
                        
                        //True
                        
                    } else {
                        sender.sendMessage(getConfig().getString("status.enable").replace("&", "§") + " " + ChatColor.RED + "False");
                        
                        //False
                        
                    }
                    // COUNTER and MAXCOUNT are shown as stored, so an unlimited code shows an
                    // empty limit.
                    sender.sendMessage(getConfig().getString("status.counter").replace("&", "§") + " " + ChatColor.WHITE + referralfile.getString("Referrals." + args[1] + ".COUNTER"));
                    
                    //Using count
                    
                    sender.sendMessage(getConfig().getString("status.limit").replace("&", "§") + " " + ChatColor.WHITE + referralfile.getString("Referrals." + args[1] + ".MAXCOUNT"));
                    
                    //Max count
                    
                    sender.sendMessage(getConfig().getString("status.items").replace("&", "§"));
                    
                    //List of items
                    
                    int itemIndex = 1;
                    while (referralfile.getString("Referrals." + args[1] + ".ITEMS." + itemIndex) != null) {
                        // status.string is a template in which %num% becomes the entry's index.
                        // For example, "&7#%num%:" prints "#2:" in colour before the second item.
                        sender.sendMessage(getConfig().getString("status.string").replace("&", "§").replace("%num%", itemIndex + "") + " " + referralfile.getString("Referrals." + args[1] + ".ITEMS." + itemIndex));
                        
                        //Item in list
                        
                        itemIndex += 1;
                    }
                    sender.sendMessage(getConfig().getString("status.cmds").replace("&", "§"));
                    
                    //List of cmds
                    
                    int cmdIndex = 1;
                    // Lists commands raw, with %player% still unreplaced, up to the first missing
                    // index.
                    while (referralfile.getString("Referrals." + args[1] + ".CMDS." + cmdIndex) != null) {
                        sender.sendMessage(getConfig().getString("status.string").replace("&", "§").replace("%num%", cmdIndex + "") + " " + referralfile.getString("Referrals." + args[1] + ".CMDS." + cmdIndex));
                        cmdIndex += 1;
                        
                        //Cmd from list
                        
                    }
                    // Passes "" as the default, so a code whose message was removed prints an
                    // empty message instead of null.
                    sender.sendMessage(getConfig().getString("status.msg").replace("&", "§") + " " + referralfile.getString("Referrals." + args[1] + ".MSG", "").replace("&", "§"));
                    
                    //Message of referral
                    
                } else {
                    sender.sendMessage(getConfig().getString("messages.noref").replace("&", "§"));
                    
                    //Referral isnt existing
                    
                }
            } else {
                sender.sendMessage(getConfig().getString("commands.info").replace("&", "§"));
                
                //Not valid arguments 
                
            }
        } else if (command.getName().equalsIgnoreCase("referral") && args[0].equals("close") && sender.hasPermission("m84tref.close")) {
            // close needs exactly two arguments and deletes a code's data key by key, saving after
            // each deletion, then removes the whole section.
            if (args.length == 2) {
                if (referralfile.getString("Referrals." + args[1]) != null) {
                    int step = 1;
                    if (step == 1) {
                        // Dropping PLAYERS first clears the record of who has redeemed the code.
                        referralfile.set("Referrals." + args[1] + ".PLAYERS", null);
                        try {
                            referralfile.save(referral);
                            
                            //Referral closing
                            
                        } catch (IOException ex) {
                            Logger.getLogger(main.class.getName()).log(Level.SEVERE, null, ex);
                        }
                        step += 1;
                    }
                    if (step == 2) {
                        // Clears the first command and, in the next step, the first item before
                        // their whole sections are removed further down.
                        referralfile.set("Referrals." + args[1] + ".CMDS.1", null);
                        try {
                            
                            //Deleting of first cmd

                            referralfile.save(referral);
                        } catch (IOException ex) {
                            Logger.getLogger(main.class.getName()).log(Level.SEVERE, null, ex);
                        }
                        step += 1;
                    }
                    if (step == 3) {
                        referralfile.set("Referrals." + args[1] + ".ITEMS.1", null);
                        try {
                            referralfile.save(referral);
                        } catch (IOException ex) {
                            Logger.getLogger(main.class.getName()).log(Level.SEVERE, null, ex);
                            
                            //Deleting of first item

                        }
                        step += 1;
                    }
                    if (step == 4) {
                        referralfile.set("Referrals." + args[1] + ".MSG", null);
                        try {
                            referralfile.save(referral);

                            //Deleting of message section
                            
                        } catch (IOException ex) {
                            Logger.getLogger(main.class.getName()).log(Level.SEVERE, null, ex);
                        }
                        step += 1;
                    }
                    if (step == 5) {
                        referralfile.set("Referrals." + args[1] + ".CMDS", null);
                        try {
                            
                            //Deleting of cmds section
                            
                            referralfile.save(referral);
                        } catch (IOException ex) {
                            Logger.getLogger(main.class.getName()).log(Level.SEVERE, null, ex);
                        }
                        step += 1;
                    }
                    if (step == 6) {
                        referralfile.set("Referrals." + args[1] + ".ITEMS", null);
                        try {
                            referralfile.save(referral);

                            //Deleting of items section
                           
                        } catch (IOException ex) {
                            Logger.getLogger(main.class.getName()).log(Level.SEVERE, null, ex);
                        }
                        step += 1;
                    }
                    if (step == 7) {
                        referralfile.set("Referrals." + args[1] + ".MAXCOUNT", null);
                        try {
                          
                            //Deleting of max count section
                            
                            referralfile.save(referral);
                        } catch (IOException ex) {
                            Logger.getLogger(main.class.getName()).log(Level.SEVERE, null, ex);
                        }
                        step += 1;
                    }
                    if (step == 8) {
                        referralfile.set("Referrals." + args[1] + ".COUNTER", null);
                        try {

                            //Deleting of counter section
                            
                            referralfile.save(referral);
                        } catch (IOException ex) {
                            Logger.getLogger(main.class.getName()).log(Level.SEVERE, null, ex);
                        }
                        step += 1;
                    }
                    if (step == 9) {
                        referralfile.set("Referrals." + args[1] + ".enable", null);
                        try {
                            referralfile.save(referral);

                            //Deleting of enable flag
                            
                        } catch (IOException ex) {
                            Logger.getLogger(main.class.getName()).log(Level.SEVERE, null, ex);
                        }
                        step += 1;
                    }
                    if (step == 10) {
                        // Removes the code's section itself. After this, getString on the code
                        // returns null, so create accepts the name again and redemption answers
                        // novalidcode.
                        referralfile.set("Referrals." + args[1], null);
                        try {

                            //Deleting of referral section
                            
                            referralfile.save(referral);
                        } catch (IOException ex) {
                            Logger.getLogger(main.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    }
                    // Success is reported even if a save failed, since failures are only logged.
                    sender.sendMessage(getConfig().getString("messages.successfully").replace("&", "§"));
                } else {
                    sender.sendMessage(getConfig().getString("messages.noref").replace("&", "§"));

                    //Referral isnt existing
                    
                }
            } else {
                sender.sendMessage(getConfig().getString("commands.close").replace("&", "§"));

                //Not valid arguments
                
            }
        } else {
            // Reached when the matched subcommand's permission is missing, and also by any
            // argument pattern not matched above, such as /referral abc def.
            sender.sendMessage(getConfig().getString("messages.noperms").replace("&", "§"));
            //No permissions

        }
        // Always true, so Bukkit never prints the usage text from plugin.yml; every failure is
        // reported through the messages above.
        return true;
    }
}
