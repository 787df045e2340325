/*
 * Opens the settings screen with /gps gui and clicks widgets by index through the launcher.
 * Widgets are found by label prefix in the children of client().field_1755. Each action is checked
 * against the saved gps.json, the widget labels, the game language, and the route or homes file.
 * Tests run one after another on the same game, so a test that toggles an option clicks it a
 * second time to restore it.
 */
package com.dratara;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dratara.client.path.GpsPathState;
import com.dratara.client.ui.GpsAdvancedConfigScreen;
import com.dratara.client.ui.GpsConfigScreen;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.class_2338;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_4286;

/** The settings screen from /gps gui, its advanced screen, and Mod Menu's way in. */
class ScreensJobTest {
	@TempDir
	static Path dir;
	static TestGame game;

	@BeforeAll
	static void start() throws Exception {
		game = TestGame.start(dir);
	}

	private static JsonObject config() throws Exception {
		return JsonParser.parseString(Files.readString(game.config("gps.json"))).getAsJsonObject();
	}

	private static List<class_339> widgets() {
		return game.client().field_1755.children();
	}

	/** Index of the first widget whose label starts with the prefix. */
	private static int find(String prefix) {
		List<class_339> all = widgets();
		for (int i = 0; i < all.size(); i++) {
			if (all.get(i).getMessage().getString().startsWith(prefix)) {
				return i;
			}
		}
		throw new AssertionError("no widget " + prefix);
	}

	private static String label(int index) {
		return widgets().get(index).getMessage().getString();
	}

	@Test
	void checkboxesAndRefreshGapAreSavedThenDoneCloses() throws Exception {
		game.run("/gps gui");
		// Widgets 0 to 4 are these options in this order; each is clicked twice so the config ends
		// as it started.
		String[] keys = {"allowFly", "avoidWater", "pathRenderFullDetail", "syncHomesToXaero", "deathHomeOnDeath"};
		for (int i = 0; i < keys.length; i++) {
			boolean was = config().get(keys[i]).getAsBoolean();
			game.launcher.click(i);
			assertEquals(!was, config().get(keys[i]).getAsBoolean(), keys[i]);
			assertEquals(!was, ((class_4286) widgets().get(i)).isChecked());
			game.launcher.click(i);
		}
		// The "+" button raises the gap from 100 to 120 ticks, shown as 6.0 s, so the label
		// divides by 20; "-" brings it back to 5.0 s.
		game.launcher.click(find("+"));
		assertEquals(120, config().get("pathRefreshMinGapTicks").getAsInt());
		assertTrue(label(find("Actualisation")).endsWith(" 6.0 s"), label(find("Actualisation")));
		game.launcher.click(find("-"));
		assertTrue(label(find("Actualisation")).endsWith(" 5.0 s"));
		// The last widget closes the screen, leaving field_1755 null.
		game.launcher.click(widgets().size() - 1);
		assertNull(game.client().field_1755);
	}

	@Test
	void languageButtonSwitchesGameAtOnce() throws Exception {
		game.run("/gps gui");
		// The switch applies at once: the game language, the saved config, the screen title, the
		// labels and the /gps help are in English. The French label starts with "Langue", so the
		// second click uses the English prefix, and fr_fr is written back to options.txt.
		game.launcher.click(find("Langue"));
		assertEquals("en_us", game.client().method_1526().method_4669());
		assertEquals("en_us", config().get("language").getAsString());
		assertEquals("GPS Settings", game.client().field_1755.getTitle().getString());
		assertEquals("Language: English", label(find("Lang")));
		game.run("/gps");
		assertEquals("/gps gui: open the settings", game.chat().getLast());
		game.launcher.click(find("Language"));
		assertEquals("fr_fr", game.client().method_1526().method_4669());
		assertTrue(Files.readString(dir.resolve("options.txt")).contains("lang:fr_fr"));
	}

	@Test
	void homesPanelScrollsDeletesAndStartsRoute() throws Exception {
		game.run("join singleplayer H");
		// Eight homes, h1 to h8, at x 1 to 8; the panel shows a window of rows that ↓, ↑ and a
		// wheel step of -1 over a row each move by one home.
		for (int i = 1; i <= 8; i++) {
			game.run("/gps sethome h" + i + " " + i + " 64 0");
		}
		game.run("/gps gui");
		assertTrue(label(find("h")).startsWith("h1 [Overworld] 1, 64, 0"));
		game.launcher.click(find("↓"));
		assertTrue(label(find("h")).startsWith("h2 "));
		// The scroll is sent 10 pixels inside the row's box, from its first two values.
		int[] box = widgets().get(find("h")).getBox();
		game.launcher.scroll(-1, box[0] + 10, box[1] + 10);
		assertTrue(label(find("h")).startsWith("h3 "));
		game.launcher.click(find("↑"));
		assertTrue(label(find("h")).startsWith("h2 "));

		// The widget just before the first home row, then the one labelled with the escaped
		// character: after these two clicks the file holds seven homes and no h2.
		game.launcher.click(find("h") - 1);
		game.launcher.click(find("\uD83D\uDDD1"));
		JsonObject homes = JsonParser.parseString(Files.readString(game.config("gps_homes.json"))).getAsJsonObject()
				.getAsJsonObject("scopes").getAsJsonObject("sp:H");
		assertEquals(7, homes.size());
		assertFalse(homes.has("h2"));

		assertTrue(label(find("h")).startsWith("h3 "));
		// Clicking a home row closes the screen and starts a route to that home, h3 at 3 64 0.
		game.launcher.click(find("h"));
		assertNull(game.client().field_1755);
		assertEquals(new class_2338(3, 64, 0), GpsPathState.copyPath().getLast());
	}

	@Test
	void sixAvoidWaterTicksOpenAdvancedScreen() throws Exception {
		game.run("/gps gui");
		// Six successive clicks on widget 1 open the advanced screen in place of the settings
		// screen.
		for (int i = 0; i < 6; i++) {
			game.launcher.click(1);
		}
		assertInstanceOf(GpsAdvancedConfigScreen.class, game.client().field_1755);
		// Rendering into a new class_332 collects the drawn texts, here a single line.
		class_332 context = new class_332();
		game.client().field_1755.method_25394(context, 0, 0, 0.0f);
		assertEquals(List.of("Options rarement utiles, à changer seulement si besoin."), context.texts);
		boolean was = config().get("ignoreNoGpsSigns").getAsBoolean();
		// Widget 0 of the advanced screen toggles ignoreNoGpsSigns; widget 1 returns to the
		// settings screen.
		game.launcher.click(0);
		assertEquals(!was, config().get("ignoreNoGpsSigns").getAsBoolean());
		game.launcher.click(1);
		assertInstanceOf(GpsConfigScreen.class, game.client().field_1755);
	}

	@Test
	void modMenuOpensSettingsOverModsList() {
		// The mod list entry opens the settings screen, and Escape goes back to the screen titled
		// "Mods".
		game.run("mods");
		assertInstanceOf(GpsConfigScreen.class, game.client().field_1755);
		game.run("esc");
		assertEquals("Mods", game.client().field_1755.getTitle().getString());
	}
}
