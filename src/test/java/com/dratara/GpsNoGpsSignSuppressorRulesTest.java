/*
 * Each test places signs in the shared level, advances ticks through game.run, and reads
 * GpsNoGpsSignSuppressor.isRenderingForbidden(). A route is set before every test because tick()
 * clears the flag while GpsPathState has no path. ignoreNoGpsSigns is reset afterwards because the
 * config object is shared by the whole class.
 */
package com.dratara;

import static org.junit.jupiter.api.Assertions.*;

import com.dratara.client.config.GpsConfig;
import com.dratara.client.restrictions.GpsNoGpsSignSuppressor;

import java.nio.file.Path;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2625;
import net.minecraft.class_2680;
import net.minecraft.class_8242;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A sign saying "no gps" within 32 blocks (horizontally, from the player at 0.5 64 0.5) hides the route. */
class GpsNoGpsSignSuppressorRulesTest {
	@TempDir
	static Path dir;
	static TestGame game;

	@BeforeAll
	static void start() throws Exception {
		game = TestGame.start(dir).run("join singleplayer A");
	}

	@BeforeEach
	void route() {
		// Without a route, tick() calls clearState and the flag stays false whatever signs exist.
		assertNull(game.command("/gps to 30 64 5"));
	}

	@AfterEach
	void reset() {
		GpsConfig.get().ignoreNoGpsSigns = false;
	}

	/** Places a front sign, runs one scan, removes the sign; true when the route was hidden. */
	static boolean hidesRoute(int x, String text) {
		// Any 20 consecutive counter values contain exactly one multiple of 20, so 20 ticks
		// perform one scan whatever the counter held.
		game.run("sign " + x + " 64 0 " + text, "tick 20");
		boolean forbidden = GpsNoGpsSignSuppressor.isRenderingForbidden();
		// The sign is removed so the next case starts without it; the flag it set is replaced at
		// that case's own scan.
		game.run("setblock " + x + " 64 0 air");
		return forbidden;
	}

	@Test
	void signTextsThatSayNoGps() {
		// Case, '-' and '_' are ignored by saysNoGps; "GPS ok" has no "nogps" once flattened.
		for (String text : new String[]{"No GPS", "NO-GPS", "no_gps", "no|gps"}) {
			assertTrue(hidesRoute(3, text), text);
		}
		assertFalse(hidesRoute(3, "GPS ok"));

		class_1937 world = game.client().field_1687;
		class_2338 pos = new class_2338(3, 64, 3);
		// The back text gets "no" and "gps" on two lines; saysNoGps joins them with no separator
		// into "nogps".
		world.setBlockState(pos, class_2680.SIGN);
		class_2561[] lines = {class_2561.method_43470(""), class_2561.method_43470("no"), class_2561.method_43470("gps"), class_2561.method_43470("")};
		((class_2625) world.method_8321(pos)).setText(false, new class_8242(lines));
		game.run("tick 20");
		assertTrue(GpsNoGpsSignSuppressor.isRenderingForbidden(), "back side");
		world.setBlockState(pos, class_2680.AIR);
	}

	@Test
	void onlySignsWithin32BlocksCount() {
		// With the player at 0.5, 0.5, x 32 is exactly 32 blocks from the sign centre and counts;
		// x 33 is 33 blocks away and does not.
		assertTrue(hidesRoute(32, "no gps"));
		assertFalse(hidesRoute(33, "no gps"));
		assertFalse(hidesRoute(40, "no gps"));
	}

	@Test
	void nothingIsHiddenWithoutARouteOrWhenSignsAreIgnored() {
		// While the flag is set, every tick clears the state, so no scan can hide the route.
		GpsConfig.get().ignoreNoGpsSigns = true;
		assertFalse(hidesRoute(3, "no gps"), "ignoreNoGpsSigns");
		GpsConfig.get().ignoreNoGpsSigns = false;
		// /gps clear leaves no path, so tick() clears the flag again.
		assertNull(game.command("/gps clear"));
		assertFalse(hidesRoute(3, "no gps"), "no route");
	}
}
