// Stand-in for Minecraft's World (class_1937): flat stone up to y 63, blocks set by the launcher kept in a map,
// chunks within 8 of the player's chunk loaded.
package net.minecraft;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class class_1937 {
	public static final int BOTTOM_Y = -64;
	public static final int TOP_Y = 320;
	public static final int GROUND_TOP_Y = 63;
	public static final int LOADED_CHUNK_RADIUS = 8;

	private final class_5321 dimension;
	private final Map<class_2338, class_2680> blocks = new HashMap<>();
	private final Map<class_2338, class_2586> blockEntities = new LinkedHashMap<>();
	/** Highest Y set by the launcher per column, so height lookups start there. */
	private final Map<Long, Integer> columnTop = new HashMap<>();

	protected class_1937(String dimensionId) {
		this.dimension = new class_5321(class_2960.method_12829(dimensionId));
	}

	public class_5321 method_27983() {
		return dimension;
	}

	public boolean method_24794(class_2338 pos) {
		return pos.method_10264() >= BOTTOM_Y && pos.method_10264() < TOP_Y
				&& Math.abs(pos.method_10263()) < 30_000_000 && Math.abs(pos.method_10260()) < 30_000_000;
	}

	public boolean method_22340(class_2338 pos) {
		return method_8393(pos.method_10263() >> 4, pos.method_10260() >> 4);
	}

	public boolean method_8393(int chunkX, int chunkZ) {
		class_746 player = class_310.method_1551().field_1724;
		if (player == null) {
			return false;
		}
		return Math.abs(chunkX - (player.method_31477() >> 4)) <= LOADED_CHUNK_RADIUS
				&& Math.abs(chunkZ - (player.method_31479() >> 4)) <= LOADED_CHUNK_RADIUS;
	}

	public int method_31607() {
		return BOTTOM_Y;
	}

	/**
	 * The heightmap type is ignored, and only stone and water stop the downward scan, whereas the
	 * game uses the type to decide which blocks count.
	 */
	public int method_8624(class_2902.class_2903 type, int x, int z) {
		if (!method_8393(x >> 4, z >> 4)) {
			return BOTTOM_Y;
		}
		int top = Math.max(GROUND_TOP_Y, columnTop.getOrDefault(columnKey(x, z), BOTTOM_Y));
		class_2338.class_2339 m = new class_2338.class_2339(x, top, z);
		for (int y = top; y >= BOTTOM_Y; y--) {
			class_2680 state = method_8320(m.method_33098(y));
			if (state == class_2680.STONE || state == class_2680.WATER) {
				return y + 1;
			}
		}
		return BOTTOM_Y;
	}

	public class_2680 method_8320(class_2338 pos) {
		if (!method_24794(pos) || !method_22340(pos)) {
			return class_2680.AIR;
		}
		class_2680 set = blocks.get(pos);
		if (set != null) {
			return set;
		}
		return pos.method_10264() <= GROUND_TOP_Y ? class_2680.STONE : class_2680.AIR;
	}

	/** Walks the segment cell by cell and returns the first block with a collider, or a miss. */
	public class_3965 method_17742(class_3959 context) {
		class_243 a = context.start;
		class_243 b = context.end;
		double[] from = {a.field_1352, a.field_1351, a.field_1350};
		double[] delta = {b.field_1352 - a.field_1352, b.field_1351 - a.field_1351, b.field_1350 - a.field_1350};
		int[] cell = new int[3];
		int[] last = new int[3];
		int[] step = new int[3];
		double[] tMax = new double[3];
		double[] tDelta = new double[3];
		for (int i = 0; i < 3; i++) {
			double to = from[i] + delta[i];
			cell[i] = (int) Math.floor(from[i]);
			last[i] = (int) Math.floor(to);
			step[i] = delta[i] > 0 ? 1 : delta[i] < 0 ? -1 : 0;
			tDelta[i] = step[i] == 0 ? Double.POSITIVE_INFINITY : 1.0 / Math.abs(delta[i]);
			tMax[i] = step[i] == 0 ? Double.POSITIVE_INFINITY
					: (step[i] > 0 ? cell[i] + 1 - from[i] : from[i] - cell[i]) * tDelta[i];
		}
		double t = 0.0;
		while (t <= 1.0) {
			class_2338 pos = new class_2338(cell[0], cell[1], cell[2]);
			if (!method_8320(pos).method_26220(this, pos).method_1110()) {
				// The hit point is where the segment enters the block's cell, not where it meets
				// the block's own shape as in the game.
				return new class_3965(false, a.method_35590(b, t), pos);
			}
			if (cell[0] == last[0] && cell[1] == last[1] && cell[2] == last[2]) {
				break;
			}
			int axis = tMax[0] < tMax[1] ? (tMax[0] < tMax[2] ? 0 : 2) : (tMax[1] < tMax[2] ? 1 : 2);
			t = tMax[axis];
			tMax[axis] += tDelta[axis];
			cell[axis] += step[axis];
		}
		return new class_3965(true, b, class_2338.method_49637(b.field_1352, b.field_1351, b.field_1350));
	}

	public class_2586 method_8321(class_2338 pos) {
		return blockEntities.get(pos);
	}

	public class_2818 method_8497(int chunkX, int chunkZ) {
		Map<class_2338, class_2586> inChunk = new LinkedHashMap<>();
		for (Map.Entry<class_2338, class_2586> e : blockEntities.entrySet()) {
			if (e.getKey().method_10263() >> 4 == chunkX && e.getKey().method_10260() >> 4 == chunkZ) {
				inChunk.put(e.getKey(), e.getValue());
			}
		}
		return new class_2818(inChunk);
	}

	/** Stand-in: the launcher changes a block; a sign gets its block entity. */
	public void setBlockState(class_2338 pos, class_2680 state) {
		class_2338 key = pos.method_10062();
		blocks.put(key, state);
		columnTop.merge(columnKey(key.method_10263(), key.method_10260()), key.method_10264(), Math::max);
		blockEntities.remove(key);
		if (state == class_2680.SIGN) {
			blockEntities.put(key, new class_2625(key));
		}
	}

	private static long columnKey(int x, int z) {
		return ((long) x << 32) | (z & 0xFFFF_FFFFL);
	}
}
