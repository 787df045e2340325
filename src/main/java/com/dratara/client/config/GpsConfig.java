package com.dratara.client.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class GpsConfig {
	private static final Logger LOGGER = LoggerFactory.getLogger("gps");
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	private static final String FILE_NAME = "gps.json";

	/**
	 * Intervalle minimum (ticks) entre deux recalculs si la cible n'a pas changé.
	 *
	 * <p>Défaut : 100 ticks. Borné 1…20 000.
	 */
	public int pathRefreshMinGapTicks = 100;
	/** Cible dans le même chunk : recalcul au plus une fois à cet intervalle.
	 * <p>Défaut : 500 ticks. Jamais inférieur à {@link #pathRefreshMinGapTicks}.
	 */
	public int pathRefreshSameChunkTicks = 500;
	/** Limite d’A* (nœuds expansés).
	 * <p>Défaut : 900 000 nœuds. Borné 10 000…50 000 000.
	 */
	public int maxPathExpansions = 900_000;
	private static final double DEFAULT_PATH_DRAW_SPACING_BLOCKS = 1.0;

	/**
	 * Distance visuelle minimale entre deux points du chemin affiché.
	 *
	 * <p>Défaut : 1,0 bloc. Bornée 0,25…64.
	 */
	public double pathDrawSpacingBlocks = DEFAULT_PATH_DRAW_SPACING_BLOCKS;
	/** Si {@code true}, chaque nœud du chemin est dessiné. */
	public boolean pathRenderFullDetail = false;
	/** Si le chemin calculé est vide, trace une route directe de secours. */
	public boolean directRouteFallback = true;
	/** Pas XZ entre points pour la route de secours (blocs). Borné 4…256. */
	public int directRouteSegmentBlocks = 16;
	/** Autorise le vol dans le calcul de chemin. */
	public boolean allowFly = false;
	public boolean avoidWater = true;
	/** Synchronise les homes GPS vers Xaero’s Minimap après chaque sauvegarde des homes. */
	public boolean syncHomesToXaero = true;
	public String language = "fr_fr";
	/** Ignorer les panneaux « no GPS » : affiche le guidage malgré tout. */
	public boolean ignoreNoGpsSigns = false;
	/** Si {@code true}, à la mort du joueur : mise à jour de la home « death » à la position de mort (pas au respawn). */
	public boolean deathHomeOnDeath = true;

	private static GpsConfig instance = new GpsConfig();

	private GpsConfig() {}

	public static GpsConfig get() {
		return instance;
	}

	public static void load() {
		Path path = FabricLoader.getInstance().getConfigDir().resolve(FILE_NAME);
		if (Files.isRegularFile(path)) {
			try (BufferedReader reader = Files.newBufferedReader(path)) {
				GpsConfig parsed = GSON.fromJson(reader, GpsConfig.class);
				if (parsed != null) {
					parsed.clamp();
					instance = parsed;
					return;
				}
			} catch (IOException | JsonParseException e) {
				LOGGER.warn("Impossible de lire {}, valeurs par défaut utilisées", path, e);
			}
		}
		instance = new GpsConfig();
		instance.clamp();
		save();
	}

	public static void save() {
		Path path = FabricLoader.getInstance().getConfigDir().resolve(FILE_NAME);
		try {
			Files.createDirectories(path.getParent());
			try (BufferedWriter writer = Files.newBufferedWriter(path)) {
				instance.clamp();
				GSON.toJson(instance, writer);
			}
		} catch (IOException e) {
			LOGGER.warn("Impossible d'écrire {}", path, e);
		}
	}

	private void clamp() {
		pathRefreshMinGapTicks = Math.max(1, Math.min(pathRefreshMinGapTicks, 20_000));
		pathRefreshSameChunkTicks = Math.max(pathRefreshMinGapTicks, Math.min(pathRefreshSameChunkTicks, 1_000_000));
		maxPathExpansions = Math.max(10_000, Math.min(maxPathExpansions, 50_000_000));
		if (pathDrawSpacingBlocks <= 0.0 || Double.isNaN(pathDrawSpacingBlocks)) {
			pathDrawSpacingBlocks = DEFAULT_PATH_DRAW_SPACING_BLOCKS;
		}
		pathDrawSpacingBlocks = Math.max(0.25, Math.min(pathDrawSpacingBlocks, 64.0));
		directRouteSegmentBlocks = Math.max(4, Math.min(directRouteSegmentBlocks, 256));
		language = normalizeLanguage(language);
	}

	public static String normalizeLanguage(String value) {
		if (value == null) {
			return "fr_fr";
		}
		String v = value.trim().toLowerCase();
		if ("en_us".equals(v)) {
			return "en_us";
		}
		return "fr_fr";
	}
}
