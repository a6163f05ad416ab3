/*
 * Runs the plug-in end to end: each test feeds a script to Server.run, then checks what it printed
 * and what it left in the config file. Script entries are input lines or Step callbacks that run
 * between commands, so a test can read or edit the config while the plug-in is live. Before every
 * test, reset clears that file and points the update check at a dead port.
 */
package me.welranex.globalspawn;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.nio.file.*;
import java.util.Iterator;
import java.util.List;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;
import standin.Server;
import standin.UpdateApi;

/** Runs the plug-in from target/classes in the stand-in server, where admin is an operator. */
class GlobalSpawnTest {
	/**
	 * A script entry that does file work at its place in the input instead of sending a line.
	 */
	interface Step { void run() throws IOException; }

	static final Path CONFIG = Path.of("plugins/GlobalSpawn/config.yml");

	@BeforeEach
	void reset() throws IOException {
		Files.deleteIfExists(CONFIG);
		// Nothing listens on port 1, so the update check fails at once with Connection refused
		// instead of reaching the network; updateCheck overrides this.
		System.setProperty("updater.host", "http://127.0.0.1:1");
	}

	/** Feeds the server these input lines, running each Step where it stands; returns all it printed. */
	static String run(Object... steps) throws Exception {
		Iterator<Object> next = List.of(steps).iterator();
		// The server reads "op admin" first. Each later read pulls script entries until one is a
		// String, running any Steps on the way, and the final null makes the server disable the
		// plug-in. Reads begin after onEnable, so a leading Step sees the enabled state and a
		// trailing one runs just before onDisable.
		BufferedReader in = new BufferedReader(new StringReader("op admin")) {
			@Override public String readLine() throws IOException {
				String line = super.readLine();
				while (line == null && next.hasNext()) {
					Object step = next.next();
					if (step instanceof String text) line = text;
					else ((Step) step).run();
				}
				return line;
			}
		};
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Server.run(new File("classes"), in, new PrintStream(out, true));
		return out.toString();
	}

	/** Asserts that out holds these lines in a row. */
	static void has(String out, String... lines) {
		// Lines are joined with \n, so this expects println to end lines that way.
		assertTrue(out.contains(String.join("\n", lines)), out);
	}

	@Test
	void enablingSavesDefaultConfigAndRegistersGs() throws Exception {
		String[] saved = new String[1];
		// The Step runs after enabling and before any command, catching the file as enabling saved
		// it. The one-element array lets the lambda hand the text out.
		String out = run((Step) () -> saved[0] = Files.readString(CONFIG), "gs");
		has(saved[0], "prefix: '&8[&eGlobalSpawn&8] '");
		has(out, "[GlobalSpawn] GlobalSpawn has enabled.", "[GlobalSpawn]  ", "[GlobalSpawn]  Thank you for downloading GlobalSpawn");
		assertFalse(out.contains("Unknown command"), out);
	}

	@Test
	void disablingWritesInMemoryConfig() throws Exception {
		// The Step empties the file after the toggle, so whatever the file holds afterwards was
		// written by disabling.
		has(run("admin: /gs toggle sendplayers true", (Step) () -> Files.writeString(CONFIG, "")), "[GlobalSpawn] GlobalSpawn has disabled.");
		assertEquals("SendPlayers: true\n", Files.readString(CONFIG));
	}

	@Test
	void gsAlone() throws Exception {
		// steve is not an operator, yet bare /gs still answers him; both console commands are
		// refused as not in-game.
		has(run("steve: /gs", "gs", "gs spawn"), "[steve] [GlobalSpawn] This server is running GlobalSpawn version 1.0 [Beta]",
				"[CONSOLE] You have to be in-game to use GlobalSpawn commands.", "[CONSOLE] You have to be in-game to use GlobalSpawn commands.");
	}

	@Test
	void helpNamesGs() throws Exception {
		has(run("admin: /gs help"), "[admin] [GlobalSpawn] List of commands: [Page: 1/1]", "[admin] /gs setspawn - Set the spawn location");
	}

	@Test
	void setspawnThenSpawnFromElsewhere() throws Exception {
		// The expected echo comes from Location.toString: the doubles print as 70.0 and -3.0, and
		// the float yaw as 90.7.
		has(run("move admin world_nether 10.5 70 -3 90.7 12.5", "admin: /gs setspawn", "move admin world 0 0 0 0 0", "admin: /gs spawn"),
				"[admin] [GlobalSpawn] Spawn location updated.", "[admin] [GlobalSpawn] Teleporting...", "admin teleported to world_nether 10.5 70.0 -3.0 90.7 12.5");
	}

	@Test
	void spawnWithNoSpawnSetOnlyFails() throws Exception {
		String out = run("admin: /gs spawn");
		has(out, "[admin] [GlobalSpawn] Failed to teleport. Error: Invalid World in Config", "[GlobalSpawn] Saving your config file...");
		assertFalse(out.contains("Teleporting"), out);
	}

	@Test
	void info() throws Exception {
		has(run("admin: /gs info"), "[admin] [GlobalSpawn] Current info:", "[admin] World: null", "[admin] Position-X: null");
	}

