/*
 * Plans a list of block positions from a player's feet toward a goal column, optionally at a fixed
 * Y. findPathOrFallback fixes the start with resolveStartFeet. When flight is allowed it tries a
 * 3D air A* over hover-able cells, then a surface A* toward the loaded standable waypoint nearest
 * the goal, and finally a sampled straight line cut where a hop would cross terrain. Both A*
 * searches keep Node records in a position-keyed map and queue AStarOpenEntry snapshots, skip
 * stale entries, and fall back to the best partial path when the budget runs out. All search state
 * is local to each call.
 */
package com.dratara.client.path;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.OptionalInt;
import java.util.PriorityQueue;
import java.util.function.BiPredicate;

import net.minecraft.class_10;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_3532;
import net.minecraft.class_3726;
import net.minecraft.class_3959;
import net.minecraft.class_3965;

/**
 * Static helpers only; the private constructor prevents instances and no static field is written
 * after initialisation.
 */
public final class SurfacePathfinder {
    /** Default node budget (see {@link #findPath}). */
    private static final int MAX_EXPANSIONS = 900_000;
    /** Skip A* when start/goal XZ exceed this. */
    private static final int MAX_AXIS_DELTA = 60_000;
    /** Skip A* when |Y delta| exceeds this. */
    private static final int MAX_Y_DELTA = 512;
    /**
     * Vertical reach of one surface A* move when no goal Y is given, and the half-width of the Y
     * window sampleFeetWithStepLimit allows between neighbouring fallback columns.
     */
    private static final int MAX_STEP_Y = 1;
    /** Node budget cap for the 3D air A*. */
    private static final int MAX_AIR_A_STAR_EXPANSIONS = 28_000;
    /**
     * Replaces MAX_STEP_Y when a goal Y is given: each expansion then scans Y from cy-2 to cy+2 in
     * eight directions, 40 candidate cells instead of 24.
     */
    private static final int MAX_STEP_Y_3D = 2;
    /**
     * Without a goal Y, findStandableNearColumn checks the hint Y and then up to 160 cells above
     * and below it, at most 321 cells per column.
     */
    private static final int VERTICAL_PROBE_RADIUS = 160;
    /** Max vertical drift from the hint Y allowed when snapping in caves. */
    private static final int CAVE_VERTICAL_DRIFT_MAX = 12;
    private static final double COST_CARDINAL = 1.0d;
    /**
     * About 1.414, the same factor heuristic uses for the shorter horizontal axis, so estimates
     * and real step costs share one scale.
     */
    private static final double COST_DIAGONAL = Math.sqrt(2.0d);
    /**
     * Indices 0 to 3 are cardinal offsets and 4 to 7 diagonals; computeAStarPath relies on that
     * order when it picks COST_CARDINAL for d < 4.
     */
    private static final int[] DX = {1, -1, 0, 0, 1, 1, -1, -1};
    private static final int[] DZ = {0, 0, 1, -1, 1, -1, 1, -1};

    private SurfacePathfinder() {}

    /**
     * Tries strategies in a fixed order and returns the first that yields at least two points (the
     * last fallback also accepts one). The outcome's second flag is set only for the two
     * straight-line fallbacks; the third is set whenever the path is not known to end at the goal.
     * Every failure returns a null path with both flags false.
     */
    public static PathfindOutcome findPathOrFallback(
            class_1937 world,
            class_2338 playerFeet,
            int goalX,
            int goalZ,
            OptionalInt goalY,
            int maxExpansions,
            boolean allowFallback,
            boolean allowFly,
            boolean flying,
            boolean avoidWater
    ) {
        // A null start ends everything: none of the searches can run without fixed feet.
        class_2338 resolvedStart = resolveStartFeet(world, playerFeet, allowFly, flying, avoidWater);
        if (resolvedStart == null) {
            return new PathfindOutcome(null, false, false);
        }

        // The column-only air search runs only without a goal Y; when it yields nothing, the
        // fixed-Y block is skipped and control falls through to the surface A*.
        boolean useAirShortcut = (allowFly || flying) && goalY.isEmpty();
        if (useAirShortcut) {
            List<class_2338> flyPath = buildFlyingAStarPath(world, resolvedStart, goalX, goalZ, maxExpansions, avoidWater);
            if (flyPath != null && flyPath.size() >= 2) {
                class_2338 end = flyPath.get(flyPath.size() - 1);
                // Partial air paths are still returned; the third flag is true when the last point
                // is not in the goal column, e.g. a search that stopped at the closest reached
                // cell.
                boolean atCommandColumn = end.method_10263() == goalX && end.method_10260() == goalZ;
                return new PathfindOutcome(flyPath, false, !atCommandColumn);
            }
        }

        // Fly to a fixed altitude: 3D A* first, then (if allowed) a sampled straight hover line.
        boolean useAir3D = (allowFly || flying) && goalY.isPresent();
        if (useAir3D) {
            List<class_2338> fly3d = buildFlyingPathToFixedY(
                    world, resolvedStart, goalX, goalY.getAsInt(), goalZ, maxExpansions, avoidWater);
            if (fly3d != null && fly3d.size() >= 2) {
                class_2338 end = fly3d.get(fly3d.size() - 1);
                // Counts as reached with the end in the goal column and within one block of goal
                // Y, so ending at goalY+1 still passes.
                boolean reached = end.method_10263() == goalX && end.method_10260() == goalZ
                        && Math.abs(end.method_10264() - goalY.getAsInt()) <= 1;
                return new PathfindOutcome(fly3d, false, !reached);
            }
            // If both air attempts fail and no fallback is allowed, the surface A* below still
            // runs, in cave mode because goalY is present.
            if (allowFallback) {
                List<class_2338> straight = buildStraightHoverLine(
                        world, resolvedStart, goalX, goalY.getAsInt(), goalZ, avoidWater);
                if (straight != null && straight.size() >= 2) {
                    return new PathfindOutcome(straight, true, true);
                }
            }
        }

        AStarPathResult astar = computeAStarPath(world, resolvedStart, goalX, goalZ, goalY, maxExpansions, avoidWater);
        // A partial surface path is returned, flagged as not reaching the goal, before any
        // fallback is considered.
        if (astar != null && astar.path.size() >= 2) {
            if (astar.reachedGoal) {
                return new PathfindOutcome(astar.path, false, false);
            }
            return new PathfindOutcome(astar.path, false, true);
        }
        if (!allowFallback) {
            return new PathfindOutcome(null, false, false);
        }
        // buildDirectFallback can return a one-element list holding only the start when its first
        // step already fails; the non-empty check accepts that list.
        List<class_2338> approx = buildDirectFallback(world, resolvedStart, goalX, goalZ, goalY, avoidWater);
        if (approx != null && !approx.isEmpty()) {
            return new PathfindOutcome(approx, true, true);
        }
        return new PathfindOutcome(null, false, false);
    }

