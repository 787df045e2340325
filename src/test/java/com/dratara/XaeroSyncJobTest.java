/*
 * Starts the game in a temporary folder, runs player actions and chat commands through the
 * launcher, then checks Xaero's current waypoint set and its saved overworld file after each tick.
 */
package com.dratara;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.class_4286;
import xaero.common.minimap.waypoints.Waypoint;

/** The homes of the current dimension become ⌂ waypoints in Xaero's current set, saved; unticking removes them. */
class XaeroSyncJobTest {
	@TempDir
	Path dir;

	private static List<String> labels(List<Waypoint> waypoints) {
		return waypoints.stream().map(w -> w.getSymbol() + " " + w.getName() + " " + w.getX() + " " + w.getY() + " " + w.getZ()).toList();
	}

	@Test
	void homesOfTheDimensionAreSyncedAndRemoved() throws Exception {
		// The nether home is set in another dimension, and base, given no coordinates, is expected
		// at 0 64 0.
		TestGame game = TestGame.start(dir).run("join singleplayer A", "waypoints add Mine 5 70 5",
				"/gps sethome base", "/gps sethome farm 20 64 -30",
				"dimension minecraft:the_nether", "/gps sethome nether 8 70 8", "dimension minecraft:overworld", "tick");
		// The player's own Mine waypoint must survive every sync.
		assertEquals(List.of("M Mine 5 70 5", "⌂ base 0 64 0", "⌂ farm 20 64 -30"), labels(game.launcher.waypoints()));
		String saved = Files.readString(dir.resolve("xaero/minimap/singleplayer_A/minecraft_overworld.txt"));
		assertTrue(saved.contains("waypoint:farm:⌂:20:64:-30"), saved);

		game.run("/gps delhome farm", "tick");
		assertEquals(List.of("M Mine 5 70 5", "⌂ base 0 64 0"), labels(game.launcher.waypoints()));

		game.run("/gps gui");
		// Child 3 of the screen that /gps gui opens is the sync checkbox, so a change in widget
		// order breaks this cast.
		class_4286 sync = (class_4286) game.client().field_1755.children().get(3);
		sync.click();
		game.run("tick");
		assertEquals(List.of("M Mine 5 70 5"), labels(game.launcher.waypoints()));
	}
}