	@Test
	void toggleBooleans() throws Exception {
		// TRUE is accepted and echoed as typed, and setting names echo in lower case, while info
		// shows the keys as stored.
		String out = run("admin: /gs toggle sendplayers TRUE", "admin: /gs toggle usepermissions false", "admin: /gs toggle SendOperators true",
				"admin: /gs toggle sendplayers maybe", "admin: /gs toggle fly", "admin: /gs toggle", "admin: /gs info");
		has(out, "[admin] [GlobalSpawn] Successfully set 'sendplayers' to TRUE", "[admin] [GlobalSpawn] Successfully set 'usepermissions' to false",
				"[admin] [GlobalSpawn] Successfully set 'sendoperators' to true", "[admin] [GlobalSpawn] You can only set it to true or false!",
				"[admin] [GlobalSpawn] Invalid setting", "[admin] [GlobalSpawn] Usage: /gs toggle <setting/list> <value>");
		has(out, "[admin] SendPlayers: true", "[admin] UsePermissions: false", "[admin] SendOperators: true");
	}

	@Test
	void toggleList() throws Exception {
		has(run("admin: /gs toggle list"), "[admin] [GlobalSpawn] Changable settings", "[admin]  - sendplayers", "[admin]  - usepermissions",
				"[admin]  - sendoperators", "[admin]  - prefix");
	}

	@Test
	void togglePrefix() throws Exception {
		// Player.sendMessage strips the colour code in "&b[Spawn] now", so the new prefix shows as
		// "[Spawn] now".
		has(run("admin: /gs toggle prefix", "admin: /gs toggle prefix &b[Spawn] now", "admin: /gs toggle prefix reset"),
				"[admin] [GlobalSpawn] Your prefix cannot be blank!", "[admin] If you set it to \"reset\", it''ll return it to the default prefix.",
				"[admin] [Spawn] now Prefix has been changed!", "[admin] [GlobalSpawn] Prefix has been changed back to default.");
	}

	@Test
	void reloadReadsHandEdits() throws Exception {
		// The first spawn uses the spot that setspawn recorded from admin's default location,
		// world 0 64 0. The Step then replaces the config, so reload must pick up WORLD: nowhere,
		// which names no world and makes the second spawn fail.
		String out = run("admin: /gs setspawn", "admin: /gs spawn",
				(Step) () -> Files.writeString(CONFIG, "WORLD: nowhere\nprefix: '&c[Edited] '\n"), "admin: /gs reload", "admin: /gs spawn");
		has(out, "admin teleported to world 0.0 64.0 0.0 0.0 0.0", "[admin] [Edited] Reload complete",
				"[admin] [Edited] Failed to teleport. Error: Invalid World in Config", "[GlobalSpawn] Saving your config file...");
		has(Files.readString(CONFIG), "WORLD: nowhere");
	}

	@Test
	void unknownSubcommand() throws Exception {
		has(run("admin: /gs fly"), "[admin] [GlobalSpawn] Unknown command!");
	}

	@Test
	void playerWithoutPermission() throws Exception {
		has(run("steve: /gs setspawn", "steve: /gs spawn"), "[steve] [GlobalSpawn] Hey! You do not have permission for that command",
				"[steve] [GlobalSpawn] Hey! You do not have permission for that command");
		// This also needs the config file to exist, since readString throws otherwise.
		assertFalse(Files.readString(CONFIG).contains("WORLD"));
	}

	@Test
	void updateCheck(@TempDir Path folder) throws Exception {
		// Port 0 takes a free port. The API reads 263175.json on each request, so rewriting it
		// between runs changes the answer, and deleting it yields an empty list.
		HttpServer api = UpdateApi.start(0, folder.toFile());
		System.setProperty("updater.host", "http://127.0.0.1:" + api.getAddress().getPort());
		Path files = folder.resolve("263175.json");
		String older = "{\"name\":\"GlobalSpawn v1.0\",\"releaseType\":\"release\"}";
		Files.writeString(files, "[" + older + ",{\"name\":\"GlobalSpawn v1.1\",\"releaseType\":\"beta\"}]");
		has(run(), "[GlobalSpawn] An update is available: GlobalSpawn v1.1 (beta)");
		Files.writeString(files, "[" + older + "]");
		has(run(), "[GlobalSpawn] GlobalSpawn is up to date.");
		Files.delete(files);
		has(run(), "[GlobalSpawn] Could not check for updates: no files listed for project 263175");
		api.stop(0);
	}

	@Test
	void updateCheckWithNoServerStillEnables() throws Exception {
		// Relies on reset's port 1, and checks that the failed check does not stop /gs from
		// working.
		has(run("steve: /gs"), "[GlobalSpawn] Could not check for updates: java.net.ConnectException: Connection refused", "[steve] [GlobalSpawn] This server is running GlobalSpawn version 1.0 [Beta]");
	}

	@Test
	void updateCheckDisabled() throws Exception {
		Files.writeString(CONFIG, "check-for-updates: false\n");
		has(run(), "[GlobalSpawn]  ", "[GlobalSpawn] No update found as it is disabled in config.", "[GlobalSpawn] Saving your config file...");
	}
}