    /**
     * Walking-only wrapper using the default budget of 900_000 expansions; no flight, water
     * avoided, and null unless the waypoint was reached.
     */
    public static List<class_2338> findPath(class_1937 world, class_2338 startFeet, int goalX, int goalZ) {
        return findPath(world, startFeet, goalX, goalZ, OptionalInt.empty(), MAX_EXPANSIONS);
    }

    /**
     * A goal Y switches the surface search to cave mode: it steers the waypoint choice, the stand
     * rules and the two-block vertical step.
     */
    public static List<class_2338> findPathWithGoalY(class_1937 world, class_2338 startFeet, int goalX, int goalY, int goalZ) {
        return findPath(world, startFeet, goalX, goalZ, OptionalInt.of(goalY), MAX_EXPANSIONS);
    }

    public static List<class_2338> findPath(class_1937 world, class_2338 startFeet, int goalX, int goalZ, int maxExpansions) {
        return findPath(world, startFeet, goalX, goalZ, OptionalInt.empty(), maxExpansions);
    }

    public static List<class_2338> findPathWithGoalY(class_1937 world, class_2338 startFeet, int goalX, int goalY, int goalZ, int maxExpansions) {
        return findPath(world, startFeet, goalX, goalZ, OptionalInt.of(goalY), maxExpansions);
    }

    /**
     * Shared body of the public overloads; unlike findPathOrFallback it discards partial results
     * and always avoids water.
     */
    private static List<class_2338> findPath(
            class_1937 world,
            class_2338 startFeet,
            int goalX,
            int goalZ,
            OptionalInt goalY,
            int maxExpansions
    ) {
        class_2338 resolved = resolveStartFeet(world, startFeet, false, false, true);
        if (resolved == null) {
            return null;
        }
        AStarPathResult r = computeAStarPath(world, resolved, goalX, goalZ, goalY, maxExpansions, true);
        // A partial path from an exhausted budget becomes null here, so callers see either a route
        // to the chosen waypoint or nothing.
        return r != null && r.reachedGoal ? r.path : null;
    }

    /**
     * Picks the cell the searches start from: the feet when floating in open air; else the nearest
     * stand within 160 blocks of the feet Y; else a stand found from one above the column's
     * method_8624 value; else, with allowFly, the feet if the body fits; else, when also flying,
     * the first stand up to 96 below. Null only when none of these apply.
     */
    public static class_2338 resolveStartFeet(
            class_1937 world,
            class_2338 playerFeet,
            boolean allowFly,
            boolean flying,
            boolean avoidWater
    ) {
        // isFloatingInAir holds only where the body fits but canStandAt fails, so a flier resting
        // on a floor still goes through the snap below.
        boolean airMode = allowFly || flying;
        // Already hovering in open air: keep the current feet instead of snapping to a floor.
        if (airMode && isFloatingInAir(world, playerFeet, avoidWater)) {
            return playerFeet.method_10062();
        }

        class_2338 resolved = findStandableNearColumn(world, playerFeet.method_10263(), playerFeet.method_10260(), playerFeet.method_10264(), OptionalInt.empty(), avoidWater);
        // Runs only for a loaded column and restarts from one above the method_8624 value, so a
        // stand more than 160 blocks from the feet Y can still be found there.
        if (resolved == null && columnLoaded(world, playerFeet.method_10263(), playerFeet.method_10260())) {
            int top = world.method_8624(class_2902.class_2903.field_13203, playerFeet.method_10263(), playerFeet.method_10260());
            resolved = findStandableNearColumn(world, playerFeet.method_10263(), playerFeet.method_10260(), top + 1, OptionalInt.empty(), avoidWater);
        }
        if (resolved != null) {
            return resolved.method_10062();
        }

        // Reached when no stand exists near the feet; with allowFly the search may start in
        // mid-air even while not flying.
        if (allowFly && canHoverAtFeet(world, playerFeet, avoidWater)) {
            return playerFeet.method_10062();
        }
        // Allow flight starts that can fall to a standable cell in the same column.
        if (allowFly && flying) {
            // Probes straight down from dy 0 to -96 and stops at the first cell method_24794
            // rejects; with nothing found the feet are returned unchanged, so this branch never
            // yields null.
            class_2338.class_2339 probe = playerFeet.method_25503();
            for (int dy = 0; dy >= -96; dy--) {
                probe.method_33098(playerFeet.method_10264() + dy);
                if (!world.method_24794(probe)) break;
                if (canStandAt(world, probe.method_10062(), avoidWater)) {
                    return probe.method_10062();
                }
            }
            return playerFeet.method_10062();
        }
        return null;
    }

    /**
     * Needs both body cells, the feet and the one above, to pass canTraverseBody; unlike
     * canStandAt it demands no floor.
     */
    private static boolean canHoverAtFeet(class_1937 world, class_2338 feet, boolean avoidWater) {
        if (!world.method_24794(feet)) {
            return false;
        }
        return canTraverseBody(world, feet, avoidWater) && canTraverseBody(world, feet.method_10084(), avoidWater);
    }

    /**
     * True only for a cell where the body fits and there is no usable floor below, i.e. hover-able
     * but not standable.
     */
    private static boolean isFloatingInAir(class_1937 world, class_2338 feet, boolean avoidWater) {
        if (!world.method_24794(feet)) {
            return false;
        }
        if (!canTraverseBody(world, feet, avoidWater) || !canTraverseBody(world, feet.method_10084(), avoidWater)) {
            return false;
        }
        return !canStandAt(world, feet, avoidWater);
    }

    /**
     * 3D A* through hover-able cells from the start to a hover position in the goal column.
     */
    private static List<class_2338> buildFlyingAStarPath(class_1937 world, class_2338 start, int goalX, int goalZ, int maxExpansions, boolean avoidWater) {
        // Requires a hover-able start and a resolved goal distinct from it; null sends the caller
        // on to the surface search.
        class_2338 startPos = start.method_10062();
        if (!world.method_24794(startPos) || !canHoverAtFeet(world, startPos, avoidWater)) {
            return null;
        }
        // resolveAirGoal may return a cell that cannot be hovered in; the search can then only end
        // in a partial path.
        class_2338 goalPos = resolveAirGoal(world, startPos, goalX, goalZ, avoidWater);
        if (goalPos == null || goalPos.equals(startPos)) {
            return null;
        }
        // A caller budget of 5_000 stays 5_000; the default 900_000 drops to 28_000.
        int airBudget = Math.min(maxExpansions, MAX_AIR_A_STAR_EXPANSIONS);
        AStarPathResult air = computeAirAStarPath(world, startPos, goalPos, airBudget, avoidWater);
        if (air == null || air.path == null || air.path.size() < 2) {
            return null;
        }
        // After simplification consecutive points may be several blocks apart along a straight
        // run.
        return simplifyAirPath(air.path);
    }

