/*
 * Handles the /mbd subcommands reload, mode, time, add, remove, edit and list for in-game players,
 * and supplies tab completion. Each subcommand checks its own mrblockdecay.command.* permission.
 * Every change follows the same order: edit this class's own YamlConfiguration in memory, save it
 * to config.yml, then reload it from disk. Decay rereads the file on every block placement, so
 * saved changes apply from the next placement on. Block list entries are strings of the form NAME
 * or NAME;seconds, and they are matched on the part before the semicolon, ignoring case.
 */
package eu.fenvilix.mrBlockDecay.util;

import eu.fenvilix.mrBlockDecay.MrBlockDecay;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class Commands implements CommandExecutor, TabCompleter {

    private final MrBlockDecay plugin;
    /**
     * A private Config instance, separate from the one held by the plugin class. Reloading it here
     * affects only this executor's view.
     */
    private final Config config;

    public Commands(MrBlockDecay plugin) {
        this.plugin = plugin;
        this.config = new Config();
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The pattern binds the player for showHelp. The console gets a refusal message and true,
        // so Bukkit does not also print the usage text.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(ColorSystem.colorize("THIS COMMAND IS ONLY FOR PLAYERS IN GAME (NO CONSOLE)"));
            return true;
        }

        if (args.length == 0) {
            showHelp(player);
            return true;
        }

        // Rereads config.yml into this class's Config only. Decay picks up the file on its own at
        // the next placement.
        if (args.length == 1 && args[0].equalsIgnoreCase("reload")) {
            if (!sender.hasPermission("mrblockdecay.command.reload")) {
                sender.sendMessage(ColorSystem.colorize("{#FB0000>}&lMrBlockDecay{#FD6767<} &8| &cYou don't have permission."));
                return true;
            }
            config.reloadConfig();
            sender.sendMessage(ColorSystem.colorize("{#FB0000>}&lMrBlockDecay{#FD6767<} &8| &7Plugin has been successfully reloaded."));
            return true;
        }

        if (args.length == 2 && args[0].equalsIgnoreCase("mode")) {
            if (!sender.hasPermission("mrblockdecay.command.mode")) {
                sender.sendMessage(ColorSystem.colorize("{#FB0000>}&lMrBlockDecay{#FD6767<} &8| &cYou don't have permission."));
                return true;
            }

            // Uppercasing makes input case-insensitive and stores a canonical form; for example,
            // "timeperblock" is saved as TIMEPERBLOCK. The list below must match the modes Decay
            // handles.
            String mode = args[1].toUpperCase();
            List<String> validModes = Arrays.asList("ALL", "BLACKLIST", "NORMAL", "TIMEPERBLOCK");

            if (!validModes.contains(mode)) {
                sender.sendMessage(ColorSystem.colorize("{#FB0000>}&lMrBlockDecay{#FD6767<} &8| &cInvalid mode. Use: ALL, BLACKLIST, NORMAL, TIMEPERBLOCK."));
                return true;
            }

            config.getConfig().set("MrBlockDecay.Mode", mode);
            config.saveConfig();
            // Reloading right after saving makes the in-memory config match exactly what was
            // written to disk.
            config.reloadConfig();

            sender.sendMessage(ColorSystem.colorize("{#FB0000>}&lMrBlockDecay{#FD6767<} &8| &7Mode has been set to " + mode + " and config reloaded."));
            return true;
        }

        if (args.length == 2 && args[0].equalsIgnoreCase("time")) {
            if (!sender.hasPermission("mrblockdecay.command.time")) {
                sender.sendMessage(ColorSystem.colorize("{#FB0000>}&lMrBlockDecay{#FD6767<} &8| &cYou don't have permission."));
                return true;
            }

            try {
                // Any int is accepted, including zero and negatives. The value is stored in
                // seconds, and Decay multiplies it by 20 to get ticks.
                int time = Integer.parseInt(args[1]);
                config.getConfig().set("MrBlockDecay.Time", time);
                config.saveConfig();
                config.reloadConfig();
                sender.sendMessage(ColorSystem.colorize("{#FB0000>}&lMrBlockDecay{#FD6767<} &8| &7Default disappear time set to " + time + " seconds and config reloaded."));
            } catch (NumberFormatException e) {
                sender.sendMessage(ColorSystem.colorize("{#FB0000>}&lMrBlockDecay{#FD6767<} &8| &cInvalid time format. Please use an integer."));
            }
            return true;
        }

        // The check uses >= 2, so extra arguments are tolerated, but a time is parsed only when
        // there are exactly three. For example, "add stone 10 x" has four arguments, so time stays
        // -1 and the entry is stored as plain STONE.
        if (args.length >= 2 && args[0].equalsIgnoreCase("add")) {
            if (!sender.hasPermission("mrblockdecay.command.add")) {
                sender.sendMessage(ColorSystem.colorize("{#FB0000>}&lMrBlockDecay{#FD6767<} &8| &cYou don't have permission."));
                return true;
            }

            // The saved name is the uppercased input, because Decay looks entries up by the exact
            // Material enum name.
            String block = args[1].toUpperCase();

            if (Material.matchMaterial(block) == null) {
                sender.sendMessage(ColorSystem.colorize("{#FB0000>}&lMrBlockDecay{#FD6767<} &8| &cInvalid block name. Please use a valid Minecraft block."));
                return true;
            }

            // The value -1 means no time was given. Any time of zero or less is stored without a
            // suffix, so "add sand 0" saves just SAND.
            int time = -1;
            if (args.length == 3) {
                try {
                    time = Integer.parseInt(args[2]);
                } catch (NumberFormatException e) {
                    sender.sendMessage(ColorSystem.colorize("{#FB0000>}&lMrBlockDecay{#FD6767<} &8| &cInvalid time format. Please use an integer."));
                    return true;
                }
            }

            List<String> blocksList = config.getConfig().getStringList("MrBlockDecay.Blocks");

            // Duplicate detection uses only the name part. An existing "STONE;30" therefore blocks
            // adding STONE or "STONE;5".
            boolean blockExists = blocksList.stream().anyMatch(entry -> entry.split(";")[0].equalsIgnoreCase(block));

            if (blockExists) {
                sender.sendMessage(ColorSystem.colorize("{#FB0000>}&lMrBlockDecay{#FD6767<} &8| &cThis block is already defined."));
                return true;
            }

            if (time > 0) {
                // Produces the NAME;seconds form that Decay splits on the semicolon.
                blocksList.add(block + ";" + time);
            } else {
                blocksList.add(block);
            }

            config.getConfig().set("MrBlockDecay.Blocks", blocksList);
            config.saveConfig();
            config.reloadConfig();

            sender.sendMessage(ColorSystem.colorize("{#FB0000>}&lMrBlockDecay{#FD6767<} &8| &7Block " + block + (time > 0 ? " with time " + time : "") + " has been added to the list."));
            return true;
        }

        if (args.length == 2 && args[0].equalsIgnoreCase("remove")) {
            if (!sender.hasPermission("mrblockdecay.command.remove")) {
                sender.sendMessage(ColorSystem.colorize("{#FB0000>}&lMrBlockDecay{#FD6767<} &8| &cYou don't have permission."));
                return true;
            }

            String block = args[1].toUpperCase();

            if (Material.matchMaterial(block) == null) {
                sender.sendMessage(ColorSystem.colorize("{#FB0000>}&lMrBlockDecay{#FD6767<} &8| &cInvalid block name. Please use a valid Minecraft block."));
                return true;
            }

            List<String> blocksList = config.getConfig().getStringList("MrBlockDecay.Blocks");

            boolean blockExists = blocksList.stream().anyMatch(entry -> entry.split(";")[0].equalsIgnoreCase(block));

            if (!blockExists) {
                sender.sendMessage(ColorSystem.colorize("{#FB0000>}&lMrBlockDecay{#FD6767<} &8| &cThis block is not in the configuration."));
                return true;
            }

            // removeIf drops every entry with that name, so any duplicates written by hand into
            // the file go away too.
            blocksList.removeIf(entry -> entry.split(";")[0].equalsIgnoreCase(block));

            config.getConfig().set("MrBlockDecay.Blocks", blocksList);
            config.saveConfig();
            config.reloadConfig();

            sender.sendMessage(ColorSystem.colorize("{#FB0000>}&lMrBlockDecay{#FD6767<} &8| &7Block " + block + " has been removed from the list."));
            return true;
        }

        // Edit needs exactly three arguments. Unlike add, it accepts zero or negative times and
        // writes them as a suffix.
        if (args.length == 3 && args[0].equalsIgnoreCase("edit")) {
            if (!sender.hasPermission("mrblockdecay.command.edit")) {
                sender.sendMessage(ColorSystem.colorize("{#FB0000>}&lMrBlockDecay{#FD6767<} &8| &cYou don't have permission."));
                return true;
            }

            String block = args[1].toUpperCase();

            if (Material.matchMaterial(block) == null) {
                sender.sendMessage(ColorSystem.colorize("{#FB0000>}&lMrBlockDecay{#FD6767<} &8| &cInvalid block name. Please use a valid Minecraft block."));
                return true;
            }

            int newTime;
            try {
                newTime = Integer.parseInt(args[2]);
            } catch (NumberFormatException e) {
                sender.sendMessage(ColorSystem.colorize("{#FB0000>}&lMrBlockDecay{#FD6767<} &8| &cInvalid time format. Please use an integer."));
                return true;
            }

            List<String> blocksList = config.getConfig().getStringList("MrBlockDecay.Blocks");
            for (int i = 0; i < blocksList.size(); i++) {
                String entry = blocksList.get(i);
                String[] parts = entry.split(";");
                String blockName = parts[0];

                if (blockName.equalsIgnoreCase(block)) {
                    // Only the first matching entry is replaced, and it always gets a suffix. For
                    // example, "/mbd edit sand 15" turns SAND into "SAND;15", and the method
                    // returns at once.
                    blocksList.set(i, block + ";" + newTime);
                    config.getConfig().set("MrBlockDecay.Blocks", blocksList);
                    config.saveConfig();
                    config.reloadConfig();

                    sender.sendMessage(ColorSystem.colorize("{#FB0000>}&lMrBlockDecay{#FD6767<} &8| &7Block " + block + " time updated to " + newTime + " seconds."));
                    return true;
                }
            }

            sender.sendMessage(ColorSystem.colorize("{#FB0000>}&lMrBlockDecay{#FD6767<} &8| &cThis block is not in the configuration."));
            return true;
        }

        if (args.length == 1 && args[0].equalsIgnoreCase("list")) {
            if (!sender.hasPermission("mrblockdecay.command.list")) {
                sender.sendMessage(ColorSystem.colorize("{#FB0000>}&lMrBlockDecay{#FD6767<} &8| &cYou don't have permission."));
                return true;
            }

            List<String> blocksList = config.getConfig().getStringList("MrBlockDecay.Blocks");

            if (blocksList.isEmpty()) {
                sender.sendMessage(ColorSystem.colorize("{#FB0000>}&lMrBlockDecay{#FD6767<} &8| &cNo blocks defined in the configuration."));
                return true;
            }

            sender.sendMessage(ColorSystem.colorize("{#FB0000>}&lMrBlockDecay{#FD6767<} &8| &7List of blocks in decay configuration:"));
            // Raw entries are printed, so per-block times appear as NAME;seconds.
            for (String block : blocksList) {
                sender.sendMessage(ColorSystem.colorize("&7- " + block));
            }
            return true;
        }

        // Returning false for any other argument shape makes Bukkit send the command's usage
        // message.
        return false;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> suggestions = new ArrayList<>();

        if (args.length == 1) {
            suggestions.add("reload");
            suggestions.add("mode");
            suggestions.add("time");
            suggestions.add("add");
            suggestions.add("remove");
            suggestions.add("edit");
            suggestions.add("list");
        } else if (args.length == 2) {
            if (args[0].equalsIgnoreCase("mode")) {
                suggestions.add("ALL");
                suggestions.add("BLACKLIST");
                suggestions.add("NORMAL");
                suggestions.add("TIMEPERBLOCK");
            } else if (args[0].equalsIgnoreCase("add") || args[0].equalsIgnoreCase("remove") || args[0].equalsIgnoreCase("edit")) {
                // Iterates every Material on each call and keeps those where isBlock is true, as
                // candidates for add, remove and edit.
                for (Material material : Material.values()) {
                    if (material.isBlock()) {
                        suggestions.add(material.name());
                    }
                }
            }
        }

        return suggestions;
    }

    /**
     * Shown to any player who runs /mbd with no arguments, without a permission check.
     */
    private void showHelp(Player player) {
        player.sendMessage(ColorSystem.colorize("{#FB0000>}&lMrBlockDecay{#FD6767<} &8| &7Plugin Help:"));
        player.sendMessage(ColorSystem.colorize("&7/mbd reload &8- &7Reloads the plugin"));
        player.sendMessage(ColorSystem.colorize("&7/mbd mode <mode> &8- &7Sets the decay mode (ALL, BLACKLIST, NORMAL, TIMEPERBLOCK)"));
        player.sendMessage(ColorSystem.colorize("&7/mbd time <time> &8- &7Sets the default decay time"));
        player.sendMessage(ColorSystem.colorize("&7/mbd add <block> [time] &8- &7Adds a block to the decay list"));
        player.sendMessage(ColorSystem.colorize("&7/mbd remove <block> &8- &7Removes a block from the decay list"));
        player.sendMessage(ColorSystem.colorize("&7/mbd edit <block> <new_time> &8- &7Edit the decay time of an existing block"));
        player.sendMessage(ColorSystem.colorize("&7/mbd list &8- &7Shows the list of blocks in the decay configuration"));
    }
}
