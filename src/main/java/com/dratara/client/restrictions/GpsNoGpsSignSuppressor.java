/*
 * Keeps one static flag telling whether the GPS route may be drawn, set by scanning signs around
 * the player from the client tick. tick() checks its preconditions on every call, but it rescans
 * only once every SCAN_INTERVAL_TICKS ticks and keeps the last result in between.
 * isRenderingForbidden() only reads that cached flag. clearState() resets both the counter and the
 * flag, so the route is shown again at once and the next valid tick scans. A sign counts when its
 * front or back text, with the four lines joined, contains MARKER.
 */
package com.dratara.client.restrictions;

import com.dratara.client.config.GpsConfig;
import com.dratara.client.path.GpsPathState;

import java.util.Locale;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2625;
import net.minecraft.class_310;
import net.minecraft.class_746;
import net.minecraft.class_8242;

/**
 * Masque le guidage près d'un panneau « no GPS » (texte avant ou arrière, casse, espaces, - et _ ignorés).
 */
public final class GpsNoGpsSignSuppressor {
	/** Intervalle (ticks) entre deux recherches de panneaux. */
	private static final int SCAN_INTERVAL_TICKS = 20;
	/** Distance horizontale maximale (blocs) d'un panneau pris en compte. */
	private static final int SCAN_RADIUS_BLOCKS = 32;
	/**
	 * Compared against flattened text, so it must itself be lowercase and contain no space, '-' or
	 * '_', or it could never match.
	 */
	private static final String MARKER = "nogps";

	/**
	 * Counts ticks since the last clearState; with the post-increment the first tick after a reset
	 * (value 0) scans immediately, then values 20, 40 and so on.
	 */
	private static int ticks;
	/**
	 * Result of the latest scan, kept unchanged until the next scan or reset.
	 */
	private static boolean forbidden;

	private GpsNoGpsSignSuppressor() {}

	/** À appeler à chaque tick client, monde et joueur éventuellement absents. */
	public static void tick(class_310 client) {
		// Any failed precondition resets the state, so the route reappears on that same tick and
		// the next valid tick scans without waiting up to 19 ticks.
		if (client == null || client.field_1687 == null || client.field_1724 == null
				|| GpsConfig.get().ignoreNoGpsSigns || !GpsPathState.hasPath()) {
			clearState();
			return;
		}
		if (ticks++ % SCAN_INTERVAL_TICKS == 0) {
			forbidden = isNoGpsSignNear(client.field_1687, client.field_1724);
		}
	}

	public static void clearState() {
		ticks = 0;
		forbidden = false;
	}

	public static boolean isRenderingForbidden() {
		return forbidden;
	}

	private static boolean isNoGpsSignNear(class_1937 world, class_746 player) {
		double px = player.method_23317();
		double pz = player.method_23321();
		// Bounds are chunk coordinates: >> 4 floors for negatives too, e.g. player x -0.5 floors
		// to -1, giving (-33 >> 4) = -3 and (31 >> 4) = 1. This square of chunks covers the
		// circle, which the distance check below then trims.
		int minCx = ((int) Math.floor(px) - SCAN_RADIUS_BLOCKS) >> 4;
		int maxCx = ((int) Math.floor(px) + SCAN_RADIUS_BLOCKS) >> 4;
		int minCz = ((int) Math.floor(pz) - SCAN_RADIUS_BLOCKS) >> 4;
		int maxCz = ((int) Math.floor(pz) + SCAN_RADIUS_BLOCKS) >> 4;
		for (int cx = minCx; cx <= maxCx; cx++) {
			for (int cz = minCz; cz <= maxCz; cz++) {
				// Chunks for which method_8393 is false are skipped, so signs there never count.
				if (!world.method_8393(cx, cz)) {
					continue;
				}
				for (class_2586 be : world.method_8497(cx, cz).method_12214().values()) {
					if (!(be instanceof class_2625 sign)) {
						continue;
					}
					class_2338 pos = be.method_11016();
					// Distance is measured from the block centre to the player in x and z only; Y
					// is ignored. With the player at 0.5, 0.5, a sign at x 32, z 0 gives 32² =
					// 1024, not above 1024, so it counts; x 33 gives 1089 and is skipped.
					double dx = pos.method_10263() + 0.5 - px;
					double dz = pos.method_10260() + 0.5 - pz;
					if (dx * dx + dz * dz > SCAN_RADIUS_BLOCKS * SCAN_RADIUS_BLOCKS) {
						continue;
					}
					// Returns on the first matching sign; the back text is read only when the
					// front does not match.
					if (saysNoGps(sign.method_49853()) || saysNoGps(sign.method_49854())) {
						return true;
					}
				}
			}
		}
		return false;
	}

	private static boolean saysNoGps(class_8242 text) {
		StringBuilder joined = new StringBuilder();
		for (int line = 0; line < 4; line++) {
			joined.append(text.method_49859(line, false).getString());
		}
		// Locale.ROOT keeps lowercasing independent of the default locale; other characters such
		// as '.' or '|' stay in place, so "no.gps" does not match.
		String flat = joined.toString().toLowerCase(Locale.ROOT).replace(" ", "").replace("-", "").replace("_", "");
		return flat.contains(MARKER);
	}
}
