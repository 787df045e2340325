package com.dratara.client.path;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2902;

/**
 * Mutable GPS state: optional destination and resolved path waypoints.
 */
public final class GpsPathState {
	private static final Object LOCK = new Object();

	private static List<class_2338> path = List.of();
	/**
	 * {@link Integer#MIN_VALUE} sentinel when no goal. Y is {@link #goalY} (can be MIN_VALUE if unknown).
	 */
	private static int goalX = Integer.MIN_VALUE;
	private static int goalZ = Integer.MIN_VALUE;
	private static int goalY = Integer.MIN_VALUE;

	/**
	 * Feet Y for the column under the goal from MOTION_BLOCKING; MIN_VALUE if not yet read.
	 * Filled in by {@link #tryRefreshGoalColumnSurface(class_1937)}.
	 */
	private static int goalColumnSurfaceFeetY = Integer.MIN_VALUE;

	private GpsPathState() {
	}

	public static void clear() {
		synchronized (LOCK) {
			path = List.of();
			goalX = Integer.MIN_VALUE;
			goalZ = Integer.MIN_VALUE;
			goalY = Integer.MIN_VALUE;
			goalColumnSurfaceFeetY = Integer.MIN_VALUE;
		}
	}

	public static void setGoal(int gx, int gz) {
		synchronized (LOCK) {
			goalX = gx;
			goalZ = gz;
			goalY = Integer.MIN_VALUE;
			goalColumnSurfaceFeetY = Integer.MIN_VALUE;
		}
	}

	public static void setGoal(int gx, int gy, int gz) {
		synchronized (LOCK) {
			goalX = gx;
			goalZ = gz;
			goalY = gy;
			goalColumnSurfaceFeetY = Integer.MIN_VALUE;
		}
	}

	/**
	 * Caches the surface feet Y of the goal column.
	 * No-op if {@code world} is null, goal Y is unknown, or the column's chunk is not loaded.
	 */
	public static void tryRefreshGoalColumnSurface(class_1937 world) {
		if (world == null) {
			return;
		}
		synchronized (LOCK) {
			if (goalY == Integer.MIN_VALUE) {
				return;
			}
			int gx = goalX;
			int gz = goalZ;
			class_2338.class_2339 m = new class_2338.class_2339(gx, 0, gz);
			if (!world.method_22340(m)) {
				return;
			}
			goalColumnSurfaceFeetY = world.method_8624(class_2902.class_2903.field_13203, gx, gz);
		}
	}

	public static boolean hasGoalColumnSurfaceCached() {
		synchronized (LOCK) {
			return goalColumnSurfaceFeetY != Integer.MIN_VALUE;
		}
	}

	public static int getGoalColumnSurfaceFeetY() {
		synchronized (LOCK) {
			return goalColumnSurfaceFeetY;
		}
	}

	public static boolean hasGoal() {
		synchronized (LOCK) {
			return goalX != Integer.MIN_VALUE;
		}
	}

	public static int getGoalX() {
		synchronized (LOCK) {
			return goalX;
		}
	}

	public static int getGoalZ() {
		synchronized (LOCK) {
			return goalZ;
		}
	}

	/**
	 * True when the last goal included a Y target.
	 */
	public static boolean hasGoalY() {
		synchronized (LOCK) {
			return goalY != Integer.MIN_VALUE;
		}
	}

	/**
	 * Goal Y value when {@link #hasGoalY()} is true; otherwise undefined sentinel ({@link Integer#MIN_VALUE}).
	 */
	public static int getGoalY() {
		synchronized (LOCK) {
			return goalY;
		}
	}

	public static void setPath(List<class_2338> nodes) {
		synchronized (LOCK) {
			path = List.copyOf(nodes);
		}
	}

	/**
	 * Snapshot copy of the current path.
	 */
	public static List<class_2338> copyPath() {
		synchronized (LOCK) {
			return new ArrayList<>(path);
		}
	}

	/**
	 * Read-only view of the current path. Do not mutate; avoids
	 * copying large node lists.
	 */
	public static List<class_2338> viewPath() {
		synchronized (LOCK) {
			return Collections.unmodifiableList(path);
		}
	}

	public static boolean hasPath() {
		synchronized (LOCK) {
			return !path.isEmpty();
		}
	}
}
