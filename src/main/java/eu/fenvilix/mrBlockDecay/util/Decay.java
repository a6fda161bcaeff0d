/*
 * Listens for block placement and schedules each matching block to be turned into air after a
 * delay. On every placement it rereads config.yml from disk, then uses the configured mode,
 * default time and block list to choose whether and when the block decays. Times in the file are
 * seconds and are multiplied by 20 to get server ticks. Players with mrblockdecay.ignore.place are
 * skipped entirely.
 */
package eu.fenvilix.mrBlockDecay.util;

import eu.fenvilix.mrBlockDecay.MrBlockDecay;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.plugin.Plugin;

public class Decay implements Listener {

    private Config config = new Config();
    private final Plugin plugin = MrBlockDecay.getInstance();

    @EventHandler
    public void onBlockPlace(BlockPlaceEvent event) {
        Player player = event.getPlayer();
        Material blockType = event.getBlock().getType();

        // Rereading on each event lets changes saved by Commands apply without a restart.
        config.reloadConfig();

        FileConfiguration configuration = config.getConfig();
        String mode = configuration.getString("MrBlockDecay.Mode");
        // With Time set to 30, the delay is 600 ticks. A missing key reads as 0, giving no delay.
        int defaultDelay = configuration.getInt("MrBlockDecay.Time") * 20;
        List<String> decayBlocks = configuration.getStringList("MrBlockDecay.Blocks");

        // Maps each block name to its delay in ticks. A later duplicate name overwrites an earlier
        // one.
        Map<String, Integer> blockDecayTimes = new HashMap<>();
        for (String entry : decayBlocks) {
            String[] parts = entry.split(";");
            String blockName = parts[0];
            int decayTime = defaultDelay;
            // Entries look like "BLOCK;seconds"; the per-block time only applies in TIMEPERBLOCK mode
            if ("TIMEPERBLOCK".equalsIgnoreCase(mode) && parts.length > 1) {
                try {
                    decayTime = Integer.parseInt(parts[1]) * 20;
                } catch (NumberFormatException e) {
                    // A non-numeric suffix falls back to the default delay.
                    decayTime = defaultDelay;
                }
            }

            blockDecayTimes.put(blockName, decayTime);
        }

        if (!player.hasPermission("mrblockdecay.ignore.place")) {
            int delay = defaultDelay;

            // NORMAL and TIMEPERBLOCK both require the block to be listed, but only TIMEPERBLOCK
            // uses the suffixes. With Time 30, "SAND;5" gives 100 ticks in TIMEPERBLOCK and 600
            // ticks in NORMAL.
            if ("NORMAL".equalsIgnoreCase(mode)) {
                // The lookup uses the enum name, such as STONE, and matches keys case-sensitively.
                // Entries added through Commands are uppercased, so they match.
                if (!blockDecayTimes.containsKey(blockType.toString())) {
                    return;
                }
                delay = blockDecayTimes.get(blockType.toString());
            } else if ("TIMEPERBLOCK".equalsIgnoreCase(mode)) {
                if (!blockDecayTimes.containsKey(blockType.toString())) {
                    return;
                }
                delay = blockDecayTimes.get(blockType.toString());
            } else if ("ALL".equalsIgnoreCase(mode)) {
                delay = defaultDelay;
            } else if ("BLACKLIST".equalsIgnoreCase(mode)) {
                // In BLACKLIST mode, listed blocks never decay and every other block uses the
                // default delay.
                if (blockDecayTimes.containsKey(blockType.toString())) {
                    return;
                }
                delay = defaultDelay;
            } else {
                // A missing or unrecognised mode schedules nothing.
                return;
            }

            Bukkit.getScheduler().runTaskLater(plugin, () -> {
                // The block is cleared only if the type at that spot is still the one that was
                // placed. If the block was broken or replaced with something else in the meantime,
                // it is left alone.
                if (event.getBlock().getType() == blockType) {
                    event.getBlock().setType(Material.AIR);
                }
            }, delay);
        }
    }
}
