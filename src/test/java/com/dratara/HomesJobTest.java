/*
 * Drives the home commands in the shared game and checks the results in chat, in tab completion,
 * in GpsPathState, and in gps_homes.json, read back through homes and home. Each test joins a
 * level under its own name, such as D, N or L, so homes saved by one test do not show up in
 * another's scope.
 */
package com.dratara;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dratara.client.path.GpsPathState;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.class_2338;
import net.minecraft.class_338;

/** Homes set, deleted, completed, followed and listed, kept per world, and the death home. Each test joins its own level. */
class HomesJobTest {
	@TempDir
	static Path dir;
	static TestGame game;

	@BeforeAll
	static void start() throws Exception {
		game = TestGame.start(dir);
	}

	/** The homes saved in gps_homes.json for a scope. */
	private static JsonObject homes(String scope) throws Exception {
		JsonObject all = JsonParser.parseString(Files.readString(game.config("gps_homes.json"))).getAsJsonObject().getAsJsonObject("scopes");
		return all.has(scope) ? all.getAsJsonObject(scope) : new JsonObject();
	}

	/** A saved home as "x y z dimension", or null. */
	private static String home(String scope, String name) throws Exception {
		JsonObject h = homes(scope).getAsJsonObject(name);
		return h == null ? null : h.get("x") + " " + h.get("y") + " " + h.get("z") + " " + h.get("dimension").getAsString();
	}

	private static List<String> lastChat(int n) {
		List<String> chat = game.chat();
		return chat.subList(chat.size() - n, chat.size());
	}

	@Test
	void sethomeSavesAndRefusesBadNames() throws Exception {
		// tp 3.5 64 -2.5 floors to 3 64 -3, since floor(-2.5) is -3; /gps sethome with no name
		// saves "default".
		game.run("join singleplayer A", "tp 3.5 64 -2.5", "/gps sethome", "/gps sethome base", "/gps sethome farm 20 70 -30");
		assertEquals("3 64 -3 minecraft:overworld", home("sp:A", "default"));
		assertEquals("3 64 -3 minecraft:overworld", home("sp:A", "base"));
		assertEquals("20 70 -30 minecraft:overworld", home("sp:A", "farm"));
		// An existing name and a 49-character name are both refused, and "base" keeps its first
		// position.
		assertTrue(game.command("/gps sethome base 1 1 1").contains("porte déjà"));
		assertTrue(game.command("/gps sethome " + "n".repeat(49)).contains("trop long"));
		assertEquals("3 64 -3 minecraft:overworld", home("sp:A", "base"));
	}

	@Test
	void delhomeRemovesAndTabCompletes() throws Exception {
		// Removing d2 leaves d1 and d3 in the file, in insertion order, and tab completion after
		// "/gps home " lists the same names.
		game.run("join singleplayer D", "/gps sethome d1", "/gps sethome d2", "/gps sethome d3", "/gps delhome d2");
		assertEquals(List.of("d1", "d3"), homes("sp:D").keySet().stream().toList());
		assertTrue(game.command("/gps delhome d2").contains("Aucune home"));
		assertEquals(List.of("d1", "d3"), game.launcher.tab("/gps home "));
	}

	@Test
	void homeStartsRouteAndWarnsAboutDimension() {
		// /gps home starts a route ending at the home; after a change of dimension the same
		// command adds exactly one chat line naming both dimensions.
		game.run("join singleplayer N", "/gps sethome far 30 64 0", "/gps home far");
		assertEquals(new class_2338(30, 64, 0), GpsPathState.copyPath().getLast());
		int before = game.chat().size();
		game.run("dimension minecraft:the_nether", "/gps home far");
		assertEquals(before + 1, game.chat().size());
		assertTrue(game.chat().getLast().matches(".*Overworld.*Nether.*"), game.chat().getLast());
	}

	@Test
	void homelistShowsHomesOrEmptyLine() {
		game.run("join singleplayer L", "/gps homelist");
		// An empty scope prints a header and one line; otherwise the scope name and one bullet per
		// home, with dimension and coordinates, follow the header.
		assertEquals(List.of("Homes GPS :", "Aucune home enregistrée dans ce monde."), lastChat(2));
		game.run("/gps sethome spot 4 65 -6", "/gps homelist");
		assertEquals(List.of("Homes GPS :", "Monde : sp:L", "• spot — [Overworld] 4, 65, -6"), lastChat(3));
	}

	@Test
	void homesKeptPerWorldAndLockedOffWorld() throws Exception {
		// Server "B" is stored as "mp:b"; in B, a11 is not offered by tab completion, and after
		// leaving, sethome is refused.
		game.run("join singleplayer A", "/gps sethome a11", "join server B", "/gps sethome b11");
		assertFalse(game.launcher.tab("/gps home ").contains("a11"));
		assertTrue(homes("sp:A").has("a11") && !homes("sp:A").has("b11"));
		assertEquals(List.of("b11"), homes("mp:b").keySet().stream().toList());
		game.run("leave");
		assertTrue(game.command("/gps sethome c11").contains("Rejoignez un monde"));
	}

	@Test
	void deathLeavesClickableLineAndHome() throws Exception {
		// Dying at 7.5, -3.5 floors to 7 64 -4, which is used both in the click command of the
		// last chat line and in the "death" home; respawn then returns the shared game to a living
		// player.
		game.run("join singleplayer K", "tp 7.5 64 -3.5", "kill", "tick");
		assertTrue(class_338.describe(game.client().field_1705.method_1743().messages.getLast()).endsWith("[click: /gps to 7 64 -4]"));
		assertEquals("7 64 -4 minecraft:overworld", home("sp:K", "death"));
		game.run("respawn");
	}
}
