/*
 * Exercises the plug-in end to end: before each test a fresh server starts in a temporary folder,
 * and each test feeds it console lines through run or admin, then checks the printed text, the
 * blocks left in the world and the config.yml written. A local HTTP server, started once for the
 * class, answers every request with latestVersion, and the mrblockdecay.updateUrl property points
 * at it; tests that change either put it back in a finally block.
 */
package eu.fenvilix.mrBlockDecay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import eu.fenvilix.mrBlockDecay.util.CheckUpdates;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.bukkit.StandInServer;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// Starts the stand-in server on the real plugin.yml and config.yml and drives it as its console input does
public class MrBlockDecayTest {

    private static final String NO_PERMISSION = "You don't have permission.";
    private static HttpServer updates;
    private static String latestVersion = "1.0.1";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private StandInServer server;
    private File configFile;

    @BeforeClass
    public static void startUpdateServer() throws Exception {
        // Port 0 lets the system choose a free port, which is read back when the property is set.
        updates = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        updates.createContext("/", exchange -> {
            // A length of -1 tells HttpServer that no body follows, so null answers 404 and an
            // empty string answers 200, both without a body; any other value is sent as the body
            // with 200.
            byte[] body = latestVersion == null ? new byte[0] : latestVersion.getBytes();
            exchange.sendResponseHeaders(latestVersion == null ? 404 : 200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        updates.start();
        System.setProperty("mrblockdecay.updateUrl", "http://127.0.0.1:" + updates.getAddress().getPort() + "/MrBlockDecay.version");
    }

    @AfterClass
    public static void stopUpdateServer() {
        updates.stop(0);
    }

    /**
     * The TemporaryFolder rule runs around this method, so its root already exists here.
     */
    @Before
    public void start() throws Exception {
        startIn(folder.getRoot());
    }

    private void startIn(File root) throws Exception {
        // Clearing first leaves only this server's start-up messages in output, which the first
        // test reads.
        output.reset();
        server = new StandInServer(root, new PrintStream(output, true, "UTF-8"));
        server.start();
        configFile = new File(root, "plugins/MrBlockDecay/config.yml");
    }

    /**
     * Returns only what these lines printed; with no lines it just clears output, as
     * updateCheckAnswers uses it.
     */
    private String run(String... lines) throws Exception {
        output.reset();
        for (String line : lines) {
            server.handle(line);
        }
        return output.toString("UTF-8");
    }

    private String config() throws Exception {
        return Files.readString(configFile.toPath());
    }

    private void writeConfig(String mode, int time, String... blocks) throws Exception {
        Files.writeString(configFile.toPath(), "MrBlockDecay:\n  Mode: " + mode + "\n  Time: " + time + "\n  Blocks: [" + String.join(", ", blocks) + "]\n");
    }

    /**
     * Grants alex the permission named by the subcommand's first word, then runs it as him; for
     * example time 7 grants mrblockdecay.command.time. Granted permissions stay with alex for the
     * rest of the test.
     */
    private String admin(String command) throws Exception {
        return run("alex perm mrblockdecay.command." + command.split(" ")[0], "alex /mbd " + command);
    }

    @Test
    public void startWritesDefaultConfigAndKeepsAnExistingOne() throws Exception {
        assertTrue(output.toString("UTF-8").contains("Plugin has ben succesfully loaded!"));
        assertTrue(output.toString("UTF-8").contains("You are running the latest version"));
        assertTrue(config().contains("Mode: NORMAL"));

        // A second server in a fresh folder must leave an existing config.yml unchanged byte for
        // byte.
        File other = folder.newFolder();
        new File(other, "plugins/MrBlockDecay").mkdirs();
        Files.writeString(new File(other, "plugins/MrBlockDecay/config.yml").toPath(), "MrBlockDecay:\n  Mode: ALL\n");
        startIn(other);
        assertEquals("MrBlockDecay:\n  Mode: ALL\n", config());
    }

    @Test(timeout = 30000)
    public void updateCheckAnswers() throws Exception {
        latestVersion = "1.0.2";
        try {
            run();
            new CheckUpdates().checkForUpdates();
            String out = output.toString("UTF-8");
            assertTrue(out.contains("New version 1.0.2 available"));
            assertTrue(out.contains("https://updates.example/MrBlockDecay-1.0.2.jar"));
            latestVersion = null;
            run();
            new CheckUpdates().checkForUpdates();
            assertTrue(output.toString("UTF-8").contains("Failed to retrieve update information."));
            // An empty answer only has to be handled without an exception or a hang.
            latestVersion = "";
            new CheckUpdates().checkForUpdates();
        } finally {
            latestVersion = "1.0.1";
        }
        String url = System.getProperty("mrblockdecay.updateUrl");
        // The socket is never accepted, so the connection waits with no reply; the test passes
        // only if the check gives up within the 30-second limit and prints nothing containing
        // version.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("mrblockdecay.updateUrl", "http://127.0.0.1:" + silent.getLocalPort() + "/");
            run();
            new CheckUpdates().checkForUpdates();
            assertFalse(output.toString("UTF-8").contains("version"));
        } finally {
            System.setProperty("mrblockdecay.updateUrl", url);
        }
    }

    @Test
    public void helpToPlayersAndConsoleRefused() throws Exception {
        assertTrue(run("alex /mbd").contains("[alex] §7/mbd add <block> [time]"));
        assertTrue(run("/mbd").contains("ONLY FOR PLAYERS"));
        assertTrue(run("/mbd list").contains("ONLY FOR PLAYERS"));
    }

    @Test
    public void reloadReadsTheFileAgain() throws Exception {
        writeConfig("NORMAL", 10, "GLASS");
        // Before reload, list must not yet show the GLASS just written to the file.
        assertFalse(admin("list").contains("GLASS"));
        assertTrue(admin("reload").contains("successfully reloaded"));
        assertTrue(admin("list").contains("[alex] §7- GLASS"));
    }

    @Test
    public void modeAndTimeAreSaved() throws Exception {
        assertTrue(admin("mode timeperblock").contains("Mode has been set to TIMEPERBLOCK"));
        assertTrue(admin("time 7").contains("set to 7 seconds"));
        assertTrue(config().contains("Mode: TIMEPERBLOCK") && config().contains("Time: 7"));
    }

    @Test
    public void addRemoveEditAndList() throws Exception {
        admin("add stone");
        admin("add glass 4");
        admin("remove dirt");
        assertTrue(admin("edit cobblestone 9").contains("time updated to 9 seconds"));
        // The expected list shows edit changing an entry in place and add appending, names
        // upper-cased and a time written as NAME;seconds; replaceAll strips only the header line,
        // as . does not match a line break.
        assertEquals("[alex] §7- COBBLESTONE;9\n[alex] §7- SAND;5\n[alex] §7- STONE\n[alex] §7- GLASS;4\n",
                admin("list").replaceAll(".*decay configuration:\n", ""));
        assertTrue(config().contains("- STONE\n") && config().contains("- GLASS;4") && !config().contains("DIRT"));
    }

    @Test
    public void unknownSubcommandSendsUsage() throws Exception {
        assertEquals("[alex] /mbd [reload|mode <mode>|time <seconds>|add <block> [seconds]|remove <block>|edit <block> <seconds>|list]\n", run("alex /mbd foo"));
    }

    @Test
    public void tabCompletion() throws Exception {
        // The trailing space stands for an empty argument, so every subcommand is offered.
        assertEquals("[reload, mode, time, add, remove, edit, list]\n", run("alex tab /mbd "));
        assertEquals("[ALL, BLACKLIST, NORMAL, TIMEPERBLOCK]\n", run("alex tab /mbd mode "));
        String blocks = run("alex tab /mbd edit ");
        // DIAMOND has isBlock false in Material and must not be offered.
        assertTrue(blocks.contains("STONE") && !blocks.contains("DIAMOND"));
    }

    @Test
    public void normalDecaysListedBlocksAfterTheTime() throws Exception {
        // Time 3 means 60 ticks: after two seconds DIRT is still there, one more second removes
        // it, and STONE, not listed, stays.
        admin("time 3");
        run("alex place DIRT 0 0 0", "alex place STONE 1 0 0", "wait 2");
        assertEquals("DIRT\n", run("block 0 0 0"));
        assertEquals("AIR\nSTONE\n", run("wait 1", "block 0 0 0", "block 1 0 0"));
    }

    @Test
    public void timePerBlockUsesEachBlocksTime() throws Exception {
        // SAND uses its own 5 seconds, while GLASS with the unreadable time x and DIRT with none
        // go after Time, 10 seconds; STONE is not listed and stays.
        writeConfig("TIMEPERBLOCK", 10, "SAND;5", "GLASS;x", "DIRT");
        run("alex place SAND 0 0 0", "alex place GLASS 1 0 0", "alex place DIRT 2 0 0", "alex place STONE 3 0 0");
        assertEquals("SAND\n", run("wait 4", "block 0 0 0"));
        assertEquals("AIR\nGLASS\n", run("wait 1", "block 0 0 0", "block 1 0 0"));
        assertEquals("AIR\nAIR\nSTONE\n", run("wait 5", "block 1 0 0", "block 2 0 0", "block 3 0 0"));
    }

    @Test
    public void allAndBlacklistModes() throws Exception {
        // ALL removes the STONE placed first; in BLACKLIST mode the listed DIRT stays and the
        // unlisted STONE goes.
        admin("mode all");
        run("alex place STONE 0 0 0");
        admin("mode blacklist");
        run("alex place DIRT 1 0 0", "alex place STONE 2 0 0", "wait 10");
        assertEquals("AIR\nDIRT\nAIR\n", run("block 0 0 0", "block 1 0 0", "block 2 0 0"));
    }

    @Test
    public void blocksThatDoNotDecay() throws Exception {
        // None of these decays: STONE is not listed, bob holds mrblockdecay.ignore.place, GLASS
        // replaced the DIRT at 2 0 0 before its time ran out, and the DIRT at 3 0 0 comes after
        // Mode is set to OFF in the file.
        run("alex place STONE 0 0 0");
        run("bob perm mrblockdecay.ignore.place", "bob place DIRT 1 0 0");
        run("alex place DIRT 2 0 0", "alex place GLASS 2 0 0");
        writeConfig("OFF", 1);
        run("alex place DIRT 3 0 0", "wait 10");
        assertEquals("STONE\nDIRT\nGLASS\nDIRT\n", run("block 0 0 0", "block 1 0 0", "block 2 0 0", "block 3 0 0"));
    }

    @Test
    public void commandsWithoutPermissionAreRefused() throws Exception {
        // bob holds no permissions, so each subcommand is refused and the config keeps NORMAL.
        for (String command : new String[] {"reload", "mode ALL", "time 5", "add STONE", "remove DIRT", "edit DIRT 5", "list"}) {
            assertTrue(command, run("bob /mbd " + command).contains(NO_PERMISSION));
        }
        assertTrue(config().contains("Mode: NORMAL"));
    }

    @Test
    public void invalidInputIsRefused() throws Exception {
        assertTrue(admin("mode FAST").contains("Invalid mode"));
        assertTrue(admin("time soon").contains("Invalid time format"));
        assertTrue(admin("add GLASS soon").contains("Invalid time format"));
        assertTrue(admin("edit DIRT soon").contains("Invalid time format"));
        for (String command : new String[] {"add CHEESE", "remove CHEESE", "edit CHEESE 5"}) {
            assertTrue(admin(command).contains("Invalid block name"));
        }
        // Relies on DIRT, and not STONE, being in the default block list.
        assertTrue(admin("add dirt").contains("already defined"));
        assertTrue(admin("remove STONE").contains("not in the configuration"));
        assertTrue(admin("edit STONE 5").contains("not in the configuration"));
        // An empty Blocks list, once reloaded, makes list report that no blocks are defined.
        writeConfig("NORMAL", 10);
        admin("reload");
        assertTrue(admin("list").contains("No blocks defined"));
    }
}
