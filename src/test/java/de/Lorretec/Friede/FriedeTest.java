/*
 * Drives the plug-in end to end by feeding scripted lines to ConsoleServer.run, then checks the
 * printed output and the saved config.yml. Each run call is a full server start and stop in the
 * shared temp folder, so state between calls within one test survives only through the config
 * file. config() rereads that file fresh after each run.
 */
package de.Lorretec.Friede;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.bukkit.configuration.file.FileConfiguration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import server.ConsoleServer;

class FriedeTest {
	@TempDir
	File dir;

	String run(String... lines) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ConsoleServer.run(dir, new ByteArrayInputStream(String.join("\n", lines).getBytes("UTF-8")), new PrintStream(out, true, "UTF-8"));
		return out.toString("UTF-8");
	}

	FileConfiguration config() {
		// This must match the folder/plugins/<plugin.yml name>/config.yml path that ConsoleServer
		// builds, so it relies on the plug-in being named Friede.
		return new FileConfiguration(new File(dir, "plugins/Friede/config.yml"));
	}

	static void has(String out, String... texts) {
		// Each expected text is also the assertion message, so a failure names the fragment that
		// was missing.
		for(String t : texts) assertTrue(out.contains(t), t);
	}

	/**
	 * Runs as a session of its own, so afterwards the peace exists only in config.yml and later
	 * runs must join the players again.
	 */
	void peace() throws Exception {
		run("join Alice", "join Bob", "Alice /friede bob", "Bob /friede annehmen");
	}

	@Test
	void restartClearsOffersAndKeepsPeace() throws Exception {
		peace();
		run("join Carl", "join Bob", "Carl /friede bob");
		assertEquals("carl", config().getString("invite.bob"));
		// The third run restarts the server: the hit is still cancelled because the peace was
		// kept, but the offer saved by the second run is dropped.
		has(run("join Alice", "join Bob", "Alice hits Bob"), "Bob: cancelled");
		assertNull(config().getString("invite.bob"));
		assertEquals("[bob]", config().getStringList("peace.alice").toString());
	}

	@Test
	void help() throws Exception {
		has(run("join Alice", "Alice /friede"), "[Alice] /friede annehmen | Friede annehmen", "[Alice] sound NOTE_PLING\n[Alice] effect INSTANT_SPELL");
	}

	@Test
	void offer() throws Exception {
		// BOB in capitals still reaches Bob because player lookup ignores case, and the invite is
		// stored lower-cased.
		has(run("join Alice", "join Bob", "Alice /friede BOB"), "[Bob] Friede • Alice möchte mit dir Frieden haben!", "[Bob] Friede • Annehmen mit: /friede annehmen", "[Alice] Friede • Du hast Bob ein Friedensangebot");
		assertEquals("alice", config().getString("invite.bob"));
	}

	@Test
	void accept() throws Exception {
		has(run("join Alice", "join Bob", "Alice /friede bob", "Bob /friede alice", "Bob /friede annehmen"), "[Alice] Bob und Alice haben Frieden geschlossen!", "[Bob] Bob und Alice");
		assertEquals("[bob]", config().getStringList("peace.alice").toString());
		assertEquals("[alice]", config().getStringList("peace.bob").toString());
		assertFalse(config().contains("invite.alice") || config().contains("invite.bob"));
	}

	@Test
	void decline() throws Exception {
		String out = run("join Alice", "join Bob", "Alice /friede bob", "Bob /friede ablehnen", "Bob /friede annehmen");
		has(out, "[Alice] Friede • Bob hat das Friedensangebot von Alice abglehnt!");
		// Declining removes the offer, so the later accept must close the output with the no-offer
		// reply and its sound.
		assertTrue(out.endsWith("[Bob] Friede • Du hast kein Friedensangebot bekommen!\n[Bob] sound VILLAGER_NO\n"));
	}

	@Test
	void dissolve() throws Exception {
		peace();
		// While they are at peace, Bob's /friede alice ends it, so Alice's next hit is dealt and
		// both peace lists end up empty.
		has(run("join Alice", "join Bob", "Bob /friede alice", "Alice hits Bob"), "[Bob] Friede • Du hast den Frieden mit Alice aufgelöst!", "[Alice] Bob hat den Frieden mit dir aufgelöst!", "Bob: dealt");
		assertEquals("[][]", config().getStringList("peace.alice") + "" + config().getStringList("peace.bob"));
	}

	@Test
	void list() throws Exception {
		peace();
		has(run("join Alice", "join Carl", "Alice /friede carl", "Carl /friede annehmen", "Alice /friede list"), "[Alice] 1.  bob\n[Alice] 2.  carl\n");
	}

	@Test
	void damage() throws Exception {
		peace();
		String out = run("join Alice", "join Bob", "join Carl", "Alice hits Bob", "Bob shoots Alice", "Alice hits Carl", "Carl shoots Alice", "Zombie hits Bob", "Skeleton shoots Bob");
		// Only hits and arrows between the two players at peace are cancelled, and each sends a
		// notice to the attacker; Carl and the mobs deal damage.
		assertEquals("[Alice] Friede • Du hast mit Bob Frieden geschlossen!\ndamage to Bob: cancelled\n[Bob] Friede • Du hast jetzt mit Alice Frieden geschlossen!\ndamage to Alice: cancelled\n"
				+ "damage to Carl: dealt\ndamage to Alice: dealt\ndamage to Bob: dealt\ndamage to Bob: dealt\n", out);
	}

	@Test
	void errors() throws Exception {
		String out = run("console /friede list", "join Alice", "Alice /friede ALICE", "Alice /friede bob", "Alice /friede annehmen", "Alice /friede ablehnen", "Alice /friede a b");
		has(out, "[console] Friede • Nur Spieler", "nicht selber ein Friedensangebot", "[Alice] Friede • bob ist nicht Online");
		// Every reply ends in a newline, so no trailing piece is empty and 4 pieces mean exactly
		// three no-offer replies to Alice.
		assertEquals(4, out.split("kein Friedensangebot bekommen!\n\\[Alice\\] sound VILLAGER_NO").length);
		// Bob's accept fails while Alice is offline, but the same offer still works once she joins
		// again.
		out = run("join Alice", "join Bob", "Alice /friede bob", "quit Alice", "Bob /friede annehmen", "join Alice", "Bob /friede annehmen");
		has(out, "[Bob] Friede • alice ist nicht Online", "[Bob] Bob und Alice haben Frieden geschlossen!");
	}
}
