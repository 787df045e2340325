/*
 * Puts a straight route of n points along x into GpsPathState, sets the detail and spacing
 * options, and draws one frame with the launcher. It then checks how many segments are drawn and
 * how far apart they are. The goal has no Y, so every drawn segment belongs to the route and the
 * last one must end at the route's last point.
 */
package com.dratara;

import static org.junit.jupiter.api.Assertions.*;

import com.dratara.client.config.GpsConfig;
import com.dratara.client.path.GpsPathState;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import launcher.Launcher.Segment;
import net.minecraft.class_2338;
import net.minecraft.class_243;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** How much of a route each frame draws (no goal Y, so no vertical guide). */
class GpsPathRendererRulesTest {
	@TempDir
	static Path dir;
	static TestGame game;

	@BeforeAll
	static void start() throws Exception {
		game = TestGame.start(dir).run("join singleplayer A");
	}

	/** Sets a straight route of {@code n} consecutive points along x and draws one frame. */
	static List<Segment> draw(int n, boolean fullDetail, double spacing) {
		List<class_2338> route = new ArrayList<>();
		for (int x = 0; x < n; x++) {
			route.add(new class_2338(x, 64, 0));
		}
		// The goal is set before the path, at the last route point's column.
		GpsPathState.setGoal(n - 1, 0);
		GpsPathState.setPath(route);
		GpsConfig.get().pathRenderFullDetail = fullDetail;
		GpsConfig.get().pathDrawSpacingBlocks = spacing;
		List<Segment> drawn = game.launcher.frame();
		assertFalse(drawn.isEmpty());
		class_243 end = drawn.getLast().to();
		// Drawn points sit at block centres, so point x = n - 1 is drawn at n - 0.5 and z 0 at
		// 0.5.
		assertEquals(n - 1 + 0.5, end.field_1352, 1e-3, "the last drawn point is not the route's last point");
		assertEquals(0.5, end.field_1350, 1e-3);
		return drawn;
	}

	@Test
	void atMost400SegmentsUnlessFullDetail() {
		// For 1000 points, a frame without full detail draws at most 400 segments; full detail
		// joins every consecutive pair, giving 999.
		List<Segment> capped = draw(1000, false, 1.0);
		assertTrue(capped.size() <= 400, capped.size() + " segments");
		assertEquals(999, draw(1000, true, 1.0).size());
	}

	@Test
	void drawnPointsKeepTheSpacingExceptTheLast() {
		// With 200 points the route spans 199 blocks, which is not a multiple of 3 (199 = 66 × 3 +
		// 1). Only the last segment may therefore be shorter, because it must still end on the
		// final point.
		List<Segment> drawn = draw(200, false, 3.0);
		for (int i = 0; i < drawn.size() - 1; i++) {
			Segment s = drawn.get(i);
			assertTrue(s.from().method_1022(s.to()) >= 3.0 - 1e-3, "segment " + i + " shorter than 3 blocks");
		}
	}
}
