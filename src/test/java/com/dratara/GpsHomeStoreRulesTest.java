/*
 * Calls GpsHomeStore and GpsWorldScope directly and inspects config/gps_homes.json after each
 * change. Homes live under "scopes" keyed "sp:<world>" for singleplayer and "mp:<server>" in
 * lowercase for servers. Every test calls reload first, which writes the file text, leaves the
 * level and reloads, so no test sees homes left by another.
 */
package com.dratara;

import static org.junit.jupiter.api.Assertions.*;

import com.dratara.client.home.GpsHomeStore;
import com.dratara.client.home.GpsWorldScope;
import com.dratara.client.home.StoredHome;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Homes kept per world or server in config/gps_homes.json; each test starts from its own file. */
class GpsHomeStoreRulesTest {
	@TempDir
	static Path dir;
	static TestGame game;

	@BeforeAll
	static void start() throws Exception {
		game = TestGame.start(dir);
	}

	/**
	 * Order matters: the file is written, the level is left, then load runs, so the store reads
	 * the new text with no scope active and the next join picks its scope.
	 */
	static void reload(String fileText) throws Exception {
		Files.writeString(game.config("gps_homes.json"), fileText);
		game.run("leave");
		GpsHomeStore.load();
	}

	static JsonObject file() throws Exception {
		return JsonParser.parseString(Files.readString(game.config("gps_homes.json"))).getAsJsonObject();
	}

	/**
	 * Only x varies, so the tests tell homes apart by their x.
	 */
	static StoredHome home(int x) {
		return StoredHome.surface(x, 0, null);
	}

	@Test
	void namesAreTrimmedAndBlankNamesRefused() throws Exception {
		reload("{}");
		game.run("join singleplayer A");
		// put trims the name: " base " is stored and saved as "base" in the sp:A scope.
		assertNotNull(GpsHomeStore.put(" base ", home(1)));
		assertEquals(List.of("base"), GpsHomeStore.namesSorted());
		assertEquals(1, GpsHomeStore.get("base").x);
		assertTrue(file().getAsJsonObject("scopes").getAsJsonObject("sp:A").has("base"));
		// A blank name, tabs included, gives null and saves nothing; remove trims too, so "base  "
		// finds "base".
		assertNull(GpsHomeStore.put("   ", home(2)));
		assertNull(GpsHomeStore.normalizeName(" \t "));
		assertNotNull(GpsHomeStore.remove("base  "));
		assertEquals(List.of(), GpsHomeStore.namesSorted());
	}

	@Test
	void worldsAndServersKeepTheirOwnHomes() throws Exception {
		reload("{}");
		game.run("join singleplayer A");
		// Server names are lowercased: "B.example" gives "mp:b.example", and a later join as
		// "b.example" reaches the same homes.
		assertEquals("sp:A", GpsWorldScope.resolve(game.client()));
		GpsHomeStore.put("inA", home(1));
		game.run("join server B.example");
		assertEquals("mp:b.example", GpsWorldScope.resolve(game.client()));
		// Homes of another scope can be neither read nor removed.
		assertNull(GpsHomeStore.get("inA"));
		GpsHomeStore.put("inB", home(2));
		assertNull(GpsHomeStore.remove("inA"));

		// Loading again from the file before rejoining shows that both scopes were written to
		// disk.
		GpsHomeStore.load();
		game.run("join singleplayer A");
		assertEquals(List.of("inA"), GpsHomeStore.namesSorted());
		game.run("join server b.example");
		assertEquals(List.of("inB"), GpsHomeStore.namesSorted());
	}

	@Test
	void noHomeIsEditableFromTheTitleScreen() throws Exception {
		reload("{}");
		game.run("join singleplayer A");
		GpsHomeStore.put("kept", home(1));
		game.run("leave");
		// After leaving, syncScope switches to a scope that is not persistable: put and remove
		// return null, no names are listed, and the file still holds only the sp:A scope.
		GpsHomeStore.syncScope(game.client());
		assertFalse(GpsWorldScope.isPersistable(GpsHomeStore.getActiveScope()));
		assertNull(GpsHomeStore.put("menu", home(2)));
		assertNull(GpsHomeStore.remove("kept"));
		assertEquals(List.of(), GpsHomeStore.namesSorted());
		assertEquals(1, file().getAsJsonObject("scopes").size(), file().toString());
		game.run("join singleplayer A");
		assertEquals(List.of("kept"), GpsHomeStore.namesSorted());
	}

	@Test
	void aV1FileMovesIntoTheFirstWorldJoined() throws Exception {
		// A format 1 file keeps homes at the top level with no "scopes". The homes move into the
		// first scope joined, here mp:first, and the file is rewritten as format 2. feetY is empty
		// because no y was stored, and another world does not see the moved home.
		reload("{\"old\": {\"x\": 1, \"z\": 2}}");
		GpsHomeStore.syncScope(game.client());
		game.run("join server first");
		StoredHome old = GpsHomeStore.get("old");
		assertEquals(1, old.x);
		assertEquals(2, old.z);
		assertTrue(old.feetY().isEmpty());
		JsonObject root = file();
		assertEquals(2, root.get("format").getAsInt());
		assertEquals(1, root.getAsJsonObject("scopes").getAsJsonObject("mp:first").getAsJsonObject("old").get("x").getAsInt());
		game.run("join singleplayer Second");
		assertNull(GpsHomeStore.get("old"));
	}

	@Test
	void aBrokenFileGivesAnEmptyStore() throws Exception {
		// Unparsable text leaves the store empty; the text is kept in gps_homes.json.bak, and the
		// next put writes a fresh file.
		reload("this is { not json");
		game.run("join singleplayer A");
		assertEquals(List.of(), GpsHomeStore.namesSorted());
		assertNotNull(GpsHomeStore.put("new", home(3)));
		assertEquals(3, file().getAsJsonObject("scopes").getAsJsonObject("sp:A").getAsJsonObject("new").get("x").getAsInt());
		assertEquals("this is { not json", Files.readString(game.config("gps_homes.json.bak")));
	}
}