    /**
     * Flying with a locked Y: 3D A* in the hover graph. If no path, caller may use a straight hover line fallback.
     */
    private static List<class_2338> buildFlyingPathToFixedY(
            class_1937 world, class_2338 resolvedStart, int gx, int gy, int gz, int maxExpansions, boolean avoidWater) {
        // Same shape as buildFlyingAStarPath, but the target is the hover cell nearest goal Y in
        // the goal column.
        if (!world.method_24794(resolvedStart) || !canHoverAtFeet(world, resolvedStart, avoidWater)) {
            return null;
        }
        // May lie up to 96 blocks above or below gy; findPathOrFallback then measures the reached
        // check against gy, not this cell.
        class_2338 goalHover = resolveHoverFeetNear(world, gx, gz, gy, avoidWater);
        if (goalHover == null) {
            return null;
        }
        int airBudget = Math.min(maxExpansions, MAX_AIR_A_STAR_EXPANSIONS);
        AStarPathResult air = computeAirAStarPath(world, resolvedStart.method_10062(), goalHover, airBudget, avoidWater);
        if (air == null || air.path == null || air.path.size() < 2) {
            return null;
        }
        return simplifyAirPath(air.path);
    }

    /**
     * Checks hintY, then hintY-1, hintY+1, hintY-2, hintY+2 and so on out to 96, so at equal
     * distance the lower cell wins. Only each cell is tested with method_24794; column loading is
     * not checked here.
     */
    private static class_2338 resolveHoverFeetNear(class_1937 world, int gx, int gz, int hintY, boolean avoidWater) {
        class_2338 exact = new class_2338(gx, hintY, gz);
        if (world.method_24794(exact) && canHoverAtFeet(world, exact, avoidWater)) {
            return exact.method_10062();
        }
        for (int d = 1; d <= 96; d++) {
            for (int sign : new int[]{-1, 1}) {
                int y = hintY + sign * d;
                class_2338 p = new class_2338(gx, y, gz);
                if (world.method_24794(p) && canHoverAtFeet(world, p, avoidWater)) {
                    return p.method_10062();
                }
            }
        }
        return null;
    }

    /**
     * Samples the segment at a small step; only appends positions for which {@link #canHoverAtFeet} holds.
     */
    private static List<class_2338> buildStraightHoverLine(
            class_1937 world, class_2338 resolvedStart, int gx, int gy, int gz, boolean avoidWater) {
        // Returns at least two sampled hover-able cells plus the goal hover cell, or null. Cells
        // failing the hover check are skipped rather than ending the line; only a sample rejected
        // by method_24794 or in an unloaded column stops it.
        class_2338 goalHover = resolveHoverFeetNear(world, gx, gz, gy, avoidWater);
        if (goalHover == null || !canHoverAtFeet(world, resolvedStart, avoidWater)) {
            return null;
        }
        class_243 startVec = class_243.method_24953(resolvedStart);
        class_243 goalVec = class_243.method_24953(goalHover);
        double len = startVec.method_1022(goalVec);
        // Start and goal share a cell, so there is no segment to sample.
        if (len < 1.0e-4d) {
            return null;
        }
        // Shorter than one block. For a length of 10, samples fall at 0, 0.85, ..., 9.35; the
        // next, 10.2, exceeds 10.000001 and ends the loop.
        double stepLen = 0.85d;
        ArrayList<class_2338> out = new ArrayList<>((int) (len / stepLen) + 4);
        class_2338 last = null;
        for (double d = 0.0d; d <= len + 1.0e-6d; d += stepLen) {
            // The fraction is clamped to 1 so a sample can never overshoot the goal vector.
            class_243 p = startVec.method_35590(goalVec, Math.min(1.0d, d / len));
            class_2338 bp = class_2338.method_49637(p.field_1352, p.field_1351, p.field_1350);
            if (!world.method_24794(bp) || !columnLoaded(world, bp.method_10263(), bp.method_10260())) {
                break;
            }
            // Consecutive samples often land in the same cell; last only suppresses repeats of the
            // immediately preceding cell.
            if (canHoverAtFeet(world, bp, avoidWater) && (last == null || !last.equals(bp))) {
                out.add(bp.method_10062());
                last = bp;
            }
        }
        if (out.size() < 2) {
            return null;
        }
        // The goal hover cell always ends the list, even when sampling stopped early at an
        // unloaded column.
        if (!out.get(out.size() - 1).equals(goalHover)) {
            out.add(goalHover.method_10062());
        }
        return out;
    }

    /**
     * Searches the goal column around the start Y in the order hintY, hintY+1, hintY-1, hintY+2,
     * hintY-2, out to 32, upward first at each distance.
     */
    private static class_2338 resolveAirGoal(class_1937 world, class_2338 start, int goalX, int goalZ, boolean avoidWater) {
        int hintY = start.method_10264();
        if (columnLoaded(world, goalX, goalZ)) {
            class_2338 best = null;
            for (int dy = 0; dy <= 32; dy++) {
                int y = hintY + dy;
                class_2338 probeUp = new class_2338(goalX, y, goalZ);
                if (world.method_24794(probeUp) && canHoverAtFeet(world, probeUp, avoidWater)) {
                    best = probeUp.method_10062();
                    break;
                }
                if (dy > 0) {
                    int yd = hintY - dy;
                    class_2338 probeDown = new class_2338(goalX, yd, goalZ);
                    if (world.method_24794(probeDown) && canHoverAtFeet(world, probeDown, avoidWater)) {
                        best = probeDown.method_10062();
                        break;
                    }
                }
            }
            if (best != null) {
                return best;
            }
        }
        // Used when the column is unloaded or nothing fits; it skips the hover check, so the air
        // search may only reach it partially.
        class_2338 fallback = new class_2338(goalX, hintY, goalZ);
        return world.method_24794(fallback) ? fallback.method_10062() : null;
    }

