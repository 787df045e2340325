// Stand-in for Minecraft's LanguageManager (class_1076): the chosen language and the translations loaded for it
// from each mod's assets/<id>/lang/<code>.json (en_us first, as the game's fallback).
package net.minecraft;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;

public class class_1076 {
	private static Map<String, String> translations = Map.of();
	private String language;

	public class_1076(String language) {
		this.language = language;
	}

	public String method_4669() {
		return language;
	}

	public void method_4667(String language) {
		this.language = language;
	}

	static String translate(String key) {
		return translations.getOrDefault(key, key);
	}

	/** Stand-in for the resource reload: loads the translations of the chosen language. */
	void reload() {
		Set<String> namespaces = new LinkedHashSet<>();
		namespaces.add("minecraft");
		for (ModContainer mod : FabricLoader.getInstance().getAllMods()) {
			namespaces.add(mod.getMetadata().getId());
		}
		Map<String, String> loaded = new HashMap<>();
		for (String code : new LinkedHashSet<>(java.util.List.of("en_us", language))) {
			for (String ns : namespaces) {
				String path = "assets/" + ns + "/lang/" + code + ".json";
				try (InputStream in = class_1076.class.getClassLoader().getResourceAsStream(path)) {
					if (in == null) {
						continue;
					}
					JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
					json.entrySet().forEach(e -> loaded.put(e.getKey(), e.getValue().getAsString()));
				} catch (IOException e) {
					// A language file that cannot be read aborts the whole reload here, while the
					// game logs the failure and keeps loading the other files.
					throw new java.io.UncheckedIOException(e);
				}
			}
		}
		translations = loaded;
	}
}
