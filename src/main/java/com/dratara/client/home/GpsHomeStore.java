/*
 * Stores GPS homes in a JSON file in the config directory, grouped by a world or server scope key.
 * load reads either the scoped format, which has a "scopes" object, or an older flat map of name
 * to home; flat homes wait in pendingV1FlatImport until syncScope first reaches a persistable
 * scope. activeScope is "unknown" after load, so reads return nothing and writes are refused until
 * syncScope runs. Every accessor goes through activeHomesMap, and each successful change rewrites
 * the whole file through save.
 */
package com.dratara.client.home;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.dratara.client.integration.GpsXaeroHomesSync;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class GpsHomeStore {
	private static final Logger LOGGER = LoggerFactory.getLogger("gps-homes");

	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
	private static final String FILE_NAME = "gps_homes.json";

	private static final Type LEGACY_HOME_MAP_TYPE =
			new TypeToken<Map<String, StoredHome.HomeBlob>>() {}.getType();
	private static final Type SCOPED_BLOB_MAP_TYPE =
			new TypeToken<Map<String, Map<String, StoredHome.HomeBlob>>>() {}.getType();

	/**
	 * Scope key to (home name to home), kept in insertion order so the saved file keeps the same
	 * order.
	 */
	private static final Map<String, Map<String, StoredHome>> scopes = new LinkedHashMap<>();

	/** Fichier v1 à migrer une fois dans le premier scope persistant actif. */
	private static Map<String, StoredHome> pendingV1FlatImport = null;

	private static String activeScope = GpsWorldScope.UNKNOWN;

	private GpsHomeStore() {}

	public static void load() {
		Path path = FabricLoader.getInstance().getConfigDir().resolve(FILE_NAME);
		scopes.clear();
		pendingV1FlatImport = null;
		activeScope = GpsWorldScope.UNKNOWN;
		// A missing file is created at once with an empty "scopes" object.
		if (!Files.isRegularFile(path)) {
			save();
			return;
		}
		try (BufferedReader reader = Files.newBufferedReader(path)) {
			JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
			// Only the presence of a "scopes" object picks the scoped reader; any other root is
			// read as a flat name-to-home map.
			if (root.has("scopes") && root.get("scopes").isJsonObject()) {
				Map<String, Map<String, StoredHome.HomeBlob>> blobs =
						GSON.fromJson(root.get("scopes"), SCOPED_BLOB_MAP_TYPE);
				if (blobs != null) {
					for (Map.Entry<String, Map<String, StoredHome.HomeBlob>> scopeEntry : blobs.entrySet()) {
						String scopeKey = scopeEntry.getKey();
						if (scopeKey == null || scopeKey.isBlank()) {
							continue;
						}
						Map<String, StoredHome> homes = deserializeScopeHomes(scopeEntry.getValue());
						// Scopes with no valid home are dropped here, so the next save does not
						// write them back.
						if (!homes.isEmpty()) {
							scopes.put(scopeKey, homes);
						}
					}
				}
			} else {
				Map<String, StoredHome.HomeBlob> legacy = GSON.fromJson(root, LEGACY_HOME_MAP_TYPE);
				Map<String, StoredHome> homes = deserializeScopeHomes(legacy);
				if (!homes.isEmpty()) {
					// Kept aside because the current world is unknown at load time; syncScope
					// decides which scope receives these homes.
					pendingV1FlatImport = new LinkedHashMap<>(homes);
				}
			}
		} catch (Exception e) {
			// Any failure, including a root that is not a JSON object, leaves the store empty
			// rather than half loaded.
			LOGGER.warn("Lecture gps_homes.json impossible ; stockage vide.", e);
			scopes.clear();
			pendingV1FlatImport = null;
			// Copie avant que la prochaine sauvegarde n’écrase les homes illisibles.
			try {
				// The unreadable file is copied to gps_homes.json.bak, because the next save would
				// otherwise overwrite it.
				Files.copy(path, path.resolveSibling(FILE_NAME + ".bak"), StandardCopyOption.REPLACE_EXISTING);
			} catch (IOException copyError) {
				LOGGER.warn("Copie de {} impossible", path, copyError);
			}
		}
	}

	private static Map<String, StoredHome> deserializeScopeHomes(Map<String, StoredHome.HomeBlob> blobs) {
		Map<String, StoredHome> out = new LinkedHashMap<>();
		if (blobs == null) {
			return out;
		}
		for (Map.Entry<String, StoredHome.HomeBlob> e : blobs.entrySet()) {
			// Keys are trimmed, so " base" and "base" collide and the entry read later replaces
			// the earlier one.
			String name = normalizeName(e.getKey());
			if (name == null || e.getValue() == null) {
				continue;
			}
			try {
				// A bad entry is logged and skipped; the other homes of the scope are still
				// loaded.
				out.put(name, StoredHome.deserialize(name, e.getValue()));
			} catch (RuntimeException ex) {
				LOGGER.warn("Home ignorée (données invalides) pour la clé : {}", e.getKey());
			}
		}
		return out;
	}

	/**
	 * Cible le stockage sur le monde/serveur courant. Le premier scope persistant reçoit
	 * les homes d’un import v1.
	 */
	public static void syncScope(class_310 client) {
		String scope = GpsWorldScope.resolve(client);
		activeScope = scope;
		// Menu or unknown scopes still become active, which makes reads return empty and
		// put/remove return null.
		if (!GpsWorldScope.isPersistable(scope)) {
			return;
		}
		if (pendingV1FlatImport != null && !pendingV1FlatImport.isEmpty()) {
			Map<String, StoredHome> target = scopes.computeIfAbsent(scope, k -> new LinkedHashMap<>());
			for (Map.Entry<String, StoredHome> e : pendingV1FlatImport.entrySet()) {
				// putIfAbsent lets a home already in the scope win over a flat-file home with the
				// same name.
				target.putIfAbsent(e.getKey(), e.getValue());
			}
			// Cleared before saving, so the import happens only once per load.
			pendingV1FlatImport = null;
			save();
		}
	}

	public static String getActiveScope() {
		return activeScope;
	}

	/** Scope courant ; vide si non persistable (menu, scope inconnu). */
	private static Map<String, StoredHome> activeHomesMap() {
		if (!GpsWorldScope.isPersistable(activeScope)) {
			// The empty map is immutable; callers that write check isPersistable first, and
			// removeAll returns before writing when it is empty.
			return Collections.emptyMap();
		}
		// A read can add an empty scope entry, which save then writes as an empty object.
		return scopes.computeIfAbsent(activeScope, k -> new LinkedHashMap<>());
	}

	public static void save() {
		Path path = FabricLoader.getInstance().getConfigDir().resolve(FILE_NAME);
		try {
			Files.createDirectories(path.getParent());
			Map<String, Map<String, StoredHome.HomeBlob>> blobScopes = new LinkedHashMap<>();
			for (Map.Entry<String, Map<String, StoredHome>> se : scopes.entrySet()) {
				if (!GpsWorldScope.isPersistable(se.getKey())) {
					continue;
				}
				Map<String, StoredHome.HomeBlob> inner = new LinkedHashMap<>();
				for (Map.Entry<String, StoredHome> he : se.getValue().entrySet()) {
					inner.put(he.getKey(), he.getValue().toBlob());
				}
				blobScopes.put(se.getKey(), inner);
			}
			JsonObject root = new JsonObject();
			// The format number is written for the file's readers; load itself only checks for
			// "scopes".
			root.addProperty("format", 2);
			root.add("scopes", GSON.toJsonTree(blobScopes));
			try (BufferedWriter w = Files.newBufferedWriter(path)) {
				GSON.toJson(root, w);
			}
			// Xaero sync is requested only after the file was written without an IOException.
			GpsXaeroHomesSync.requestSync();
		} catch (IOException e) {
			LOGGER.warn("Écriture gps_homes.json impossible", e);
		}
	}

	public static String normalizeName(String raw) {
		if (raw == null) {
			return null;
		}
		String t = raw.trim();
		return t.isEmpty() ? null : t;
	}

	public static boolean contains(String name) {
		String k = normalizeName(name);
		return k != null && activeHomesMap().containsKey(k);
	}

	public static StoredHome put(String name, StoredHome home) {
		String k = normalizeName(name);
		// Null means nothing was stored: a blank name, a null home or a scope that cannot be
		// saved.
		if (k == null || home == null) {
			return null;
		}
		if (!GpsWorldScope.isPersistable(activeScope)) {
			return null;
		}
		activeHomesMap().put(k, home);
		save();
		return home;
	}

	public static StoredHome remove(String name) {
		String k = normalizeName(name);
		if (k == null) {
			return null;
		}
		if (!GpsWorldScope.isPersistable(activeScope)) {
			return null;
		}
		StoredHome r = activeHomesMap().remove(k);
		if (r != null) {
			save();
		}
		return r;
	}

	public static StoredHome get(String name) {
		String k = normalizeName(name);
		return k == null ? null : activeHomesMap().get(k);
	}

	public static Map<String, StoredHome> snapshot() {
		return Collections.unmodifiableMap(new LinkedHashMap<>(activeHomesMap()));
	}

	public static List<String> namesSorted() {
		// Sorted ignoring case, e.g. "base" and "Alpha" give "Alpha", "base"; the map itself keeps
		// insertion order.
		return activeHomesMap().keySet().stream().sorted(String.CASE_INSENSITIVE_ORDER).toList();
	}

	public static int size() {
		return activeHomesMap().size();
	}

	/** Supprime plusieurs homes avec une seule sauvegarde. */
	public static void removeAll(Iterable<String> names) {
		boolean changed = false;
		Map<String, StoredHome> m = activeHomesMap();
		if (m.isEmpty()) {
			return;
		}
		for (String raw : names) {
			String k = normalizeName(raw);
			// Blank names are skipped, and save runs only once, only if at least one home was
			// removed.
			if (k != null && m.remove(k) != null) {
				changed = true;
			}
		}
		if (changed) {
			save();
		}
	}
}
