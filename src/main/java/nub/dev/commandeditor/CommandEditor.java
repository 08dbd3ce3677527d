/*
 * Lets staff redirect or block commands through the plugin config: the /commandeditor handler
 * writes entries under commands.<name>, holding a cancelled flag and/or an aliases list of
 * commands to run, and saves the config after each use. The preprocess listener looks up the typed
 * command label in that same section. It cancels the event when the entry is flagged or has
 * targets, and replays each target with the typed arguments appended. A per-player flag map is
 * shared across listener calls to mark when a replay has just been dispatched.
 */
package nub.dev.commandeditor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class CommandEditor extends JavaPlugin implements Listener {
    /**
     * Per-player flag read by the preprocess listener: true means a replayed target command was
     * just dispatched, so the next matched event for that player clears the flag instead of
     * replaying targets again. Entries are added on a player's first matched command and are not
     * removed here.
     */
    public HashMap<Player, Boolean> hasPreProcessed = new HashMap<>();

    @Override
    public void onEnable() {
        // Merges defaults bundled in the jar into the loaded config; saveDefaultConfig then writes
        // config.yml only when it does not exist yet.
        getConfig().options().copyDefaults(true);
        saveDefaultConfig();
        // Registering this instance is what makes the PlayerCommandPreprocessEvent handler below
        // receive events.
        getServer().getPluginManager().registerEvents(this, this);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if(cmd.getName().equalsIgnoreCase("commandeditor")) {
            if(args.length > 0) {
                if(args[0].equalsIgnoreCase("addalias")) {
                    if(sender.hasPermission("CommandEditor.AddAlias")) {
                        if(args.length == 3) {
                            // The second argument names the config key (the alias the player
                            // types) and the first is the command stored in its list, so /cmde
                            // addalias spawn s makes typing /s run spawn.
                            if(getConfig().getStringList("commands." + args[2] + ".aliases") == null) {
                                List<String> aliases = new ArrayList<>();
                                aliases.add(args[1]);
                                getConfig().set("commands." + args[2] + ".aliases", aliases);
                                sender.sendMessage(cc("&a&lSuccessfully created alias '" + args[2] + "' for command '" + args[1] + "'!"));
                            } else {
                                List<String> aliases = getConfig().getStringList("commands." + args[2] + ".aliases");
                                // Duplicates are rejected so the same target is not run twice per
                                // use.
                                if(!aliases.contains(args[1])) {
                                    aliases.add(args[1]);
                                    getConfig().set("commands." + args[2] + ".aliases", aliases);
                                    sender.sendMessage(cc("&a&lSuccessfully created alias '" + args[2] + "' for command '" + args[1] + "'!"));
                                } else {
                                    sender.sendMessage(cc("&cThat alias already exists!"));
                                }
                            }
                            // Reached after both branches, so adding an alias always clears the
                            // cancelled flag on that key, since a cancelled entry never replays
                            // its list.
                            getConfig().set("commands." + args[2] + ".cancelled", false);
                        } else {
                            sender.sendMessage(cc("&cIncorrect number of arguments!"));
                        }
                    } else {
                        sender.sendMessage(cc("&cInsufficient permissions!"));
                    }
                } else if(args[0].equalsIgnoreCase("delalias")) {
                    if(sender.hasPermission("CommandEditor.DelAlias")) {
                        if(args.length == 3) {
                            if(getConfig().getStringList("commands." + args[2] + ".aliases") == null) {
                                sender.sendMessage(cc("&cThat alias does not exist!"));
                            } else {
                                List<String> aliases = getConfig().getStringList("commands." + args[2] + ".aliases");
                                if(!aliases.contains(args[1])) {
                                    sender.sendMessage(cc("&cThat alias does not exist!"));
                                } else {
                                    aliases.remove(args[1]);
                                    getConfig().set("commands." + args[2] + ".aliases", aliases);
                                    sender.sendMessage(cc("&a&lSuccessfully deleted alias '" + args[2] + "' for command '" + args[1] + "'!"));
                                }
                            }
                            // Runs even when nothing was removed, so a failed delete also
                            // uncancels the key.
                            getConfig().set("commands." + args[2] + ".cancelled", false);
                        } else {
                            sender.sendMessage(cc("&cIncorrect number of arguments!"));
                        }
                    } else {
                        sender.sendMessage(cc("&cInsufficient permissions!"));
                    }
                } else if(args[0].equalsIgnoreCase("cancel")) {
                    if(sender.hasPermission("CommandEditor.Cancel")) {
                        if(args.length == 2) {
                            // The flag is written under the typed label; the listener then blocks
                            // that label even when its aliases list is empty.
                            getConfig().set("commands." + args[1] + ".cancelled", true);
                            sender.sendMessage(cc("&a&lSuccessfully cancelled command '" + args[1] + "'"));
                        } else {
                            sender.sendMessage(cc("&cIncorrect number of arguments!"));
                        }
                    } else {
                        sender.sendMessage(cc("&cInsufficient permissions!"));
                    }
                } else if(args[0].equalsIgnoreCase("uncancel")) {
                    if(sender.hasPermission("CommandEditor.Uncancel")) {
                        if(args.length == 2) {
                            getConfig().set("commands." + args[1] + ".cancelled", false);
                            sender.sendMessage(cc("&a&lSuccessfully uncancelled command '" + args[1] + "'"));
                        } else {
                            sender.sendMessage(cc("&cIncorrect number of arguments!"));
                        }
                    } else {
                        sender.sendMessage(cc("&cInsufficient permissions!"));
                    }
                } else {
                    sender.sendMessage(getHelpMessage());
                }
            } else {
                sender.sendMessage(getHelpMessage());
            }
            // Every use of the command, including help output, saves the config so changes persist
            // across restarts.
            saveConfig();
        }
        // Returning true means Bukkit never shows the plugin.yml usage text for this command.
        return true;
    }

    @EventHandler
    public void onCommand(PlayerCommandPreprocessEvent e) {
        // The message includes the leading slash; dropping it and the colour codes leaves the
        // label plus any arguments.
        String cmd = ChatColor.stripColor(e.getMessage().substring(1));
        Player p = e.getPlayer();
        boolean exists = false;
        // Indexes into the original message are shifted by one for the removed leading slash
        if(cmd.contains(" ")) {
            // Example: '/s world' gives indexOf(' ') of 2 in the message, so the label is
            // cmd.substring(0, 1) = 's'.
            if(getConfig().get("commands." + cmd.substring(0, e.getMessage().indexOf(" ") - 1)) != null) {
                exists = true;
            }
        } else {
            if(getConfig().get("commands." + cmd) != null) {
                exists = true;
            }
        }
        if(exists) {
            ConfigurationSection info = getConfig().getConfigurationSection("commands." + (cmd.contains(" ") ? cmd.substring(0, e.getMessage().indexOf(" ") - 1) : cmd));
            // Any matched entry that is cancelled or has targets blocks the typed command; an
            // entry with neither lets it through unchanged.
            if(info.getBoolean("cancelled") || !info.getStringList("aliases").isEmpty()) {
                e.setCancelled(true);
            }
            if(!hasPreProcessed.containsKey(p)) {
                hasPreProcessed.put(p, false);
            }
            // When the flag is set the replay is skipped and the flag cleared, but the event was
            // already cancelled above if the entry calls for it.
            if(hasPreProcessed.get(p)) {
                hasPreProcessed.replace(p, false);
            } else {
                if(!info.getBoolean("cancelled")) {
                    // Run every mapped command with the original arguments appended
                    for(String command : info.getStringList("aliases")) {
                        // The same offset keeps the leading space of the arguments, so with the
                        // alias above '/s world' replays as 'spawn world'.
                        p.performCommand(command + (cmd.contains(" ") ? cmd.substring(e.getMessage().indexOf(" ") - 1) : ""));
                        hasPreProcessed.replace(p, true);
                    }
                    // Cleared after the loop so the player's next typed command replays normally.
                    hasPreProcessed.replace(p, false);
                }
            }
        }
    }

    /**
     * Builds one multi-line string with newline separators, sent as a single message; lines use &
     * codes translated by cc.
     */
    public String getHelpMessage() {
        StringBuilder help = new StringBuilder();

        help.append(ChatColor.GOLD + "" + ChatColor.STRIKETHROUGH + "----------" + ChatColor.AQUA + " Command Editor Command Help " + ChatColor.GOLD + "" + ChatColor.STRIKETHROUGH + "----------" + "\n");
        help.append("\n");
        help.append(cc("&r  &b- /cmde addalias <command> <alias> &8- &6Add an alias to a command.\n"));
        help.append(cc("  &b- /cmde delalias <command> <alias> &8- &6Delete an alias from a command. &7(To disable an alias from a different plugin, use the cancel command)\n"));
        help.append(cc("  &b- /cmde cancel <command> &8- &6Cancel a command from being used.\n"));
        help.append(cc("  &b- /cmde uncancel <command> &8- &6Allow a cancelled command to be used again.\n"));
        return help.toString();
    }

    /**
     * Converts & colour codes to Minecraft's section-sign codes; text without & codes is returned
     * unchanged.
     */
    public String cc(String message) {
        return ChatColor.translateAlternateColorCodes('&', message);
    }
}
