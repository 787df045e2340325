/*
 * Starts one TestGame in a temporary directory shared by every test in the class and drives it
 * with text commands through game.run and game.command. Each test then checks chat lines, the
 * action bar, files written under the config directory, or the route read from GpsPathState.
 * Because the game is shared, each test that needs a level joins it first.
 */
package com.dratara;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dratara.client.path.GpsPathState;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.class_2338;

/** The mod starts, then the help, route and clear commands and the ticks that follow a route. */
class CommandsJobTest {
	@TempDir
	static Path dir;
	static TestGame game;

	@BeforeAll
	static void start() throws Exception {
		game = TestGame.start(dir);
	}

	private static List<class_2338> route() {
		return GpsPathState.copyPath();
	}

	@Test
	void startWritesConfigAndSetsLanguage() throws Exception {
		// Starting the game alone writes both config files, with gps_homes.json in format 2.
		assertTrue(Files.isRegularFile(game.config("gps.json")));
		assertTrue(Files.readString(game.config("gps_homes.json")).contains("\"format\": 2"));
		// The game language is fr_fr after start, which is why the expected messages below are
		// French.
		assertEquals("fr_fr", game.client().method_1526().method_4669());
		assertTrue(Files.readString(dir.resolve("options.txt")).contains("lang:fr_fr"));
	}

	@Test
	void helpPrintsNineLines() {
		int before = game.chat().size();
		game.run("/gps");
		List<String> help = game.chat().subList(before, game.chat().size());
		assertEquals(9, help.size());
		assertTrue(help.get(8).startsWith("/gps gui"), help.get(8));
	}

	@Test
	void routeToPointGoesAroundWall() {
		// Leaving first makes /gps to run with no level, which must be refused.
		game.run("leave");
		assertTrue(game.command("/gps to 1 64 1").contains("Rejoignez un monde"));
		// A stone wall at x 5, z -5 to 5, y 64 to 66, stands between the start and the goal at x
		// 10; the next checks show no route point in that span and the goal as last point.
		game.run("join singleplayer A", "fill 5 64 -5 5 66 5 stone", "/gps to 10 64 0");
		List<class_2338> path = route();
		assertEquals(new class_2338(10, 64, 0), path.getLast());
		assertTrue(path.stream().noneMatch(p -> p.method_10263() == 5 && Math.abs(p.method_10260()) <= 5), path::toString);
		// The action bar must report the route as ready or partial, with a point count equal to
		// the path size.
		assertTrue(game.lastActionbar().matches("Itinéraire (prêt|partiel) \\(" + path.size() + " points\\).*"), game.lastActionbar());
		assertTrue(game.command("/gps to 1 64 a").contains("Coordonnée invalide"));
	}

	@Test
	void routeToColumn() {
		// The two-number form targets a column; the route here ends at y 64.
		game.run("join singleplayer A", "/gps 40 -12");
		assertEquals(new class_2338(40, 64, -12), route().getLast());
	}

	@Test
	void ticksRefreshRouteThenClearItAtGoal() {
		// After 99 ticks the route still starts at the origin although the player moved to 20.5,
		// 3.5; one more tick rebuilds it from the player's floored block, 20 64 3.
		game.run("join singleplayer A", "/gps to 40 64 0", "tp 20.5 64 3.5", "tick 99");
		assertEquals(new class_2338(0, 64, 0), route().getFirst());
		game.run("tick");
		assertEquals(new class_2338(20, 64, 3), route().getFirst());
		// Standing on the goal block empties the route and reports it in the action bar.
		game.run("tp 40.5 64 0.5", "tick");
		assertTrue(route().isEmpty());
		assertTrue(game.lastActionbar().contains("effacé"), game.lastActionbar());
	}

	@Test
	void clearDropsRoute() {
		game.run("join singleplayer A", "/gps to 3 64 3");
		assertFalse(route().isEmpty());
		game.run("/gps clear");
		assertTrue(route().isEmpty());
		assertFalse(GpsPathState.hasGoal());
		assertEquals("Itinéraire GPS effacé.", game.lastActionbar());
	}
}
