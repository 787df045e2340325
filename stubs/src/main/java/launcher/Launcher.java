// Stand-in launcher: does Fabric Loader's and Minecraft's part for the mod (entrypoints from fabric.mod.json, then
// chat commands, ticks, frames, screens and player actions read from standard input, one a line).
package launcher;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.class_1921;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2625;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_4184;
import net.minecraft.class_4286;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.class_757;
import net.minecraft.class_8242;
import xaero.common.XaeroMinimapSession;
import xaero.common.minimap.waypoints.Waypoint;
import xaero.hud.minimap.module.MinimapSession;
import xaero.hud.minimap.waypoint.set.WaypointSet;
import xaero.hud.minimap.world.MinimapWorld;

/**
 * Unlike the running game, nothing happens between actions: ticks, frames and queued tasks run
 * only when an action asks for them.
 */
public final class Launcher {
	/** One line segment drawn in a frame, in world coordinates, with its colour as r, g, b, a. */
	public record Segment(class_243 from, class_243 to, int[] rgba) {
	}

	private final class_310 client;
	private final CommandDispatcher<FabricClientCommandSource> dispatcher = new CommandDispatcher<>();
	private final FabricClientCommandSource source = new FabricClientCommandSource() {
	};
	private final List<ModMenuApi> modMenuEntrypoints = new ArrayList<>();
	private double mouseX;
	private double mouseY;

	private Launcher(Path gameDir) throws IOException, ReflectiveOperationException {
		FabricLoaderImpl loader = FabricLoaderImpl.INSTANCE;
		loader.setGameDir(gameDir);
		loader.addMod("minecraft", "1.21.11");
		loader.addMod("modmenu", "stand-in");
		try {
			Class.forName("xaero.common.XaeroMinimapSession");
			loader.addMod("xaerominimap", "stand-in");
		} catch (ClassNotFoundException absent) {
			// no Xaero's Minimap stand-in: the mod runs as without the minimap
		}
		List<JsonObject> mods = new ArrayList<>();
		for (URL url : Collections.list(Launcher.class.getClassLoader().getResources("fabric.mod.json"))) {
			try (Reader r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
				JsonObject mod = JsonParser.parseReader(r).getAsJsonObject();
				loader.addMod(mod.get("id").getAsString(), mod.get("version").getAsString());
				mods.add(mod);
			}
		}
		client = new class_310(gameDir);
		for (Object main : entrypoints(mods, "main")) {
			((ModInitializer) main).onInitialize();
		}
		for (Object clientEntry : entrypoints(mods, "client")) {
			((ClientModInitializer) clientEntry).onInitializeClient();
		}
		for (Object menu : entrypoints(mods, "modmenu")) {
			modMenuEntrypoints.add((ModMenuApi) menu);
		}
		// Fabric API fires this callback when a world is joined, passing the game's command
		// registry access; here it fires once at start, with null.
		ClientCommandRegistrationCallback.EVENT.invoker().register(dispatcher, null);
		client.runTasks();
	}

	private static List<Object> entrypoints(List<JsonObject> mods, String kind) throws ReflectiveOperationException {
		List<Object> out = new ArrayList<>();
		for (JsonObject mod : mods) {
			JsonObject all = mod.getAsJsonObject("entrypoints");
			if (all == null || !all.has(kind)) {
				continue;
			}
			for (JsonElement name : all.getAsJsonArray(kind)) {
				// Each entry must be a plain class name with a no-argument constructor, while
				// Fabric Loader also accepts object entries naming an adapter, and Class::member
				// references.
				out.add(Class.forName(name.getAsString()).getDeclaredConstructor().newInstance());
			}
		}
		return out;
	}

	/** Starts the game in {@code gameDir} and loads the mods found on the class path. */
	public static Launcher start(Path gameDir) throws IOException, ReflectiveOperationException {
		return new Launcher(gameDir);
	}

	public class_310 client() {
		return client;
	}

	public static void main(String[] args) throws Exception {
		Path gameDir = Path.of("run");
		for (int i = 0; i + 1 < args.length; i++) {
			if ("--game-dir".equals(args[i])) {
				gameDir = Path.of(args[i + 1]);
			}
		}
		Launcher launcher = start(gameDir);
		System.out.println("[launcher] ready, game folder " + gameDir.toAbsolutePath() + "; type actions, one a line (quit to stop)");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while ((line = in.readLine()) != null && launcher.run(line)) {
		}
	}