    /**
     * 3D A* over all 26 neighbours with a straight-line heuristic, entering only hover-able cells
     * in loaded columns. On success the path runs from startPos to goalPos; otherwise it leads to
     * the reached node nearest the goal, or is null when that node is the start.
     */
    private static AStarPathResult computeAirAStarPath(
            class_1937 world, class_2338 startPos, class_2338 goalPos, int maxExpansions, boolean avoidWater
    ) {
        Map<class_2338, Node> nodes = new HashMap<>(4096);
        PriorityQueue<AStarOpenEntry> open = new PriorityQueue<>();
        Node startNode = getOrCreate(nodes, startPos);
        startNode.gScore = 0.0d;
        startNode.fScore = heuristicAir(startPos, goalPos);
        open.add(new AStarOpenEntry(startPos, startNode.fScore));
        int expansions = 0;

        while (!open.isEmpty() && expansions < maxExpansions) {
            AStarOpenEntry entry = open.poll();
            Node current = nodes.get(entry.pos);
            // Lazy deletion: a node improved after this entry was queued has a different fScore,
            // so the outdated entry is dropped instead of re-expanded.
            if (current == null || Math.abs(entry.fScore - current.fScore) > 1.0e-4d) {
                continue;
            }
            if (current.pos.equals(goalPos)) {
                List<class_2338> built = reconstruct(current);
                built.set(0, startPos);
                built.set(built.size() - 1, goalPos);
                return new AStarPathResult(built, true);
            }
            // Only expanded nodes use budget; popping the goal or a stale entry does not.
            expansions++;
            int cx = current.pos.method_10263();
            int cy = current.pos.method_10264();
            int cz = current.pos.method_10260();
            for (int dx = -1; dx <= 1; dx++) {
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dz = -1; dz <= 1; dz++) {
                        if (dx == 0 && dy == 0 && dz == 0) {
                            continue;
                        }
                        class_2338 npos = new class_2338(cx + dx, cy + dy, cz + dz);
                        // A neighbour in an unloaded column is never created as a node.
                        if (!world.method_24794(npos) || !columnLoaded(world, npos.method_10263(), npos.method_10260())) {
                            continue;
                        }
                        if (!canHoverAtFeet(world, npos, avoidWater)) {
                            continue;
                        }
                        // 1 for a face neighbour, about 1.414 for an edge neighbour, about 1.732
                        // for a corner neighbour.
                        double step = Math.sqrt(dx * dx + dy * dy + dz * dz);
                        class_2338 nkey = npos.method_10062();
                        Node neighbor = getOrCreate(nodes, nkey);
                        double tentative = current.gScore + step;
                        // New nodes start with infinite gScore, so the first route to a cell is
                        // always recorded and queued.
                        if (tentative < neighbor.gScore) {
                            neighbor.parent = current;
                            neighbor.gScore = tentative;
                            neighbor.fScore = tentative + heuristicAir(nkey, goalPos);
                            open.add(new AStarOpenEntry(nkey, neighbor.fScore));
                        }
                    }
                }
            }
        }

        // Best partial: the reached node closest to the goal.
        Node closest = null;
        // Ranks by heuristicAir alone, so the partial path ends at the reached cell nearest the
        // goal in straight-line distance, whatever its cost.
        double best = Double.POSITIVE_INFINITY;
        for (Node n : nodes.values()) {
            if (n.gScore >= Double.POSITIVE_INFINITY) {
                continue;
            }
            double h = heuristicAir(n.pos, goalPos);
            if (h < best) {
                best = h;
                closest = n;
            }
        }
        if (closest != null && !closest.pos.equals(startPos)) {
            List<class_2338> partial = reconstruct(closest);
            partial.set(0, startPos);
            return new AStarPathResult(partial, false);
        }
        return null;
    }

    /**
     * Drops interior points that continue a straight run, testing the cross product of the step
     * from the last kept point into mid and the step out of it. Example: kept (0,0,0), mid
     * (1,0,0), next (2,0,0) give a cross product of zero, so mid is dropped; the next test uses
     * a=(2,0,0), and scaling does not change the result. Products are taken as long.
     */
    private static List<class_2338> simplifyAirPath(List<class_2338> raw) {
        if (raw.size() < 3) {
            return raw;
        }
        ArrayList<class_2338> out = new ArrayList<>(raw.size());
        out.add(raw.getFirst());
        for (int i = 1; i < raw.size() - 1; i++) {
            class_2338 prev = out.get(out.size() - 1);
            class_2338 mid = raw.get(i);
            class_2338 next = raw.get(i + 1);
            int ax = mid.method_10263() - prev.method_10263();
            int ay = mid.method_10264() - prev.method_10264();
            int az = mid.method_10260() - prev.method_10260();
            int bx = next.method_10263() - mid.method_10263();
            int by = next.method_10264() - mid.method_10264();
            int bz = next.method_10260() - mid.method_10260();
            long cx = (long) ay * (long) bz - (long) az * (long) by;
            long cy = (long) az * (long) bx - (long) ax * (long) bz;
            long cz = (long) ax * (long) by - (long) ay * (long) bx;
            if (cx == 0L && cy == 0L && cz == 0L) {
                continue; // collinear: drop the middle point
            }
            out.add(mid);
        }
        out.add(raw.getLast());
        return out.size() >= 2 ? out : raw;
    }

    // vvv 2D / 3D *surface* path vvv

    private static AStarPathResult computeAStarPath(
            class_1937 world,
            class_2338 resolvedStart,
            int goalX,
            int goalZ,
            OptionalInt goalY,
            int maxExpansions,
            boolean avoidWater
    ) {
        // Surface A* over standable cells toward the waypoint from
        // findLoadedWaypointTowardCommandGoal. A null waypoint, one equal to the start, or one out
        // of range returns null. Success yields reachedGoal true; an exhausted budget yields the
        // path to the reached node with the lowest heuristic, or null.
        class_2338 startImmutable = resolvedStart.method_10062();
        // Surface A* targets the standable waypoint on a loaded column along the line to the command goal.
        class_2338 astarGoal = findLoadedWaypointTowardCommandGoal(world, resolvedStart, goalX, goalZ, goalY, avoidWater);
        if (astarGoal == null) {
            return null;
        }
        if (astarGoal.equals(startImmutable)) {
            return null;
        }
        long sx = startImmutable.method_10263();
        long sz = startImmutable.method_10260();
        long sy = startImmutable.method_10264();
        long gx = astarGoal.method_10263();
        long gz = astarGoal.method_10260();
        long gy = astarGoal.method_10264();
        // Both bounds are measured between the start and the chosen waypoint, not the command
        // goal; exceeding either returns null.
        if (Math.abs(sx - gx) > MAX_AXIS_DELTA || Math.abs(sz - gz) > MAX_AXIS_DELTA) {
            return null;
        }
        if (Math.abs(sy - gy) > MAX_Y_DELTA) {
            return null;
        }
        class_2338 goalImmutable = astarGoal.method_10062();

        Map<class_2338, Node> nodes = new HashMap<>(8192);
        PriorityQueue<AStarOpenEntry> open = new PriorityQueue<>();
        Node startNode = getOrCreate(nodes, startImmutable);
        startNode.gScore = 0.0d;
        startNode.fScore = heuristic(startImmutable, goalImmutable, goalY);
        open.add(new AStarOpenEntry(startImmutable, startNode.fScore));

        int expansions = 0;
        boolean goal3d = goalY.isPresent();
        // Cave searches may climb or drop two blocks per move; plain surface searches only one.
        int maxDy = goal3d ? MAX_STEP_Y_3D : MAX_STEP_Y;
        while (!open.isEmpty() && expansions < maxExpansions) {
            AStarOpenEntry entry = open.poll();
            Node current = nodes.get(entry.pos);
            // Same stale-entry skip as in computeAirAStarPath.
            if (current == null || Math.abs(entry.fScore - current.fScore) > 1.0e-4d) {
                continue;
            }
            if (current.pos.equals(goalImmutable)) {
                List<class_2338> built = reconstruct(current);
                if (!built.isEmpty()) {
                    built.set(0, startImmutable);
                    built.set(built.size() - 1, goalImmutable);
                }
                return new AStarPathResult(built, true);
            }
            expansions++;
            int cx = current.pos.method_10263();
            int cy = current.pos.method_10264();
            int cz = current.pos.method_10260();
            // Every move changes column because DX or DZ is nonzero, so the search never moves
            // straight up or down within one column.
            for (int d = 0; d < 8; d++) {
                int nx = cx + DX[d];
                int nz = cz + DZ[d];
                double base = d < 4 ? COST_CARDINAL : COST_DIAGONAL;
                for (int ny = cy - maxDy; ny <= cy + maxDy; ny++) {
                    class_2338 neighborPos = new class_2338(nx, ny, nz);
                    // With a goal Y the cave stand rules apply, which also admit body cells
                    // passing class_10.field_51.
                    if (!world.method_24794(neighborPos) || !passesStandCheck(world, neighborPos, goalY, avoidWater)) {
                        continue;
                    }
                    // Each block of height change adds 0.3: a diagonal move two blocks up costs
                    // about 1.414 + 0.6 = 2.014.
                    double stepCost = base + 0.3d * Math.abs(ny - cy);
                    Node neighbor = getOrCreate(nodes, neighborPos.method_10062());
                    double tentativeG = current.gScore + stepCost;
                    // An equal cost keeps the existing parent, so the first route found at a given
                    // cost stays.
                    if (tentativeG >= neighbor.gScore) {
                        continue;
                    }
                    neighbor.parent = current;
                    neighbor.gScore = tentativeG;
                    neighbor.fScore = tentativeG + heuristic(neighbor.pos, goalImmutable, goalY);
                    open.add(new AStarOpenEntry(neighbor.pos, neighbor.fScore));
                }
            }
        }

        // Goal not reached: return the path to the reached node with the lowest heuristic.
        Node closestToGoal = null;
        double bestHeuristic = Double.POSITIVE_INFINITY;
        for (Node n : nodes.values()) {
            if (n.gScore >= Double.POSITIVE_INFINITY) {
                continue;
            }
            double h = heuristic(n.pos, goalImmutable, goalY);
            if (h < bestHeuristic) {
                bestHeuristic = h;
                closestToGoal = n;
            }
        }
        // Start was the best node: no step toward the goal, so no start-only "path".
        if (closestToGoal == null || closestToGoal.pos.equals(startImmutable)) {
            return null;
        }
        List<class_2338> partial = reconstruct(closestToGoal);
        if (partial.size() < 2) {
            return null;
        }
        // Only the first element is replaced; the last stays the reached node, which is not the
        // waypoint.
        partial.set(0, startImmutable);
        return new AStarPathResult(partial, false);
    }

    /**
     * path runs start-first; reachedGoal false marks a best-effort path ending at the reached cell
     * estimated nearest the target.
     */
    private record AStarPathResult(List<class_2338> path, boolean reachedGoal) {
    }

    /**
     * Holds the fScore as it was when queued; the searches compare it with the node's current
     * fScore to detect outdated entries, and the queue head is always the lowest estimate.
     */
    private record AStarOpenEntry(class_2338 pos, double fScore) implements Comparable<AStarOpenEntry> {
        @Override
        public int compareTo(AStarOpenEntry o) {
            int c = Double.compare(this.fScore, o.fScore);
            if (c != 0) {
                return c;
            }
            // Tie-break on x, y, z for a deterministic order at equal fScore.
            c = Integer.compare(this.pos.method_10263(), o.pos.method_10263());
            if (c != 0) {
                return c;
            }
            c = Integer.compare(this.pos.method_10264(), o.pos.method_10264());
            if (c != 0) {
                return c;
            }
            return Integer.compare(this.pos.method_10260(), o.pos.method_10260());
        }
    }

    /**
     * Bresenham line in the XZ plane from the command (x,z) back to the player's start column. Walks in order from
     * the command end and returns the standable snap of the first loaded column that yields one. That stand is the
     * A* goal.
     */
    private static class_2338 findLoadedWaypointTowardCommandGoal(
            class_1937 world,
            class_2338 resolvedStart,
            int goalX,
            int goalZ,
            OptionalInt goalY,
            boolean avoidWater
    ) {
        // The result may lie in any loaded column on the line, including the start column, in
        // which case computeAStarPath returns null.
        int sx = resolvedStart.method_10263();
        int sz = resolvedStart.method_10260();
        int startY = resolvedStart.method_10264();
        // The line runs from the goal to the start, so the first usable cell is the loaded column
        // nearest the goal.
        ArrayList<int[]> line = collectBresenhamXZLine(goalX, goalZ, sx, sz);
        int n = line.size();
        for (int i = 0; i < n; i++) {
            int x = line.get(i)[0];
            int z = line.get(i)[1];
            if (!columnLoaded(world, x, z)) {
                continue;
            }
            // With a goal Y, the hint Y is interpolated from the goal Y (line start) to the start Y (line end).
            int hintY;
            if (goalY.isPresent()) {
                // t is 0 at the goal end and 1 at the start end: with 11 cells, i=5 gives t=0.5,
                // midway between goal Y and start Y. A single-cell line uses t=0.
                double t = n <= 1 ? 0.0d : i / (double) (n - 1);
                int gyCmd = goalY.getAsInt();
                hintY = (int) Math.round(class_3532.method_16436(t, gyCmd, startY));
                // Hint far above this column's surface: interpolate from the surface instead.
                int surfaceFeet = world.method_8624(class_2902.class_2903.field_13203, x, z);
                // Example: surface feet 64 and a blended hint of 90 exceed 64+12, so the hint is
                // reblended between 64 and the start Y.
                if (hintY > surfaceFeet + CAVE_VERTICAL_DRIFT_MAX) {
                    hintY = (int) Math.round(class_3532.method_16436(t, surfaceFeet, startY));
                }
            } else {
                hintY = startY;
            }
            // In cave mode only 12 cells up or down from the hint are tried, with cave stand
            // rules.
            class_2338 feet = findStandableNearColumn(world, x, z, hintY, goalY, avoidWater);
            // At the goal column itself the exact goal Y is accepted if it passes the stand check,
            // even when the hint search missed it.
            if (feet == null && goalY.isPresent() && x == goalX && z == goalZ) {
                class_2338 exact = new class_2338(goalX, goalY.getAsInt(), goalZ);
                if (world.method_24794(exact) && passesStandCheck(world, exact, goalY, avoidWater)) {
                    feet = exact.method_10062();
                }
            }
            // Without a goal Y, a column with nothing near the start Y is retried from one above
            // its method_8624 value.
            if (feet == null && goalY.isEmpty()) {
                int top = world.method_8624(class_2902.class_2903.field_13203, x, z);
                feet = findStandableNearColumn(world, x, z, top + 1, OptionalInt.empty(), avoidWater);
            }
            if (feet != null) {
                return feet.method_10062();
            }
        }
        // Null only when no loaded column on the line, start included, yields a stand.
        return null;
    }

    /**
     * Returns every cell from (x0,z0) to (x1,z1), both ends included, max(|dx|,|dz|)+1 cells.
     * Example (0,0) to (3,1): err starts at 2 and the cells are (0,0), (1,0), (2,1), (3,1); when
     * both tests pass, x and z step together as a diagonal.
     */
    private static ArrayList<int[]> collectBresenhamXZLine(int x0, int z0, int x1, int z1) {
        ArrayList<int[]> cells = new ArrayList<>();
        int dx = Math.abs(x1 - x0);
        int dz = Math.abs(z1 - z0);
        int sx = x0 < x1 ? 1 : -1;
        int sz = z0 < z1 ? 1 : -1;
        int err = dx - dz;
        int x = x0;
        int z = z0;
        while (true) {
            cells.add(new int[]{x, z});
            if (x == x1 && z == z1) {
                break;
            }
            int e2 = 2 * err;
            if (e2 > -dz) {
                err -= dz;
                x += sx;
            }
            if (e2 < dx) {
                err += dx;
                z += sz;
            }
        }
        return cells;
    }

    /**
     * Used after A* fails. Walks the XZ line from the start to the goal and asks whether each cell can be a legal
     * waypoint with a bounded step in Y. Stops when the line is no longer legal.
     */
    private static List<class_2338> buildDirectFallback(
            class_1937 world,
            class_2338 resolvedStart,
            int goalX,
            int goalZ,
            OptionalInt goalY,
            boolean avoidWater
    ) {
        // Null when the start fails method_24794 or no goal cell can be formed; otherwise a
        // start-first list that may hold only the start.
        if (!world.method_24794(resolvedStart)) {
            return null;
        }
        class_2338 goalFeet = null;
        // The goal feet only steer the preferred climb direction per column; the list need not end
        // at them.
        if (columnLoaded(world, goalX, goalZ)) {
            if (goalY.isPresent()) {
                int gy = goalY.getAsInt();
                goalFeet = findStandableNearColumn(world, goalX, goalZ, gy, goalY, avoidWater);
                if (goalFeet == null) {
                    class_2338 exact = new class_2338(goalX, gy, goalZ);
                    if (world.method_24794(exact) && passesStandCheck(world, exact, goalY, avoidWater)) {
                        goalFeet = exact.method_10062();
                    }
                }
            } else {
                goalFeet = findStandableNearColumn(world, goalX, goalZ, resolvedStart.method_10264(), OptionalInt.empty(), avoidWater);
                if (goalFeet == null) {
                    int top = world.method_8624(class_2902.class_2903.field_13203, goalX, goalZ);
                    goalFeet = findStandableNearColumn(world, goalX, goalZ, top + 1, OptionalInt.empty(), avoidWater);
                }
            }
        }
        // With an unloaded goal column or no stand there, the raw goal cell at goal Y or start Y
        // is used whenever method_24794 accepts it.
        if (goalFeet == null) {
            int probeY = goalY.isPresent() ? goalY.getAsInt() : resolvedStart.method_10264();
            class_2338 probe = new class_2338(goalX, probeY, goalZ);
            if (!world.method_24794(probe)) {
                return null;
            }
            goalFeet = probe.method_10062();
        }
        class_2338 startSnap = resolvedStart.method_10062();
        class_2338 goalSnap = goalFeet.method_10062();
        int x0 = startSnap.method_10263();
        int z0 = startSnap.method_10260();
        int x1 = goalSnap.method_10263();
        int z1 = goalSnap.method_10260();
        // One entry per step of the longer axis plus two, at least four; the long casts keep the
        // differences from overflowing.
        int estimated = (int) Math.max(4L, Math.max(Math.abs((long) x1 - x0), Math.abs((long) z1 - z0)) + 2L);
        ArrayList<class_2338> out = new ArrayList<>(estimated);
        // A one-element array lets the lambda carry the previous feet forward, since captured
        // locals must be effectively final.
        class_2338[] lastFeet = new class_2338[]{startSnap};
        bresenhamXZ(x0, z0, x1, z1, (x, z) -> {
            class_2338 step;
            // The start cell is taken as is, without a stand check.
            if (x == x0 && z == z0) {
                step = startSnap;
            } else {
                // Sampled relative to the previous accepted feet, so Y changes by at most one
                // block per column.
                step = sampleFeetWithStepLimit(world, x, z, lastFeet[0], goalSnap, avoidWater);
                if (step == null) {
                    return false; // can't certify a standable waypoint here: stop the fallback line
                }
            }
            lastFeet[0] = step;
            if (out.isEmpty() || !out.get(out.size() - 1).equals(step)) {
                out.add(step.method_10062());
            }
            return true;
        });
        // One-point lists are returned untrimmed; longer ones are cut at the first hop that
        // crosses a blocking collider.
        return out.size() >= 2 ? truncateFallbackThroughSolidSegments(world, out) : out;
    }

    /**
     * Per-column standable sampling can still produce a hop whose chord passes through terrain. Truncate the
     * fallback list at the first segment where one of the probe rays at several heights above the feet hits a
     * blocking collider.
     */
    private static List<class_2338> truncateFallbackThroughSolidSegments(class_1937 world, List<class_2338> path) {
        // The first point is always kept, so the result never has fewer than one element.
        ArrayList<class_2338> out = new ArrayList<>(path.size());
        out.add(path.get(0).method_10062());
        for (int i = 1; i < path.size(); i++) {
            class_2338 prev = out.get(out.size() - 1);
            class_2338 cur = path.get(i).method_10062();
            // Each hop is tested from the last kept point; after the first blocked hop nothing
            // later is considered.
            if (isFallbackSegmentThroughSolid(world, prev, cur)) {
                break;
            }
            out.add(cur);
        }
        return out;
    }

    /**
     * Casts five rays between column centres (+0.5 on x and z) at heights 0.1 to 1.65 above each
     * feet Y; any ray reporting a blocking collider vetoes the hop.
     */
    private static boolean isFallbackSegmentThroughSolid(class_1937 world, class_2338 fromFeet, class_2338 toFeet) {
        double x0 = fromFeet.method_10263() + 0.5d;
        double z0 = fromFeet.method_10260() + 0.5d;
        double x1 = toFeet.method_10263() + 0.5d;
        double z1 = toFeet.method_10260() + 0.5d;
        double y0 = fromFeet.method_10264();
        double y1 = toFeet.method_10264();
        double[] lifts = {0.1d, 0.55d, 0.9d, 1.3d, 1.65d};
        for (double lift : lifts) {
            class_243 start = new class_243(x0, y0 + lift, z0);
            class_243 end = new class_243(x1, y1 + lift, z1);
            if (segmentRayHitsBlockingCollider(world, start, end)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Steps a ray through the segment hit by hit, recasting just past each non-blocking hit.
     * Returns false when nothing is hit, the hit column is unloaded, the hit lies within 0.22 of
     * the end, or the origin passes one block beyond the end.
     */
    private static boolean segmentRayHitsBlockingCollider(class_1937 world, class_243 start, class_243 end) {
        double segmentLen = start.method_1022(end);
        if (segmentLen < 1.0e-4d) {
            return false;
        }
        class_243 delta = end.method_1020(start);
        class_243 unit = delta.method_1029();
        class_243 rayOrigin = start;
        // After 48 passable hits in a row the loop gives up and reports the hop as blocked.
        for (int iter = 0; iter < 48; iter++) {
            if (rayOrigin.method_1025(end) < 1.0e-8d) {
                return false;
            }
            class_3959 ctx = new class_3959(rayOrigin, end, class_3959.class_3960.field_17558, class_3959.class_242.field_1348, class_3726.method_16194());
            class_3965 hit = world.method_17742(ctx);
            // A result type other than field_1332 ends the scan with the rest of the segment
            // treated as clear.
            if (hit.method_17783() != class_239.class_240.field_1332) {
                return false;
            }
            class_2338 hp = hit.method_17777();
            if (!columnLoaded(world, hp.method_10263(), hp.method_10260())) {
                return false;
            }
            // Hits right at the end of the segment do not veto the hop.
            double fromSegmentStart = start.method_1022(hit.method_17784());
            // Measured from the original start, so hits in the last 0.22 of the segment never veto
            // the hop.
            if (fromSegmentStart >= segmentLen - 0.22d) {
                return false;
            }
            class_2680 state = world.method_8320(hp);
            if (colliderBlocksLandRoute(state)) {
                return true;
            }
            // The 0.09 nudge starts the next cast past this hit point along the segment direction.
            rayOrigin = hit.method_17784().method_1019(unit.method_1021(0.09d));
            if (rayOrigin.method_1022(start) > segmentLen + 1.0d) {
                return false;
            }
        }
        return true;
    }

    /** States with fluid, or not pathfindable for {@code class_10.field_50}, block the route. */
    private static boolean colliderBlocksLandRoute(class_2680 state) {
        // A state carrying fluid blocks even when it is otherwise pathfindable.
        if (!state.method_26227().method_15769()) {
            return true;
        }
        return !state.method_26171(class_10.field_50);
    }

    /**
     * Finds feet in column (x,z) within one block of prevFeet's Y, preferring a step toward
     * goalFeet's Y. Example: py 64 and gy 70 give window 63..65 with preference 65. Null ends the
     * fallback line.
     */
    private static class_2338 sampleFeetWithStepLimit(
            class_1937 world,
            int x,
            int z,
            class_2338 prevFeet,
            class_2338 goalFeet,
            boolean avoidWater
    ) {
        int py = prevFeet.method_10264();
        int minY = py - MAX_STEP_Y;
        int maxY = py + MAX_STEP_Y;
        int gy = goalFeet.method_10264();
        int preferredY = py;
        if (gy > py) {
            preferredY = py + MAX_STEP_Y;
        } else if (gy < py) {
            preferredY = py - MAX_STEP_Y;
        }
        class_2338 stand = findStandableInVerticalRange(world, x, z, minY, maxY, preferredY, avoidWater);
        if (stand != null) {
            return stand;
        }
        // Reached only when the window had no stand; an unloaded column then yields a clamped cell
        // that was never checked.
        if (!columnLoaded(world, x, z)) {
            return new class_2338(x, Math.min(maxY, Math.max(minY, preferredY)), z);
        }
        // These wider searches count only if their result lands inside the same window.
        class_2338 loose = findStandableNearColumn(world, x, z, preferredY, OptionalInt.empty(), avoidWater);
        if (loose != null && loose.method_10264() >= minY && loose.method_10264() <= maxY) {
            return loose;
        }
        loose = findStandableNearColumn(world, x, z, py, OptionalInt.empty(), avoidWater);
        if (loose != null && loose.method_10264() >= minY && loose.method_10264() <= maxY) {
            return loose;
        }
        int top = world.method_8624(class_2902.class_2903.field_13203, x, z);
        loose = findStandableNearColumn(world, x, z, top + 1, OptionalInt.empty(), avoidWater);
        if (loose != null && loose.method_10264() >= minY && loose.method_10264() <= maxY) {
            return loose;
        }
        return null;
    }

    /**
     * Scans every Y from minY to maxY and keeps the stand nearest the clamped preference. The
     * strict comparison makes the lower Y win ties: window 63..65, preference 64 and stands at 63
     * and 65 return 63.
     */
    private static class_2338 findStandableInVerticalRange(
            class_1937 world,
            int x,
            int z,
            int minY,
            int maxY,
            int preferredY,
            boolean avoidWater
    ) {
        if (minY > maxY) {
            return null;
        }
        // Clamping keeps distances measured from inside the window even when the preference lies
        // outside it.
        int clampedPref = Math.min(maxY, Math.max(minY, preferredY));
        class_2338 best = null;
        int bestDist = Integer.MAX_VALUE;
        for (int y = minY; y <= maxY; y++) {
            class_2338 feet = new class_2338(x, y, z);
            if (!world.method_24794(feet) || !canStandAt(world, feet, avoidWater)) {
                continue;
            }
            int d = Math.abs(y - clampedPref);
            if (d < bestDist) {
                bestDist = d;
                best = feet.method_10062();
            }
        }
        return best;
    }

    /**
     * Same stepping as collectBresenhamXZLine, handing each cell to plot in order. Returns true
     * once the end cell is accepted, false as soon as plot rejects a cell, which ends the walk.
     */
    private static boolean bresenhamXZ(int x0, int z0, int x1, int z1, BiPredicate<Integer, Integer> plot) {
        int dx = Math.abs(x1 - x0);
        int dz = Math.abs(z1 - z0);
        int sx = x0 < x1 ? 1 : -1;
        int sz = z0 < z1 ? 1 : -1;
        int err = dx - dz;
        int x = x0;
        int z = z0;
        while (plot.test(x, z)) {
            if (x == x1 && z == z1) {
                return true;
            }
            int e2 = 2 * err;
            if (e2 > -dz) {
                err -= dz;
                x += sx;
            }
            if (e2 < dx) {
                err += dx;
                z += sz;
            }
        }
        return false;
    }

    /**
     * A column counts as loaded when method_22340 accepts its cell at world.method_31607(); no
     * other Y is tested.
     */
    private static boolean columnLoaded(class_1937 world, int x, int z) {
        return world.method_22340(new class_2338(x, world.method_31607(), z));
    }

    /**
     * Follows parent links back to the start, whose parent is null, and reverses them with a stack
     * so the list runs start-first.
     */
    private static List<class_2338> reconstruct(Node goal) {
        ArrayDeque<class_2338> stack = new ArrayDeque<>();
        Node cur = goal;
        while (cur != null) {
            stack.push(cur.pos.method_10062());
            cur = cur.parent;
        }
        ArrayList<class_2338> out = new ArrayList<>(stack.size());
        while (!stack.isEmpty()) {
            out.add(stack.pop());
        }
        return out;
    }

    /**
     * New nodes start with infinite scores and no parent; later lookups of an equal position
     * return the same instance.
     */
    private static Node getOrCreate(Map<class_2338, Node> nodes, class_2338 pos) {
        return nodes.computeIfAbsent(pos, Node::new);
    }

    /**
     * Octile distance in XZ plus a weighted height difference. Example: dx 3, dz 5, dy 4 give
     * 3*0.414+5 = 6.243 horizontally, plus 4.8 with a goal Y (weight 1.2) or 1.4 without (weight
     * 0.35).
     */
    private static double heuristic(class_2338 from, class_2338 to, OptionalInt commandGoalY) {
        long dx = Math.abs(from.method_10263() - to.method_10263());
        long dz = Math.abs(from.method_10260() - to.method_10260());
        double horizontal = (Math.min(dx, dz) * (COST_DIAGONAL - 1.0d)) + Math.max(dx, dz);
        double vy = Math.abs(from.method_10264() - to.method_10264());
        double vertical = vy * (commandGoalY.isPresent() ? 1.2d : 0.35d);
        return horizontal + vertical;
    }

    private static double heuristicAir(class_2338 from, class_2338 to) {
        long dx = from.method_10263() - to.method_10263();
        long dy = from.method_10264() - to.method_10264();
        long dz = from.method_10260() - to.method_10260();
        return Math.sqrt(dx * (double) dx + dy * (double) dy + dz * (double) dz);
    }

    private static class_2338 findStandableNearColumn(class_1937 world, int x, int z, int hintY) {
        return findStandableNearColumn(world, x, z, hintY, OptionalInt.empty(), true);
    }

    /**
     * @param caveGoalY non-empty = cave A* mode: tight vertical probe + drift cap vs hint.
     */
    private static class_2338 findStandableNearColumn(
            class_1937 world, int x, int z, int hintY, OptionalInt caveGoalY, boolean avoidWater
    ) {
        // Cave mode probes 12 cells each way, surface mode 160. Checks hintY, then hintY+1,
        // hintY-1, hintY+2, hintY-2, so at equal distance the upper cell wins; a hint cell
        // rejected by method_24794 returns null at once, even if nearby cells would pass.
        int maxRad = caveGoalY.isPresent() ? CAVE_VERTICAL_DRIFT_MAX : VERTICAL_PROBE_RADIUS;
        class_2338.class_2339 m = new class_2338.class_2339(x, hintY, z);
        if (!world.method_24794(m)) {
            return null;
        }
        if (passesStandCheck(world, m.method_10062(), caveGoalY, avoidWater)
                && acceptVerticalDrift(m.method_10264(), hintY, caveGoalY)) {
            return m.method_10062();
        }
        // Each probe reuses the mutable cell m and returns an immutable copy only on success.
        for (int rad = 1; rad <= maxRad; rad++) {
            m.method_33098(hintY + rad);
            if (world.method_24794(m) && passesStandCheck(world, m.method_10062(), caveGoalY, avoidWater)
                    && acceptVerticalDrift(m.method_10264(), hintY, caveGoalY)) {
                return m.method_10062();
            }
            m.method_33098(hintY - rad);
            if (world.method_24794(m) && passesStandCheck(world, m.method_10062(), caveGoalY, avoidWater)
                    && acceptVerticalDrift(m.method_10264(), hintY, caveGoalY)) {
                return m.method_10062();
            }
        }
        return null;
    }

    /**
     * Outside cave mode any drift is accepted; in cave mode the feet must stay within 12 of the
     * hint.
     */
    private static boolean acceptVerticalDrift(int feetY, int hintY, OptionalInt caveGoalY) {
        if (caveGoalY.isEmpty()) {
            return true;
        }
        return Math.abs(feetY - hintY) <= CAVE_VERTICAL_DRIFT_MAX;
    }

    /**
     * Only whether goalY is present matters; its value is not read.
     */
    private static boolean passesStandCheck(class_1937 world, class_2338 feet, OptionalInt goalY, boolean avoidWater) {
        if (goalY.isPresent()) {
            return canStandAtCave(world, feet, avoidWater);
        }
        return canStandAt(world, feet, avoidWater);
    }

    /** Stand check used with a goal Y (cave A*); body cells may also be pathfindable for {@code class_10.field_51}. */
    private static boolean canStandAtCave(class_1937 world, class_2338 feet, boolean avoidWater) {
        // Same floor rules as canStandAt; only the body test differs.
        if (!world.method_24794(feet)) {
            return false;
        }
        class_2338 below = feet.method_10074();
        class_2680 floorState = world.method_8320(below);
        if (floorState.method_26215()) {
            return false;
        }
        if (avoidWater && !floorState.method_26227().method_15769()) {
            return false;
        }
        class_265 floorShape = floorState.method_26220(world, below);
        if (floorShape.method_1110()) {
            return false;
        }
        return canTraverseBodyCave(world, feet, avoidWater) && canTraverseBodyCave(world, feet.method_10084(), avoidWater);
    }

    /**
     * Looser than canTraverseBody: after the same water test a body cell passes on either
     * class_10.field_50 or class_10.field_51.
     */
    private static boolean canTraverseBodyCave(class_1937 world, class_2338 pos, boolean avoidWater) {
        class_2680 state = world.method_8320(pos);
        if (avoidWater && !state.method_26227().method_15769()) {
            return false;
        }
        return state.method_26171(class_10.field_50) || state.method_26171(class_10.field_51);
    }

    /**
     * The floor cell must not satisfy method_26215, must hold no fluid when water is avoided, and
     * must have a shape method_1110 does not report; then both body cells must pass
     * canTraverseBody.
     */
    private static boolean canStandAt(class_1937 world, class_2338 feet, boolean avoidWater) {
        if (!world.method_24794(feet)) {
            return false;
        }
        class_2338 below = feet.method_10074();
        class_2680 floorState = world.method_8320(below);
        if (floorState.method_26215()) {
            return false;
        }
        if (avoidWater && !floorState.method_26227().method_15769()) {
            return false;
        }
        class_265 floorShape = floorState.method_26220(world, below);
        if (floorShape.method_1110()) {
            return false;
        }
        return canTraverseBody(world, feet, avoidWater) && canTraverseBody(world, feet.method_10084(), avoidWater);
    }

    /**
     * Shared by the hover and walking checks: no fluid when water is avoided, and pathfindable for
     * class_10.field_50.
     */
    private static boolean canTraverseBody(class_1937 world, class_2338 pos, boolean avoidWater) {
        class_2680 state = world.method_8320(pos);
        if (avoidWater && !state.method_26227().method_15769()) {
            return false;
        }
        return state.method_26171(class_10.field_50);
    }

    /**
     * Search bookkeeping for one cell: pos is the map key, parent links back toward the start, and
     * the scores change in place while queue entries keep copies.
     */
    private static final class Node {
        private final class_2338 pos;
        private Node parent;
        private double gScore = Double.POSITIVE_INFINITY;
        private double fScore = Double.POSITIVE_INFINITY;

        private Node(class_2338 pos) {
            this.pos = pos;
        }
    }
}
