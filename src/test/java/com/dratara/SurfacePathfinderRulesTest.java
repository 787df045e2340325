/*
 * Calls SurfacePathfinder.findPathOrFallback directly on the level of one game, building each case
 * with fill in its own area. The arguments are world, start, goal x and z, optional goal Y,
 * expansion budget, three flags and avoidWater. As the last two tests show, the first flag allows
 * the approximate straight-line fallback, and the second and third flags each on their own allow
 * flight. walk passes false for all three flags and a budget of 100000.
 */
package com.dratara;

import static org.junit.jupiter.api.Assertions.*;

import com.dratara.client.path.PathfindOutcome;
import com.dratara.client.path.SurfacePathfinder;

import java.nio.file.Path;
import java.util.List;
import java.util.OptionalInt;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2680;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The pathfinding rules, each case in its own area of the shared world (player at 0.5 64 0.5). */
class SurfacePathfinderRulesTest {
	@TempDir
	static Path dir;
	static class_1937 world;

	@BeforeAll
	static void start() throws Exception {
		world = TestGame.start(dir).run("join singleplayer A").client().field_1687;
	}

	/**
	 * Bounds are inclusive on every axis.
	 */
	static void fill(int x1, int y1, int z1, int x2, int y2, int z2, class_2680 state) {
		for (int x = x1; x <= x2; x++) {
			for (int y = y1; y <= y2; y++) {
				for (int z = z1; z <= z2; z++) {
					world.setBlockState(new class_2338(x, y, z), state);
				}
			}
		}
	}

	/**
	 * The start is always at y 64, the test level's walking height.
	 */
	static PathfindOutcome walk(int sx, int sz, int gx, int gz, OptionalInt gy, boolean avoidWater) {
		return SurfacePathfinder.findPathOrFallback(world, new class_2338(sx, 64, sz), gx, gz, gy, 100_000, false, false, false, avoidWater);
	}

	/**
	 * Compares by reference, so only the same state constant matches.
	 */
	static boolean is(class_2338 p, class_2680 state) {
		return world.method_8320(p) == state;
	}

	/**
	 * Largest absolute Y change between consecutive points; 0 for a path of fewer than two points.
	 */
	static int maxStepY(List<class_2338> path) {
		int max = 0;
		for (int i = 1; i < path.size(); i++) {
			max = Math.max(max, Math.abs(path.get(i).method_10264() - path.get(i - 1).method_10264()));
		}
		return max;
	}

	/**
	 * The path must be complete: neither partial nor approximate, and ending exactly at the goal.
	 */
	static void assertEndsAt(PathfindOutcome o, int x, int y, int z) {
		assertNotNull(o.path());
		assertFalse(o.partial(), "partial");
		assertFalse(o.approximate(), "approximate");
		assertEquals(new class_2338(x, y, z), o.path().getLast());
	}

	@Test
	void walksAroundAWallOneColumnAtATime() {
		// The wall at x 30 runs from z -70 to -50 and is three blocks high, so the route from x 20
		// to 40 at z -60 must pass beyond one of its ends. No point, and no block above a point,
		// may be stone. Each step moves at most one block in x and in z, diagonals included, and
		// never stays in place.
		fill(30, 64, -70, 30, 66, -50, class_2680.STONE);
		PathfindOutcome o = walk(20, -60, 40, -60, OptionalInt.empty(), true);
		assertEndsAt(o, 40, 64, -60);
		List<class_2338> path = o.path();
		assertEquals(new class_2338(20, 64, -60), path.getFirst());
		for (int i = 0; i < path.size(); i++) {
			class_2338 p = path.get(i);
			assertFalse(is(p, class_2680.STONE) || is(p.method_10084(), class_2680.STONE), "inside the wall: " + p);
			if (i > 0) {
				class_2338 q = path.get(i - 1);
				int dx = Math.abs(p.method_10263() - q.method_10263());
				int dz = Math.abs(p.method_10260() - q.method_10260());
				assertTrue(dx <= 1 && dz <= 1 && dx + dz > 0, "step " + q + " -> " + p);
			}
		}
	}

