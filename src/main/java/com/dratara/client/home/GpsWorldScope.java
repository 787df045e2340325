package com.dratara.client.home;

import net.minecraft.class_310;
import net.minecraft.class_642;

/**
 * Résout un identifiant stable pour scoper les homes GPS au monde / serveur courant.
 * <ul>
 *   <li>Solo : nom du niveau</li>
 *   <li>Multijoueur : adresse du serveur</li>
 *   <li>Hors jeu (menu) : scope « disconnected » (homes non éditables)</li>
 * </ul>
 */
public final class GpsWorldScope {
	public static final String UNKNOWN = "unknown";
	public static final String MENU = "menu:disconnected";

	private GpsWorldScope() {}

	public static String resolve(class_310 client) {
		if (client == null) {
			return UNKNOWN;
		}
		if (client.field_1687 == null) {
			return MENU;
		}
		if (client.method_1496()) {
			if (client.method_1576() != null && client.method_1576().method_27728() != null) {
				String level = client.method_1576().method_27728().method_150();
				return "sp:" + sanitizeSegment(level);
			}
			return "sp:integrated";
		}
		class_642 entry = client.method_1558();
		if (entry != null && entry.field_3761 != null && !entry.field_3761.isBlank()) {
			return "mp:" + sanitizeSegment(entry.field_3761.trim().toLowerCase());
		}
		return "mp:unknown";
	}

	public static boolean isPersistable(String scope) {
		return scope != null && (scope.startsWith("sp:") || scope.startsWith("mp:"));
	}

	/** Identifiant registre de la dimension courante (défaut overworld hors jeu). */
	public static String currentDimensionId(class_310 client) {
		if (client != null && client.field_1687 != null) {
			return client.field_1687.method_27983().method_29177().toString();
		}
		return StoredHome.OVERWORLD_DIMENSION;
	}

	private static String sanitizeSegment(String raw) {
		String t = raw.replace(':', '_').replace('\n', ' ').replace('\r', ' ').trim();
		if (t.length() > 120) {
			t = t.substring(0, 120);
		}
		return t.isEmpty() ? "unnamed" : t;
	}
}
