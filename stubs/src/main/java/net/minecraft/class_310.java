// Stand-in for Minecraft's MinecraftClient (class_310): the game client the launcher drives.
package net.minecraft;

import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

public class class_310 implements Executor {
	/** Window 1920×1080 at GUI scale 2. */
	public static final int SCALED_WIDTH = 960;
	public static final int SCALED_HEIGHT = 540;

	private static class_310 instance;

	public class_746 field_1724;
	public class_638 field_1687;
	public final class_315 field_1690;
	public final class_329 field_1705 = new class_329();
	public class_437 field_1755;

	private final class_1076 languageManager;
	private final class_1041 window = new class_1041();
	private final Queue<Runnable> tasks = new ArrayDeque<>();
	private class_1132 server;
	private class_642 serverEntry;

	/** Stand-in: the game starts in its folder, with its options and language loaded. */
	public class_310(Path gameDir) {
		instance = this;
		field_1690 = new class_315(gameDir.resolve("options.txt"));
		languageManager = new class_1076(field_1690.field_1883);
		languageManager.reload();
	}

	public static class_310 method_1551() {
		return instance;
	}

	public void method_1507(class_437 screen) {
		field_1755 = screen;
		if (screen != null) {
			screen.init(this, SCALED_WIDTH, SCALED_HEIGHT);
		}
	}

	public boolean method_1496() {
		return server != null;
	}

	public class_1132 method_1576() {
		return server;
	}

	public class_642 method_1558() {
		return serverEntry;
	}

	public class_1076 method_1526() {
		return languageManager;
	}

	public CompletableFuture<Void> method_1521() {
		languageManager.reload();
		return CompletableFuture.completedFuture(null);
	}

	public class_1041 method_22683() {
		return window;
	}

	@Override
	public void execute(Runnable task) {
		tasks.add(task);
	}

	/** Stand-in: runs the queued tasks, as the game does between ticks. */
	public void runTasks() {
		Runnable task;
		while ((task = tasks.poll()) != null) {
			task.run();
		}
	}

	/** Stand-in: enters a single-player level (address null) or a server (level null), spawning at 0.5 64 0.5. */
	public void joinWorld(String level, String address) {
		server = level != null ? new class_1132(level) : null;
		serverEntry = address != null ? new class_642(address) : null;
		field_1724 = new class_746(this);
		field_1687 = new class_638("minecraft:overworld");
		field_1755 = null;
	}

	/** Stand-in: back to the title screen. */
	public void leaveWorld() {
		server = null;
		serverEntry = null;
		field_1724 = null;
		field_1687 = null;
	}
}