	@Test
	void climbsOneBlockAStepOrTwoWithAGoalY() {
		// A one-block slab is climbed by steps of at most 1, and the route ends on top at y 65.
		fill(70, 64, 30, 80, 64, 40, class_2680.STONE);
		PathfindOutcome one = walk(60, 35, 75, 35, OptionalInt.empty(), true);
		assertEndsAt(one, 75, 65, 35);
		assertEquals(1, maxStepY(one.path()));

		// A two-block plateau, with its top at 66, cannot be climbed without a goal Y. Even with a
		// 5000 budget the result is null or partial and stays at y 65 or below; with goal Y 66 the
		// route climbs it in one step of 2.
		fill(70, 64, 60, 80, 65, 70, class_2680.STONE);
		PathfindOutcome noY = SurfacePathfinder.findPathOrFallback(world, new class_2338(60, 64, 65), 75, 65, OptionalInt.empty(), 5_000, false, false, false, true);
		assertTrue(noY.path() == null || noY.partial(), "a 2-block step is climbed without a goal Y");
		if (noY.path() != null) {
			assertTrue(maxStepY(noY.path()) <= 1);
			assertTrue(noY.path().stream().allMatch(p -> p.method_10264() <= 65), "on the plateau: " + noY.path());
		}

		PathfindOutcome withY = walk(60, 65, 75, 65, OptionalInt.of(66), true);
		assertEndsAt(withY, 75, 66, 65);
		assertEquals(2, maxStepY(withY.path()));
	}

	@Test
	void avoidsWaterOnlyWhenAsked() {
		// The pool lies at y 63, under foot level, from z 50 to 70, across the route at z 60. With
		// avoidWater, no point is in water or on water; without it, the route passes through the
		// pool.
		fill(-80, 63, 50, -78, 63, 70, class_2680.WATER);
		PathfindOutcome dry = walk(-60, 60, -100, 60, OptionalInt.empty(), true);
		assertEndsAt(dry, -100, 64, 60);
		for (class_2338 p : dry.path()) {
			assertFalse(is(p, class_2680.WATER) || is(p.method_10074(), class_2680.WATER), "in or on water: " + p);
		}
		PathfindOutcome wet = walk(-60, 60, -100, 60, OptionalInt.empty(), false);
		assertEndsAt(wet, -100, 64, 60);
		assertTrue(wet.path().stream().anyMatch(p -> is(p, class_2680.WATER)), "should cross the pool: " + wet.path());
	}

	@Test
	void fliesOverAWallOnlyWhenFlightIsAllowed() {
		// The wall at x -35 is seven blocks high, from y 64 to 70, and spans z -120 to -40. With
		// either flight flag the route passes above y 70; without flight it stays at y 70 or
		// below.
		fill(-35, 64, -120, -35, 70, -40, class_2680.STONE);
		class_2338 start = new class_2338(-20, 64, -90);
		for (boolean[] fly : new boolean[][]{{true, false}, {false, true}}) {
			PathfindOutcome air = SurfacePathfinder.findPathOrFallback(world, start, -50, -90, OptionalInt.empty(), 100_000, false, fly[0], fly[1], true);
			assertFalse(air.partial(), "partial");
			assertEquals(-50, air.path().getLast().method_10263());
			assertEquals(-90, air.path().getLast().method_10260());
			assertTrue(air.path().stream().anyMatch(p -> p.method_10264() > 70), "not over the wall: " + air.path());
		}
		PathfindOutcome ground = SurfacePathfinder.findPathOrFallback(world, start, -50, -90, OptionalInt.empty(), 100_000, false, false, false, true);
		assertNotNull(ground.path());
		assertTrue(ground.path().stream().allMatch(p -> p.method_10264() <= 70), "flew without flight: " + ground.path());
	}

	@Test
	void fallsBackToAStraightLineTowardAnUnloadedGoal() {
		// x 143 is the last loaded column (chunk 8): no loaded waypoint lies beyond the start, so the A* finds nothing.
		class_2338 start = new class_2338(143, 64, 10);
		// With the fallback allowed, the result is marked approximate, starts at the start and
		// continues past x 143 toward the goal at x 300; with the fallback refused, the result is
		// not approximate.
		PathfindOutcome o = SurfacePathfinder.findPathOrFallback(world, start, 300, 10, OptionalInt.empty(), 100_000, true, false, false, true);
		assertTrue(o.approximate(), "approximate");
		assertTrue(o.path().size() >= 2, "path " + o.path());
		assertEquals(start, o.path().getFirst());
		assertTrue(o.path().getLast().method_10263() > 143, "not toward the goal: " + o.path().getLast());

		PathfindOutcome none = SurfacePathfinder.findPathOrFallback(world, start, 300, 10, OptionalInt.empty(), 100_000, false, false, false, true);
		assertFalse(none.approximate(), "fallback used although not allowed");
	}
}
