/*
 * Writes a gps.json with out-of-range and unsupported values before the game starts, then reads
 * the clamped GpsConfig fields back as one string. It then overwrites the file with truncated JSON
 * and reloads it to check that defaults are used.
 */
package com.dratara;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.dratara.client.config.GpsConfig;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The gps.json file is read at start and clamped to its bounds; defaults when it is malformed. */
class ConfigJobTest {
	@TempDir
	Path dir;

	@Test
	void outOfRangeValuesAreClampedOnLoad() throws Exception {
		Path file = dir.resolve("config/gps.json");
		Files.createDirectories(file.getParent());
		Files.writeString(file, """
				{"pathRefreshMinGapTicks": 0, "maxPathExpansions": 5, "pathDrawSpacingBlocks": -1,
				"directRouteSegmentBlocks": 1000, "language": "de_de", "allowFly": true}""");
		TestGame game = TestGame.start(dir);
		GpsConfig c = GpsConfig.get();
		String loaded = c.pathRefreshMinGapTicks + " " + c.maxPathExpansions + " " + c.pathDrawSpacingBlocks + " "
				+ c.directRouteSegmentBlocks + " " + c.language + " " + c.allowFly;
		assertEquals("1 10000 1.0 256 fr_fr true", loaded);
		assertEquals("fr_fr", game.client().method_1526().method_4669());

		// Truncated JSON cannot be parsed, so load falls back to the default, where allowFly is
		// false.
		Files.writeString(file, "{\"allowFly\": tru");
		GpsConfig.load();
		assertFalse(GpsConfig.get().allowFly);
	}
}