	/** Runs one action; false for quit. */
	public boolean run(String line) {
		String input = line.stripLeading();
		if (input.isBlank() || input.startsWith("#")) {
			return true;
		}
		if (input.startsWith("/")) {
			command(input.strip().substring(1));
			return true;
		}
		String[] a = input.strip().split(" +");
		try {
			switch (a[0]) {
				case "quit" -> {
					return false;
				}
				case "tab" -> tab(input.substring(3).stripLeading());
				case "join" -> join(a[1], a[2]);
				case "leave" -> {
					client.leaveWorld();
					System.out.println("[game] back to the title screen");
				}
				case "tick" -> tick(a.length > 1 ? Integer.parseInt(a[1]) : 1);
				case "frame" -> frame();
				case "tp" -> player().setPosition(Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]));
				case "fly" -> player().method_31549().field_7479 = "on".equals(a[1]);
				case "kill" -> player().setHealth(0.0f);
				case "respawn" -> {
					player().setHealth(20.0f);
					// The game respawns the player at the world spawn or their own spawn point,
					// while this always uses 0.5 64 0.5.
					player().setPosition(0.5, 64.0, 0.5);
				}
				case "dimension" -> {
					player();
					client.field_1687 = new class_638(a[1]);
				}
				case "setblock" -> fill(a[1], a[2], a[3], a[1], a[2], a[3], a[4]);
				case "fill" -> fill(a[1], a[2], a[3], a[4], a[5], a[6], a[7]);
				case "sign" -> sign(new class_2338(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3])),
						a.length > 4 ? input.strip().split(" +", 5)[4] : "");
				case "screen" -> printScreen();
				case "click" -> click(Integer.parseInt(a[1]));
				case "scroll" -> scroll(Double.parseDouble(a[1]), a.length > 3 ? Double.parseDouble(a[2]) : mouseX,
						a.length > 3 ? Double.parseDouble(a[3]) : mouseY);
				case "esc" -> {
					screen().method_25419();
					client.runTasks();
					printScreenTitle();
				}
				case "mods" -> mods();
				case "waypoints" -> {
					if (a.length > 1 && "add".equals(a[1])) {
						if (a.length != 6) {
							throw new IllegalArgumentException("waypoints add NAME X Y Z");
						}
						addWaypoint(a[2], Integer.parseInt(a[3]), Integer.parseInt(a[4]), Integer.parseInt(a[5]));
					} else {
						waypoints();
					}
				}
				default -> System.out.println("[launcher] unknown action: " + a[0]);
			}
		} catch (IllegalStateException | IndexOutOfBoundsException | IllegalArgumentException e) {
			System.out.println("[launcher] " + (e.getMessage() != null ? e.getMessage() : "bad action: " + input));
		}
		return true;
	}

	/** Runs a chat command (without its slash); returns the error printed, or null. */
	public String command(String command) {
		try {
			dispatcher.execute(command, source);
			return null;
		} catch (CommandSyntaxException e) {
			System.out.println("[error] " + e.getMessage());
			return e.getMessage();
		} finally {
			client.runTasks();
		}
	}

	/** Prints and returns the completions Tab offers for the text typed so far. */
	public List<String> tab(String typed) {
		String text = typed.startsWith("/") ? typed.substring(1) : typed;
		List<String> out = new ArrayList<>();
		for (Suggestion s : dispatcher.getCompletionSuggestions(dispatcher.parse(text, source)).join().getList()) {
			out.add(s.getText());
		}
		System.out.println("[tab] " + String.join(", ", out));
		return out;
	}

	private void join(String kind, String name) {
		switch (kind) {
			case "singleplayer" -> client.joinWorld(name, null);
			case "server" -> client.joinWorld(null, name);
			default -> throw new IllegalArgumentException("join singleplayer LEVEL | join server ADDRESS");
		}
		ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(new class_634(), new PacketSender() {
		}, client);
		client.runTasks();
		System.out.println("[game] joined " + kind + " " + name);
	}

	/** Runs client ticks: END_CLIENT_TICK, then the queued tasks. */
	public void tick(int count) {
		for (int i = 0; i < count; i++) {
			// The game also fires START_CLIENT_TICK on each tick; only the end event runs here.
			ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
			client.runTasks();
		}
	}

	/** Renders one world frame through BEFORE_DEBUG_RENDER and returns the segments drawn. */
	public List<Segment> frame() {
		class_746 p = player();
		// The eye sits a fixed 1.62 above the feet, while in the game it is lower when sneaking or
		// swimming.
		class_243 camera = new class_243(p.method_23317(), p.method_23318() + 1.62, p.method_23321());
		List<class_243> points = new ArrayList<>();
		List<int[]> colours = new ArrayList<>();
		class_4588 recorder = new class_4588() {
			@Override
			public class_4588 method_56824(class_4587.class_4665 entry, float x, float y, float z) {
				points.add(new class_243(x, y, z).method_1019(camera));
				return this;
			}

			@Override
			public class_4588 method_1336(int red, int green, int blue, int alpha) {
				colours.add(new int[]{red, green, blue, alpha});
				return this;
			}

			@Override
			public class_4588 method_60803(int light) {
				return this;
			}

			@Override
			public class_4588 method_22922(int overlay) {
				return this;
			}

			@Override
			public class_4588 method_60831(class_4587.class_4665 entry, float x, float y, float z) {
				return this;
			}

			@Override
			public class_4588 method_75298(float width) {
				return this;
			}
		};
		class_4587 matrices = new class_4587();
		class_4597 consumers = (class_1921 layer) -> recorder;
		class_757 gameRenderer = new class_757(new class_4184(camera));
		// Only this render event fires here; Fabric fires its other world render events in each
		// frame as well.
		WorldRenderEvents.BEFORE_DEBUG_RENDER.invoker().beforeDebugRender(new WorldRenderContext() {
			@Override
			public class_4587 matrices() {
				return matrices;
			}

			@Override
			public class_4597 consumers() {
				return consumers;
			}

			@Override
			public class_757 gameRenderer() {
				return gameRenderer;
			}
		});
		List<Segment> segments = new ArrayList<>();
		for (int i = 0; i + 1 < points.size(); i += 2) {
			segments.add(new Segment(points.get(i), points.get(i + 1), colours.get(i)));
		}
		System.out.println("[frame] " + segments.size() + " segments");
		for (int i = 0; i < segments.size(); i++) {
			Segment s = segments.get(i);
			if (i == 0 || i == segments.size() - 1 || !Arrays.equals(s.rgba(), segments.get(i - 1).rgba())) {
				System.out.println("[frame] #" + i + " " + s.from() + " -> " + s.to() + " rgba " + Arrays.toString(s.rgba()));
			}
		}
		return segments;
	}

	private void fill(String x1, String y1, String z1, String x2, String y2, String z2, String block) {
		class_2680 state = class_2680.byName(block);
		if (state == null) {
			throw new IllegalArgumentException("blocks: air, stone, water, sign");
		}
		int ax = Integer.parseInt(x1), ay = Integer.parseInt(y1), az = Integer.parseInt(z1);
		int bx = Integer.parseInt(x2), by = Integer.parseInt(y2), bz = Integer.parseInt(z2);
		for (int x = Math.min(ax, bx); x <= Math.max(ax, bx); x++) {
			for (int y = Math.min(ay, by); y <= Math.max(ay, by); y++) {
				for (int z = Math.min(az, bz); z <= Math.max(az, bz); z++) {
					world().setBlockState(new class_2338(x, y, z), state);
				}
			}
		}
	}

	/** Places a sign whose front reads TEXT, lines split on '|'. */
	private void sign(class_2338 pos, String text) {
		world().setBlockState(pos, class_2680.SIGN);
		String[] lines = text.split("\\|", -1);
		class_2561[] messages = new class_2561[4];
		for (int i = 0; i < 4; i++) {
			messages[i] = class_2561.method_43470(i < lines.length ? lines[i] : "");
		}
		((class_2625) world().method_8321(pos)).setText(true, new class_8242(messages));
	}

	private void printScreen() {
		class_437 screen = screen();
		System.out.println("[screen] " + screen.getTitle().getString());
		List<class_339> widgets = screen.children();
		for (int i = 0; i < widgets.size(); i++) {
			class_339 w = widgets.get(i);
			int[] box = w.getBox();
			String state = w instanceof class_4286 cb ? (cb.isChecked() ? "[x]" : "[ ]") : (w.field_22763 ? "active" : "inactive");
			String kind = w instanceof class_4286 ? "checkbox" : "button";
			String tooltip = w.getTooltip() != null ? " tooltip: " + w.getTooltip().content().getString() : "";
			System.out.println("[screen] " + i + " " + kind + " \"" + w.getMessage().getString() + "\" " + state
					+ " at " + box[0] + "," + box[1] + " " + box[2] + "x" + box[3] + tooltip);
		}
		class_332 context = new class_332();
		screen.method_25394(context, (int) mouseX, (int) mouseY, 0.0f);
		for (String text : context.texts) {
			System.out.println("[screen] text: " + text);
		}
		System.out.println("[screen] " + context.fills.size() + " fills");
	}

	private void printScreenTitle() {
		System.out.println("[screen] " + (client.field_1755 == null ? "closed" : client.field_1755.getTitle().getString()));
	}

	/** Presses widget N of the open screen, as a mouse click on its centre. */
	public void click(int index) {
		class_339 widget = screen().children().get(index);
		int[] box = widget.getBox();
		mouseX = box[0] + box[2] / 2.0;
		mouseY = box[1] + box[3] / 2.0;
		widget.click();
		client.runTasks();
		printScreenTitle();
	}

	/** Turns the mouse wheel by N notches (up is positive) at a point of the open screen. */
	public void scroll(double notches, double x, double y) {
		mouseX = x;
		mouseY = y;
		screen().method_25401(x, y, 0.0, notches);
		client.runTasks();
	}

	/** Opens each mod's settings from Mod Menu's list of mods. */
	private void mods() {
		class_437 modsList = new class_437(class_2561.method_43470("Mods")) {
		};
		client.method_1507(modsList);
		// Mod Menu opens one mod's settings when that mod is chosen from the list; this opens
		// every registered mod's screen in turn, each replacing the last.
		for (ModMenuApi api : modMenuEntrypoints) {
			client.method_1507(api.getModConfigScreenFactory().create(modsList));
		}
		printScreenTitle();
	}

	/** Prints and returns the waypoints of Xaero's Minimap's current set, in the current world and dimension. */
	public List<Waypoint> waypoints() {
		MinimapWorld world = minimapWorld();
		WaypointSet set = world.getCurrentWaypointSet();
		List<Waypoint> list = new ArrayList<>(set.getList());
		System.out.println("[waypoints] " + world.getContainer().getSubName() + " " + set.getName() + ": " + list.size() + " waypoints");
		for (Waypoint w : list) {
			System.out.println("[waypoints] " + w.getSymbol() + " " + w.getName() + " " + w.getX() + " " + w.getY() + " " + w.getZ());
		}
		return list;
	}

	/** Adds the player's own waypoint (symbol: the name's first letter, upper-case) to the current set, then saves. */
	public void addWaypoint(String name, int x, int y, int z) {
		MinimapWorld world = minimapWorld();
		world.getCurrentWaypointSet().getList().add(new Waypoint(x, y, z, name,
				name.substring(0, 1).toUpperCase(Locale.ROOT), 0, 0, false));
		MinimapSession session = XaeroMinimapSession.getCurrentSession().getMinimapProcessor().getSession();
		try {
			session.getWorldManagerIO().saveAllWorlds(session);
		} catch (IOException e) {
			System.out.println("[launcher] waypoints not saved: " + e.getMessage());
		}
		System.out.println("[waypoints] added " + name + " " + x + " " + y + " " + z);
	}

	private MinimapWorld minimapWorld() {
		XaeroMinimapSession session = XaeroMinimapSession.getCurrentSession();
		if (session == null) {
			throw new IllegalStateException("no world: join a world first");
		}
		return session.getMinimapProcessor().getSession().getWorldManager().getCurrentWorld();
	}

	private class_746 player() {
		if (client.field_1724 == null) {
			throw new IllegalStateException("no player: join a world first");
		}
		return client.field_1724;
	}

	private class_638 world() {
		player();
		return client.field_1687;
	}

	private class_437 screen() {
		if (client.field_1755 == null) {
			throw new IllegalStateException("no screen open");
		}
		return client.field_1755;
	}
}
