package com.dratara;

import static org.junit.jupiter.api.Assertions.*;

import com.dratara.client.home.GpsHomeStore;
import com.dratara.client.home.StoredHome;

import java.nio.file.Path;

import net.minecraft.class_2561;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The coordinates of sethome are numbers, decimals floored to the block; anything else is refused. ("1,5" is not
 * tested: the word argument stops at ',', so the mod's ',' to '.' rule is never reached.)
 */
class CoordinateRulesTest {
	@TempDir
	static Path dir;
	static TestGame game;

	@BeforeAll
	static void start() throws Exception {
		game = TestGame.start(dir).run("join singleplayer A");
	}

	@Test
	void sethomeCoordinatesMustBeNumbers() {
		String bad = class_2561.method_43471("gps.error.badcoordinate").getString();
		assertEquals(bad, game.command("/gps sethome x 1 2 z"));
		assertNull(GpsHomeStore.get("x"), "a home was saved from a bad coordinate");

		assertNull(game.command("/gps sethome dec -1.5 64.9 2.5"));
		StoredHome dec = GpsHomeStore.get("dec");
		assertEquals(-2, dec.x);
		assertEquals(64, dec.feetY().getAsInt());
		assertEquals(2, dec.z);
	}
}
