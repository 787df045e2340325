/*
 * Draws single frames through the launcher and checks the positions and RGB colours of the
 * returned segments. It covers both the route line and the vertical guide added when the goal has
 * a Y. A second test shows that a no-GPS sign leaves the frame empty until ignoreNoGpsSigns is
 * set.
 */
package com.dratara;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dratara.client.config.GpsConfig;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import launcher.Launcher.Segment;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.class_243;

/** The route drawn each frame, with the vertical guide, and hidden near a no-GPS sign. */
class RenderJobTest {
	@TempDir
	static Path dir;
	static TestGame game;

	@BeforeAll
	static void start() throws Exception {
		game = TestGame.start(dir);
	}

	/**
	 * Locale.ROOT keeps '.' as the decimal separator whatever the default locale.
	 */
	private static String xyz(class_243 v) {
		return String.format(Locale.ROOT, "%.2f %.2f %.2f", v.field_1352, v.field_1351, v.field_1350);
	}

	/**
	 * Keeps only the first three values, dropping alpha from the comparison.
	 */
	private static int[] rgb(Segment s) {
		return Arrays.copyOf(s.rgba(), 3);
	}

	@Test
	void frameDrawsRouteAndSkyGuide() {
		game.run("join singleplayer F", "/gps to 10 64 0");
		List<Segment> route = game.launcher.frame();
		assertFalse(route.isEmpty());
		assertTrue(route.stream().allMatch(s -> Arrays.equals(new int[]{38, 242, 255}, rgb(s))));
		// Route points are drawn at block centres in x and z, and 1.08 above the route's y: 64
		// gives 65.08.
		assertEquals("0.50 65.08 0.50", xyz(route.getFirst().from()));
		assertEquals("10.50 65.08 0.50", xyz(route.getLast().to()));

		// With goal Y 80, the last segment is the vertical guide in its own colour: it rises from
		// route height 65.08 at the goal column to 81.08, that is 80 + 1.08.
		game.run("/gps to 10 80 10");
		Segment guide = game.launcher.frame().getLast();
		assertArrayEquals(new int[]{255, 186, 96}, rgb(guide));
		assertEquals("10.50 65.08 10.50", xyz(guide.from()));
		assertEquals("10.50 81.08 10.50", xyz(guide.to()));
	}

	@Test
	void noGpsSignHidesRouteUnlessIgnored() {
		// The sign at 2 64 2 lies within 32 blocks, and 20 ticks include a scan, so the frame
		// draws nothing. With the ignore flag set, a single tick clears the state at once.
		game.run("join singleplayer S", "/gps to 20 64 0", "sign 2 64 2 No|GPS", "tick 20");
		assertEquals(0, game.launcher.frame().size());
		GpsConfig.get().ignoreNoGpsSigns = true;
		game.run("tick");
		assertFalse(game.launcher.frame().isEmpty());
		GpsConfig.get().ignoreNoGpsSigns = false;
	}
}
