package com.dratara.client.render;

import com.dratara.client.config.GpsConfig;
import com.dratara.client.path.GpsPathState;
import com.dratara.client.restrictions.GpsNoGpsSignSuppressor;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.minecraft.class_12249;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2902;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4608;

/**
 * Draws the GPS route as a pulsing line in world space.
 */
public final class GpsPathRenderer {
	private static float pulse;
	/** Upper bound on path line segments drawn each frame. */
	private static final int MAX_LINE_SEGMENTS_PER_FRAME = 400;

	private GpsPathRenderer() {
	}

	public static void tickAnimation() {
		pulse += 0.05f;
		pulse %= (float) (Math.PI * 2);
	}

	public static void render(WorldRenderContext context) {
		if (!GpsPathState.hasPath()) {
			return;
		}
		if (GpsNoGpsSignSuppressor.isRenderingForbidden()) {
			return;
		}
		class_310 client = class_310.method_1551();
		if (client.field_1687 == null || client.field_1724 == null) {
			return;
		}
		List<class_2338> path = GpsPathState.copyPath();
		if (path.size() < 2) {
			return;
		}
		GpsConfig cfg = GpsConfig.get();
		if (!cfg.pathRenderFullDetail) {
			path = subsamplePathByMinSpacing(path, cfg.pathDrawSpacingBlocks);
			path = decimatePathForRendering(path, MAX_LINE_SEGMENTS_PER_FRAME);
		}
		class_4587 matrices = context.matrices();
		class_243 cameraPos = context.gameRenderer().method_19418().method_71156();
		class_4587.class_4665 entry = matrices.method_23760();
		class_4588 consumer = context.consumers().method_73477(class_12249.method_76668());
		float alpha = 0.55f + 0.2f * (0.5f + 0.5f * (float) Math.sin(pulse));
		int r = 38;
		int g = 242;
		int b = 255;
		int ar = (int) (255 * alpha);
		class_243 prev = relative(blockCenter(path.getFirst()), cameraPos);
		for (int i = 1; i < path.size(); i++) {
			class_243 cur = relative(blockCenter(path.get(i)), cameraPos);
			line(consumer, entry, prev, cur, r, g, b, ar);
			prev = cur;
		}
		if (GpsPathState.hasGoalY()) {
			renderSkyGoalGroundGuide(client.field_1687, consumer, entry, cameraPos, ar);
		}
	}

	/**
	 * Draws a subtle vertical connector from the column ground up to the goal altitude so
	 * sky-view targets read clearly. The guide usually begins at the goal column's top surface. Only used with
	 * {@link GpsPathState#hasGoalY()}.
	 */
	private static void renderSkyGoalGroundGuide(
			class_1937 world,
			class_4588 consumer,
			class_4587.class_4665 entry,
			class_243 cameraPos,
			int alphaRef) {
		int gx = GpsPathState.getGoalX();
		int gz = GpsPathState.getGoalZ();
		int gy = GpsPathState.getGoalY();
		class_2338 goalFeet = new class_2338(gx, gy, gz);
		if (!world.method_24794(goalFeet)) {
			return;
		}
		// Refresh the cached column surface height.
		GpsPathState.tryRefreshGoalColumnSurface(world);
		// Warm orange so the guide stands out from the cyan path.
		int vr = 255;
		int vg = 186;
		int vb = 96;
		int va = Math.min(255, alphaRef + 40);

		class_2338 columnSurfaceFeet;
		if (GpsPathState.hasGoalColumnSurfaceCached()) {
			columnSurfaceFeet = new class_2338(gx, GpsPathState.getGoalColumnSurfaceFeetY(), gz);
		} else {
			columnSurfaceFeet = surfaceFeetAtColumn(world, gx, gz);
		}
		if (columnSurfaceFeet == null) {
			return;
		}
		if (Math.abs(columnSurfaceFeet.method_10264() - gy) <= 1) {
			return;
		}

		// Segment from the ground column top toward goal Y.
		class_243 footOfColumn = relative(blockCenter(columnSurfaceFeet), cameraPos);
		class_243 goalPt = relative(blockCenter(goalFeet), cameraPos);
		line(consumer, entry, footOfColumn, goalPt, vr, vg, vb, va);
	}

