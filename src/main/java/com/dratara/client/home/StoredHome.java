package com.dratara.client.home;

import java.util.Objects;
import java.util.OptionalInt;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;

/**
 * Home mémorisée. Les anciennes entrées ne contenaient que X/Z.
 * - {@link #feetY} optionnel : un Y a été fourni pour la home.
 * - {@link #dimensionId} : dimension où la home a été posée (défaut overworld).
 */
public final class StoredHome {
	public static final String OVERWORLD_DIMENSION = "minecraft:overworld";

	public final int x;
	public final int z;
	public final String dimensionId;
	private final OptionalInt feetY;

	public StoredHome(int x, int z, OptionalInt feetY, String dimensionId) {
		this.x = x;
		this.z = z;
		this.feetY = feetY;
		this.dimensionId = dimensionId == null || dimensionId.isBlank() ? OVERWORLD_DIMENSION : dimensionId;
	}

	public static StoredHome surface(int x, int z, String dimensionId) {
		return new StoredHome(x, z, OptionalInt.empty(), dimensionId);
	}

	public static StoredHome withFeetY(int x, int feetY, int z, String dimensionId) {
		return new StoredHome(x, z, OptionalInt.of(feetY), dimensionId);
	}

	public OptionalInt feetY() {
		return feetY;
	}

	/** Libellé des coordonnées : « X, Y, Z » si le Y est connu, sinon « X, Z ». */
	public String formatCoordsLabel() {
		if (feetY.isPresent()) {
			return x + ", " + feetY.getAsInt() + ", " + z;
		}
		return x + ", " + z;
	}

	/** Ligne secondaire : nom de la dimension + coordonnées (selon le Y). */
	public class_2561 formatSubtitleLine(class_310 client) {
		return class_2561.method_43473()
				.method_10852(class_2561.method_43470("["))
				.method_10852(dimensionUserLabel(client, dimensionId))
				.method_10852(class_2561.method_43470("] "))
				.method_10852(class_2561.method_43470(formatCoordsLabel()));
	}

	/** Libellé joueur : nom traduit pour les dimensions « minecraft », identifiant brut pour le reste. */
	public static class_2561 dimensionUserLabel(class_310 client, String dimensionKey) {
		class_2960 id = class_2960.method_12829(dimensionKey);
		if (id == null) {
			return class_2561.method_43470(dimensionKey);
		}
		if ("minecraft".equals(id.method_12836())) {
			return class_2561.method_43471("dimension.minecraft." + id.method_12832());
		}
		return class_2561.method_43470(id.toString());
	}

	public HomeBlob toBlob() {
		Integer y = feetY.isPresent() ? feetY.getAsInt() : null;
		return new HomeBlob(x, y, z, dimensionId);
	}

	/** POJO Gson. */
	public static final class HomeBlob {
		public int x;
		public int z;
		/** null si surface-only. */
		public Integer y;
		/** Identifiant dimension ; null = overworld. */
		public String dimension;

		public HomeBlob() {}

		public HomeBlob(int x, int z) {
			this.x = x;
			this.z = z;
		}

		public HomeBlob(int x, Integer yOrNull, int z, String dimensionId) {
			this.x = x;
			this.z = z;
			this.y = yOrNull;
			this.dimension = dimensionId;
		}

		boolean hasY() {
			return y != null;
		}
	}

	public static StoredHome deserialize(String key, HomeBlob blob) throws IllegalArgumentException {
		if (key == null || key.isBlank()) {
			throw new IllegalArgumentException();
		}
		Objects.requireNonNull(blob);
		String dim =
				blob.dimension == null || blob.dimension.isBlank()
						? OVERWORLD_DIMENSION
						: blob.dimension;
		if (blob.hasY()) {
			return withFeetY(blob.x, blob.y, blob.z, dim);
		}
		return surface(blob.x, blob.z, dim);
	}
}
