package com.dratara;

import java.nio.file.Path;
import java.util.List;

import launcher.Launcher;
import net.minecraft.class_2561;
import net.minecraft.class_310;

/**
 * Starts the mod as the launcher does (entrypoints from fabric.mod.json) in a game folder, and drives it with the
 * launcher's actions. The mod keeps its state in statics, as in the game: one start per test class (one JVM each).
 */
public final class TestGame {
	public final Launcher launcher;
	public final Path gameDir;

	private TestGame(Launcher launcher, Path gameDir) {
		this.launcher = launcher;
		this.gameDir = gameDir;
	}

	public static TestGame start(Path gameDir) throws Exception {
		return new TestGame(Launcher.start(gameDir), gameDir);
	}

	/** Runs launcher actions, one a line, as a player types them. */
	public TestGame run(String... lines) {
		for (String line : lines) {
			launcher.run(line);
		}
		return this;
	}

	/** Runs a chat command (with its slash); returns the error the game prints, or null. */
	public String command(String line) {
		return launcher.command(line.substring(1));
	}

	public class_310 client() {
		return launcher.client();
	}

	/** Chat lines shown so far, read in the game's current language. */
	public List<String> chat() {
		return client().field_1705.method_1743().messages.stream().map(class_2561::getString).toList();
	}

	/** Action-bar messages shown so far, read in the game's current language. */
	public List<String> actionbar() {
		return client().field_1705.overlayMessages.stream().map(class_2561::getString).toList();
	}

	public String lastActionbar() {
		List<String> all = actionbar();
		return all.isEmpty() ? null : all.getLast();
	}

	public Path config(String file) {
		return gameDir.resolve("config").resolve(file);
	}
}