	/**
	 * Feet position above the goal column's MOTION_BLOCKING surface, or null if the chunk is not loaded.
	 */
	private static class_2338 surfaceFeetAtColumn(class_1937 world, int x, int z) {
		class_2338.class_2339 m = new class_2338.class_2339(x, 0, z);
		if (!world.method_22340(m)) {
			return null;
		}
		int topY = world.method_8624(class_2902.class_2903.field_13203, x, z);
		return new class_2338(x, topY, z);
	}

	/**
	 * Drops consecutive waypoints that are too close in world space (cheap line-call reduction).
	 */
	private static List<class_2338> subsamplePathByMinSpacing(List<class_2338> path, double minSpacingBlocks) {
		int n = path.size();
		if (n < 2 || minSpacingBlocks <= 1.0e-4) {
			return path;
		}
		double minSq = minSpacingBlocks * minSpacingBlocks;
		ArrayList<class_2338> out = new ArrayList<>(Math.min(n, 512));
		class_2338 first = path.getFirst().method_10062();
		out.add(first);
		class_243 lastCenter = blockCenter(first);
		for (int i = 1; i < n - 1; i++) {
			class_2338 p = path.get(i);
			class_243 here = blockCenter(p);
			if (here.method_1025(lastCenter) >= minSq) {
				out.add(p.method_10062());
				lastCenter = here;
			}
		}
		class_2338 last = path.get(n - 1).method_10062();
		if (!last.equals(out.get(out.size() - 1))) {
			out.add(last);
		}
		return out.size() >= 2 ? out : path;
	}

	/**
	 * Keeps about {@code maxSegments} segments by taking every step-th node, always including the last one.
	 */
	private static List<class_2338> decimatePathForRendering(List<class_2338> path, int maxSegments) {
		int n = path.size();
		if (n <= 2 || maxSegments < 1) {
			return path;
		}
		int segments = n - 1;
		if (segments <= maxSegments) {
			return path;
		}
		int step = (segments + maxSegments - 1) / maxSegments;
		ArrayList<class_2338> out = new ArrayList<>(maxSegments + 2);
		for (int i = 0; i < n - 1; i += step) {
			out.add(path.get(i));
		}
		out.add(path.get(n - 1));
		return out.size() >= 2 ? out : path;
	}

	private static class_243 relative(class_243 world, class_243 camera) {
		return world.method_1020(camera);
	}

	private static void line(class_4588 consumer, class_4587.class_4665 entry, class_243 a, class_243 b, int r, int g, int bl, int alpha) {
		// Line width grows with GUI scale so the route stays readable at high scale.
		float scale = class_310.method_1551().method_22683().method_4495();
		float lw = Math.max(4.0f, 3.2f * scale);
		consumer.method_56824(entry, (float) a.field_1352, (float) a.field_1351, (float) a.field_1350).method_1336(r, g, bl, alpha).method_60803(15_728_880)
				.method_22922(class_4608.field_21444).method_60831(entry, 0.0f, 1.0f, 0.0f).method_75298(lw);
		consumer.method_56824(entry, (float) b.field_1352, (float) b.field_1351, (float) b.field_1350).method_1336(r, g, bl, alpha).method_60803(15_728_880)
				.method_22922(class_4608.field_21444).method_60831(entry, 0.0f, 1.0f, 0.0f).method_75298(lw);
	}

	private static class_243 blockCenter(class_2338 pos) {
		return new class_243(pos.method_10263() + 0.5, pos.method_10264() + 1.08, pos.method_10260() + 0.5);
	}
}
