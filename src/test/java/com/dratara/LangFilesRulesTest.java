/*
 * Walks every .java file under src/main/java, collects with the KEY pattern each literal
 * translation key passed whole to a translatable text or GpsMessages call, and adds the keys that
 * the pattern cannot see. It then parses each language file and asserts that no collected key is
 * missing from it. Extra keys in a language file are allowed.
 */
package com.dratara;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

/** Every translation key the mod's code asks for is in both language files. */
class LangFilesRulesTest {
	/** A literal key passed whole (not a prefix followed by '+') to a translatable text or a GpsMessages call. */
	private static final Pattern KEY = Pattern.compile("(?:method_434(?:71|69)|feedback|chatTranslated)\\(\\s*\"([^\"]+)\"\\s*[,)]");

	@Test
	void everyKeyUsedIsInBothLanguages() throws Exception {
		Set<String> keys = new TreeSet<>();
		// Paths are relative to the working directory, so the test must run from the project root.
		try (Stream<Path> files = Files.walk(Path.of("src/main/java"))) {
			for (Path file : files.filter(f -> f.toString().endsWith(".java")).toList()) {
				Matcher m = KEY.matcher(Files.readString(file));
				while (m.find()) {
					keys.add(m.group(1));
				}
			}
		}
		// With 40 keys or fewer the test fails, so a pattern that stopped matching cannot make it
		// pass with an empty set.
		assertTrue(keys.size() > 40, "only " + keys.size() + " keys found: " + keys);
		// Keys the pattern cannot see, such as those built from a prefix and a number: the nine
		// help lines, matching the nine lines /gps prints, plus language and dimension names.
		for (int i = 1; i <= 9; i++) {
			keys.add("gps.help.line" + i);
		}
		for (String s : new String[]{"gps.config.language.fr_fr", "gps.config.language.en_us",
				"dimension.minecraft.overworld", "dimension.minecraft.the_nether", "dimension.minecraft.the_end"}) {
			keys.add(s);
		}
		for (String lang : new String[]{"fr_fr", "en_us"}) {
			JsonObject file = JsonParser.parseString(Files.readString(Path.of("src/main/resources/assets/gps/lang/" + lang + ".json"))).getAsJsonObject();
			Set<String> missing = new TreeSet<>(keys);
			// Missing keys are the collected set minus the file's keys.
			missing.removeAll(file.keySet());
			assertEquals(Set.of(), missing, "missing from " + lang + ".json");
		}
	}
}
