/*
 * Drives the plug-in through a Server with chat lines of the form "<sender> <message>", then
 * checks what it prints and what it saves. run() builds the server on first use, loading
 * target/classes with "op" as the only operator, and returns only the output of its own lines with
 * colour codes stripped. config() reads the config.yml that the plug-in writes under
 * CommandEditor.
 */
package nub.dev.commandeditor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Loads the plug-in from target/classes into the stand-in server, whose only operator is "op". */
class CommandEditorTest {
    /**
     * JUnit gives each test a new temporary folder, so each test starts with no saved config.
     */
    @TempDir
    File plugins;

    ByteArrayOutputStream out = new ByteArrayOutputStream();
    Server server;

    String run(String... lines) throws Exception {
        // Setting server to null makes the next call load a new server from the same folder, as
        // after a restart.
        if(server == null) {
            server = new Server(plugins, new PrintStream(out, true), List.of("op"));
            server.load(new File("target/classes"));
        }
        // Clearing the buffer here keeps output from earlier calls out of the result.
        out.reset();
        for(String line : lines) {
            server.chat(line);
        }
        // Each section sign is dropped together with the character after it, so colour codes such
        // as GOLD's are not part of the expected text.
        return out.toString().replaceAll("\u00A7.", "");
    }

    String config() throws Exception {
        return Files.readString(new File(plugins, "CommandEditor/config.yml").toPath());
    }

    @Test
    void startWritesConfigAndMappingsSurviveRestart() throws Exception {
        // Called with no lines, run only starts the server, so the plug-in's start-up can write
        // the config.
        run();
        assertEquals("commands: {}\n", config());
        run("op /cmde addalias spawn s");
        server = null;
        // The reloaded alias sends /s on to spawn, which no loaded plug-in registers.
        assertEquals("op: Unknown command: spawn\n", run("op /s"));
    }

    @Test
    void addAlias() throws Exception {
        assertEquals("op: Successfully created alias 's' for command 'spawn'!\n", run("op /cmde addalias spawn s"));
        assertTrue(config().contains("  s:\n    aliases:\n    - spawn\n"));
        assertEquals("op: That alias already exists!\n", run("op /cmde addalias spawn s"));
    }

    @Test
    void delAliasGivesTheAliasBackToTheServer() throws Exception {
        assertEquals("op: That alias does not exist!\n", run("op /cmde delalias spawn s"));
        run("op /cmde addalias spawn s");
        assertEquals("op: Successfully deleted alias 's' for command 'spawn'!\n", run("op /cmde delalias spawn s"));
        assertTrue(config().contains("    aliases: []\n"));
        assertEquals("op: Unknown command: s\n", run("op /s"));
    }

    @Test
    void cancelAndUncancel() throws Exception {
        assertEquals("op: Successfully cancelled command 'spawn'\n", run("op /cmde cancel spawn"));
        // A cancelled command prints nothing, not even Unknown command.
        assertEquals("", run("op /spawn"));
        assertEquals("op: Successfully uncancelled command 'spawn'\n", run("op /cmde uncancel spawn"));
        assertEquals("op: Unknown command: spawn\n", run("op /spawn"));
    }

    @Test
    void help() throws Exception {
        String help = run("op /cmde");
        assertTrue(help.startsWith("op: ---------- Command Editor Command Help"));
        assertTrue(help.contains("- /cmde uncancel <command> - Allow a cancelled command to be used again."));
        assertEquals(help, run("op /commandeditor list"));
        // substring(2) drops the "op" prefix, so the two help texts may differ only in the sender
        // name.
        assertEquals("console" + help.substring(2), run("console /cmde"));
    }

    @Test
    void typedAliasRunsEachCommandWithTheTypedWords() throws Exception {
        run("op /cmde addalias spawn s", "op /cmde addalias home s");
        // Both targets run in the order they were added, each followed by the typed words "a b".
        assertEquals("op: Unknown command: spawn a b\nop: Unknown command: home a b\n", run("op /s a b"));
    }

    @Test
    void wrongArgumentsAndNonOperatorsSaveNothing() throws Exception {
        for(String command : List.of("addalias", "delalias", "cancel", "uncancel")) {
            assertEquals("op: Incorrect number of arguments!\n", run("op /cmde " + command));
            // Only "op" is an operator, so "player" lacks the permission.
            assertEquals("player: Insufficient permissions!\n", run("player /cmde " + command + " spawn s"));
        }
        // Neither error case wrote a mapping.
        assertEquals("commands: {}\n", config());
    }
}
