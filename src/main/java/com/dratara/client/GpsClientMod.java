/*
 * Registers a client-side /gps command tree and an end-of-tick loop that keeps a route toward a
 * goal up to date. Commands parse coordinates or look up stored homes, then schedulePathTo records
 * the goal in GpsPathState, resets the refresh counters and queues a SurfacePathfinder run through
 * client.execute, whose outcome goes to applyPathResult. Each tick the loop first clears the goal
 * once the player is within the arrival box, and otherwise recomputes the path when the player's
 * chunk changes or enough ticks pass, both gated by GpsConfig. The static refresh counters are
 * shared by the loop and schedulePathTo. Every home command reaches requireInGameWorld, which
 * syncs the GpsHomeStore scope, before reading or writing the store.
 */
package com.dratara.client;

import com.dratara.client.config.GpsConfig;
import com.dratara.client.home.GpsDeathHomeRecorder;
import com.dratara.client.home.GpsHomeStore;
import com.dratara.client.home.GpsWorldScope;
import com.dratara.client.home.StoredHome;
import com.dratara.client.integration.GpsXaeroHomesSync;
import com.dratara.client.path.GpsPathState;
import com.dratara.client.path.PathfindOutcome;
import com.dratara.client.path.SurfacePathfinder;
import com.dratara.client.render.GpsPathRenderer;
import com.dratara.client.restrictions.GpsNoGpsSignSuppressor;
import com.dratara.client.ui.GpsConfigScreen;
import com.dratara.client.ui.GpsMessages;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.List;
import java.util.Locale;
import java.util.OptionalInt;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.minecraft.class_1076;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2902;
import net.minecraft.class_310;
import net.minecraft.class_746;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class GpsClientMod implements ClientModInitializer {
	public static final String MOD_ID = "gps";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	/**
	 * Shared error factories; each create() call yields a CommandSyntaxException carrying the
	 * keyed message and aborts the command.
	 */
	private static final SimpleCommandExceptionType BAD_COORDINATE = new SimpleCommandExceptionType(
		class_2561.method_43471("gps.error.badcoordinate"));
	private static final SimpleCommandExceptionType HOME_NAME_EMPTY = new SimpleCommandExceptionType(
		class_2561.method_43471("gps.home.error.empty"));
	private static final SimpleCommandExceptionType HOME_NAME_TOO_LONG = new SimpleCommandExceptionType(
		class_2561.method_43471("gps.home.error.toolong"));
	private static final SimpleCommandExceptionType HOME_UNKNOWN = new SimpleCommandExceptionType(
		class_2561.method_43471("gps.home.error.unknown"));
	private static final SimpleCommandExceptionType HOME_EXISTS = new SimpleCommandExceptionType(
		class_2561.method_43471("gps.home.error.exists"));
	private static final SimpleCommandExceptionType WORLD_REQUIRED = new SimpleCommandExceptionType(
		class_2561.method_43471("gps.error.noworld"));
	/**
	 * Offers stored names whose lowercase form starts with the lowercased typed text, so "Ba"
	 * suggests both "base" and "BackYard"; an empty remainder offers every name in namesSorted
	 * order. syncScope runs first, as in the other GpsHomeStore readers.
	 */
	private static final SuggestionProvider<FabricClientCommandSource> HOME_NAME_SUGGESTIONS = (context, builder) -> {
		class_310 client = class_310.method_1551();
		GpsHomeStore.syncScope(client);
		String rem = builder.getRemaining().toLowerCase(Locale.ROOT);
		for (String n : GpsHomeStore.namesSorted()) {
			if (rem.isEmpty() || n.toLowerCase(Locale.ROOT).startsWith(rem)) {
				builder.suggest(n);
			}
		}
		return builder.buildFuture();
	};

	/** Ticks depuis le dernier recalcul du chemin. */
	private static int ticksSinceLastPathRefresh;
	/** Dernière colonne de chunks (x,z) vue pour déclencher un refresh. */
	private static long lastRefreshChunkPack = Long.MIN_VALUE;

	/**
	 * Arrival box used by isPlayerNearCommandGoal: 2.75 blocks horizontally from the goal block's
	 * centre and 3.25 blocks vertically from the goal feet height.
	 */
	private static final double PATH_END_HORIZONTAL_RADIUS = 2.75D;
	private static final double PATH_END_VERTICAL_TOLERANCE = 3.25D;

	/**
	 * Must match the number of gps.help.lineN keys, since sendHelpToChat sends line1 through
	 * line9.
	 */
	private static final int HELP_LINE_COUNT = 9;

	@Override
	public void onInitializeClient() {
		// Config and homes load before applyConfiguredLanguage reads GpsConfig.get().language; the
		// hooks are registered only afterwards.
		GpsConfig.load();
		GpsHomeStore.load();
		applyConfiguredLanguage(class_310.method_1551());

		WorldRenderEvents.BEFORE_DEBUG_RENDER.register(GpsPathRenderer::render);

		// Scope sync and the Xaero sync request are queued through client.execute rather than run
		// inside the join callback.
		ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> client.execute(() -> {
			GpsHomeStore.syncScope(client);
			GpsXaeroHomesSync.requestSync();
		}));

		ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> {
			// Literal children are tried by Brigadier ahead of argument children, so "/gps home
			// base" is not read by the bare "x z" branch as x=home, z=base.
			LiteralArgumentBuilder<FabricClientCommandSource> gps = ClientCommandManager.literal("gps");
			gps.then(ClientCommandManager.literal("gui")
				.executes(ctx -> {
					class_310 inst = class_310.method_1551();
					// The screen switch is queued through execute instead of being done while the
					// command is still being handled.
					inst.execute(() -> inst.method_1507(new GpsConfigScreen(inst.field_1755)));
					return 1;
				}));

			gps.then(ClientCommandManager.literal("homelist")
				.executes(GpsClientMod::executeHomelist));

			gps.then(ClientCommandManager.literal("clear")
				.executes(ctx -> {
					requireInGameWorld(ctx);
					// Clearing both the path state and the sign suppressor state matches what the
					// tick loop does on arrival.
					GpsPathState.clear();
					GpsNoGpsSignSuppressor.clearState();
					GpsMessages.feedback("gps.path.cleared");
					return 1;
				}));

			// Three forms: no name saves "default" at the current position, a name alone saves the
			// current position, and name x y z saves the given coordinates.
			gps.then(ClientCommandManager.literal("sethome")
				.executes(GpsClientMod::executeSetHomeDefault)
				.then(ClientCommandManager.argument("name", StringArgumentType.word())
					.executes(GpsClientMod::executeSetHomeNamedFeet)
					.then(ClientCommandManager.argument("xh", StringArgumentType.word())
						.then(ClientCommandManager.argument("yh", StringArgumentType.word())
							.then(ClientCommandManager.argument("zh", StringArgumentType.word())
								.executes(GpsClientMod::executeSetHomeNamedCoords))))));

			gps.then(ClientCommandManager.literal("delhome")
				.then(ClientCommandManager.argument("name", StringArgumentType.word())
					.suggests(HOME_NAME_SUGGESTIONS)
					.executes(GpsClientMod::executeDelHome)));

			gps.then(ClientCommandManager.literal("home")
				.then(ClientCommandManager.argument("name", StringArgumentType.word())
					.suggests(HOME_NAME_SUGGESTIONS)
					.executes(GpsClientMod::executeGoHome)));

			gps.then(ClientCommandManager.literal("to")
				.then(ClientCommandManager.argument("x", StringArgumentType.word())
					.then(ClientCommandManager.argument("y", StringArgumentType.word())
						.then(ClientCommandManager.argument("z", StringArgumentType.word())
							.executes(ctx -> {
								requireInGameWorld(ctx);
								double x = parseF3Coordinate(StringArgumentType.getString(ctx, "x"));
								double y = parseF3Coordinate(StringArgumentType.getString(ctx, "y"));
								double z = parseF3Coordinate(StringArgumentType.getString(ctx, "z"));
								// The three parsed doubles become a class_2338 through
								// method_49637, and its integer components form a goal with an
								// explicit Y.
								class_2338 goal = class_2338.method_49637(x, y, z);
								schedulePathTo(class_310.method_1551(), goal.method_10263(), goal.method_10264(), goal.method_10260());
								return 1;
							})))));

			gps.then(ClientCommandManager.argument("x", StringArgumentType.word())
				.then(ClientCommandManager.argument("z", StringArgumentType.word())
					.executes(ctx -> {
						requireInGameWorld(ctx);
						double x = parseF3Coordinate(StringArgumentType.getString(ctx, "x"));
						double z = parseF3Coordinate(StringArgumentType.getString(ctx, "z"));
						// The 0.0 Y only serves to build the class_2338 and is dropped: the
						// two-argument overload sets a column goal without Y.
						class_2338 goal = class_2338.method_49637(x, 0.0D, z);
						schedulePathTo(class_310.method_1551(), goal.method_10263(), goal.method_10260());
						return 1;
					})));

			// A bare /gps prints the help lines.
			gps.executes(ctx -> {
				sendHelpToChat();
				return 1;
			});
			dispatcher.register(gps);
		});

		// ---------------------------------------------------------------------------
		// BOUCLE PRINCIPALE : rafraîchissement du chemin
		// ---------------------------------------------------------------------------
		ClientTickEvents.END_CLIENT_TICK.register(client -> {
			// These four calls run every tick, even outside a world; everything after the null
			// check needs field_1724 and field_1687.
			GpsPathRenderer.tickAnimation();
			GpsNoGpsSignSuppressor.tick(client);
			GpsDeathHomeRecorder.tick(client);
			GpsXaeroHomesSync.tick(client);

			if (client.field_1724 == null || client.field_1687 == null) {
				return;
			}
			// Arrival is checked only once both a goal and a path exist, and it ends navigation
			// with the same feedback as /gps clear.
			if (GpsPathState.hasGoal() && GpsPathState.hasPath() && isPlayerNearCommandGoal(client)) {
				GpsPathState.clear();
				GpsNoGpsSignSuppressor.clearState();
				GpsMessages.feedback("gps.path.cleared");
				return;
			}
			if (!GpsPathState.hasGoal()) {
				return;
			}

			GpsHomeStore.syncScope(client);

			GpsConfig cfg = GpsConfig.get();

			// The counter advances only while a goal exists. With a minimum gap of 10 and a
			// same-chunk limit of 100, entering a new chunk at tick 4 refreshes at tick 10, while
			// staying in one chunk refreshes at tick 100.
			ticksSinceLastPathRefresh++;
			if (ticksSinceLastPathRefresh < cfg.pathRefreshMinGapTicks) {
				return;
			}

			// Shifting by 4 floors toward negative infinity, so block -1 maps to chunk -1, not 0.
			int pcx = client.field_1724.method_31477() >> 4;
			int pcz = client.field_1724.method_31479() >> 4;
			long chunkPack = packChunk(pcx, pcz);
			boolean chunkChanged = chunkPack != lastRefreshChunkPack;
			boolean sameChunkStale = ticksSinceLastPathRefresh >= cfg.pathRefreshSameChunkTicks;
			if (!chunkChanged && !sameChunkStale) {
				return;
			}
			// Both values are reset before the computation is queued, so the next refresh waits
			// the full gap whatever the result.
			ticksSinceLastPathRefresh = 0;
			lastRefreshChunkPack = chunkPack;

			// Goal, start and cfg are captured now; the queued task rechecks hasGoal because /gps
			// clear or arrival may run before it executes.
			int gx = GpsPathState.getGoalX();
			int gz = GpsPathState.getGoalZ();
			OptionalInt goalY = GpsPathState.hasGoalY()
				? OptionalInt.of(GpsPathState.getGoalY())
				: OptionalInt.empty();
			class_2338 start = client.field_1724.method_24515();

			client.execute(() -> {
				if (!GpsPathState.hasGoal() || client.field_1724 == null || client.field_1687 == null) {
					return;
				}
				boolean flying = client.field_1724.method_31549().field_7479;
				PathfindOutcome outcome = SurfacePathfinder.findPathOrFallback(
					client.field_1687,
					start,
					gx,
					gz,
					goalY,
					cfg.maxPathExpansions,
					cfg.directRouteFallback,
					cfg.allowFly,
					flying,
					cfg.avoidWater);
				// notifyUser is false, so background refreshes send no messages, and a failed
				// refresh leaves the previous path in place.
				applyPathResult(client, outcome, null, false);
			});
		});
	}

	private static void sendHelpToChat() {
		for (int i = 1; i <= HELP_LINE_COUNT; i++) {
			GpsMessages.chatTranslated("gps.help.line" + i);
		}
	}

	/**
	 * Both an absent field_1724 or field_1687 and a scope that GpsWorldScope does not accept as
	 * persistable give WORLD_REQUIRED. The scope is synced here, so callers can query GpsHomeStore
	 * right after.
	 */
	private static void requireInGameWorld(CommandContext<FabricClientCommandSource> ctx) throws CommandSyntaxException {
		class_310 c = class_310.method_1551();
		if (c.field_1724 == null || c.field_1687 == null) {
			throw WORLD_REQUIRED.create();
		}
		GpsHomeStore.syncScope(c);
		if (!GpsWorldScope.isPersistable(GpsHomeStore.getActiveScope())) {
			throw WORLD_REQUIRED.create();
		}
	}

	/**
	 * The header is always sent and the scope line only when homes exist; names for which get
	 * returns null are skipped. Each entry reads "• name — subtitle".
	 */
	private static int executeHomelist(CommandContext<FabricClientCommandSource> ctx) throws CommandSyntaxException {
		requireInGameWorld(ctx);
		class_310 c = class_310.method_1551();
		GpsMessages.chatTranslated("gps.homelist.header");
		List<String> names = GpsHomeStore.namesSorted();
		if (names.isEmpty()) {
			GpsMessages.chatTranslated("gps.homelist.empty");
			return 1;
		}
		GpsMessages.chatTranslated("gps.homelist.scope", class_2561.method_43470(GpsHomeStore.getActiveScope()));
		for (String name : names) {
			StoredHome h = GpsHomeStore.get(name);
			if (h == null) {
				continue;
			}
			class_2561 line = class_2561.method_43470("• ")
				.method_10852(class_2561.method_43470(name))
				.method_10852(class_2561.method_43470(" — "))
				.method_10852(h.formatSubtitleLine(c));
			GpsMessages.chat(line);
		}
		return 1;
	}

	private static int executeSetHomeDefault(CommandContext<FabricClientCommandSource> ctx) throws CommandSyntaxException {
		return persistHome("default", null, ctx);
	}

	private static int executeSetHomeNamedFeet(CommandContext<FabricClientCommandSource> ctx) throws CommandSyntaxException {
		return persistHome(StringArgumentType.getString(ctx, "name"), null, ctx);
	}

	private static int executeSetHomeNamedCoords(CommandContext<FabricClientCommandSource> ctx) throws CommandSyntaxException {
		String raw = StringArgumentType.getString(ctx, "name");
		double xh = parseF3Coordinate(StringArgumentType.getString(ctx, "xh"));
		double yh = parseF3Coordinate(StringArgumentType.getString(ctx, "yh"));
		double zh = parseF3Coordinate(StringArgumentType.getString(ctx, "zh"));
		class_2338 pos = class_2338.method_49637(xh, yh, zh);
		return persistHome(raw, pos, ctx);
	}

	/**
	 * Checks run in order: world, normalized name non-null, at most 48 characters, not already
	 * stored. The dimension recorded is always the one where the command runs, even for explicit
	 * coordinates.
	 */
	private static int persistHome(String rawName, class_2338 coordsOrNull, CommandContext<FabricClientCommandSource> ctx) throws CommandSyntaxException {
		requireInGameWorld(ctx);
		String name = GpsHomeStore.normalizeName(rawName);
		if (name == null) {
			throw HOME_NAME_EMPTY.create();
		}
		if (name.length() > 48) {
			throw HOME_NAME_TOO_LONG.create();
		}
		// Existing homes are never overwritten; redefining one needs /gps delhome first.
		if (GpsHomeStore.contains(name)) {
			throw HOME_EXISTS.create();
		}
		class_310 c = class_310.method_1551();
		String dimension = GpsWorldScope.currentDimensionId(c);
		class_2338 feet;
		if (coordsOrNull != null) {
			feet = coordsOrNull;
		} else {
			// Returns 0 without any message when field_1724 is null at this point.
			if (c.field_1724 == null) {
				return 0;
			}
			feet = c.field_1724.method_24515();
		}
		GpsHomeStore.put(name, StoredHome.withFeetY(feet.method_10263(), feet.method_10264(), feet.method_10260(), dimension));
		GpsMessages.feedback("gps.home.saved", name);
		return 1;
	}

	private static int executeDelHome(CommandContext<FabricClientCommandSource> ctx) throws CommandSyntaxException {
		requireInGameWorld(ctx);
		String name = GpsHomeStore.normalizeName(StringArgumentType.getString(ctx, "name"));
		if (name == null) {
			throw HOME_NAME_EMPTY.create();
		}
		// remove returns null for an unknown name, which is reported as HOME_UNKNOWN.
		if (GpsHomeStore.remove(name) == null) {
			throw HOME_UNKNOWN.create();
		}
		GpsMessages.feedback("gps.home.removed", name);
		return 1;
	}

	private static int executeGoHome(CommandContext<FabricClientCommandSource> ctx) throws CommandSyntaxException {
		requireInGameWorld(ctx);
		String name = GpsHomeStore.normalizeName(StringArgumentType.getString(ctx, "name"));
		if (name == null) {
			throw HOME_NAME_EMPTY.create();
		}
		StoredHome h = GpsHomeStore.get(name);
		if (h == null) {
			throw HOME_UNKNOWN.create();
		}
		navigateToStoredHome(class_310.method_1551(), h);
		// This feedback is sent before the queued pathfinding has run, so the "none" or "ready"
		// message follows it.
		GpsMessages.feedback("gps.home.going", name);
		return 1;
	}

	/**
	 * Column goal: no target Y, so arrival and path end are judged on x and z alone.
	 */
	private static void schedulePathTo(class_310 client, int targetX, int targetZ) {
		schedulePathTo(client, targetX, OptionalInt.empty(), targetZ);
	}

	private static void schedulePathTo(class_310 client, int targetX, int targetY, int targetZ) {
		schedulePathTo(client, targetX, OptionalInt.of(targetY), targetZ);
	}

	/**
	 * The start position is read immediately, while the goal is set only inside the queued task.
	 * notifyUser is true here, so the user sees the outcome and a failed search clears the goal.
	 */
	private static void schedulePathTo(class_310 client, int targetX, OptionalInt targetY, int targetZ) {
		if (client.field_1724 == null || client.field_1687 == null) {
			return;
		}

		final class_2338 start = client.field_1724.method_24515();

		client.execute(() -> {
			if (client.field_1724 == null || client.field_1687 == null) {
				return;
			}
			GpsHomeStore.syncScope(client);
			if (targetY.isPresent()) {
				GpsPathState.setGoal(targetX, targetY.getAsInt(), targetZ);
			} else {
				GpsPathState.setGoal(targetX, targetZ);
			}
			GpsPathState.tryRefreshGoalColumnSurface(client.field_1687);

			// Resetting the counter and storing the player's current chunk makes the tick loop
			// wait the full gap instead of recomputing at once.
			ticksSinceLastPathRefresh = 0;
			if (client.field_1724 != null) {
				lastRefreshChunkPack = packChunk(client.field_1724.method_31477() >> 4, client.field_1724.method_31479() >> 4);
			}

			GpsConfig cfg = GpsConfig.get();
			boolean flying = client.field_1724.method_31549().field_7479;
			PathfindOutcome outcome = SurfacePathfinder.findPathOrFallback(
				client.field_1687,
				start,
				targetX,
				targetZ,
				targetY,
				cfg.maxPathExpansions,
				cfg.directRouteFallback,
				cfg.allowFly,
				flying,
				cfg.avoidWater);
			applyPathResult(client, outcome, null, true);
		});
	}

	/**
	 * X goes in the high 32 bits and z in the low 32 bits; masking z stops a negative z from
	 * sign-extending over x, so (1, -1) packs to 0x00000001_FFFFFFFF. Since an int block x shifted
	 * right by 4 is at least -2^27, no pack equals the initial Long.MIN_VALUE, so the first
	 * refresh sees a chunk change.
	 */
	private static long packChunk(int chunkX, int chunkZ) {
		return ((long) chunkX << 32) | ((long) chunkZ & 0xFFFF_FFFFL);
	}

	private static boolean isPlayerNearCommandGoal(class_310 client) {
		class_746 player = client.field_1724;
		if (player == null || client.field_1687 == null || !GpsPathState.hasGoal()) {
			return false;
		}

		int gx = GpsPathState.getGoalX();
		int gz = GpsPathState.getGoalZ();
		double px = player.method_23317();
		double py = player.method_23318();
		double pz = player.method_23321();
		// Distances are measured from the goal block's centre. For goal (100, 200) and a player at
		// (102, 201.5), the squared distance is 1.5² + 1² = 3.25, inside 2.75² = 7.5625.
		double hx = gx + 0.5D;
		double hz = gz + 0.5D;
		double hDistSq = (px - hx) * (px - hx) + (pz - hz) * (pz - hz);
		if (hDistSq > PATH_END_HORIZONTAL_RADIUS * PATH_END_HORIZONTAL_RADIUS) {
			return false;
		}

		if (GpsPathState.hasGoalY()) {
			// Feet height is taken as goal Y + 0.25; goal Y 64 accepts a player Y from 61.0 to
			// 67.5.
			double targetFeetY = GpsPathState.getGoalY() + 0.25D;
			return Math.abs(py - targetFeetY) <= PATH_END_VERTICAL_TOLERANCE;
		}

		class_2338.class_2339 column = new class_2338.class_2339(gx, client.field_1687.method_31607(), gz);
		// If method_22340 rejects the column, arrival is not declared; otherwise the method_8624
		// height is used as the goal feet height.
		if (!client.field_1687.method_22340(column)) {
			return false;
		}

		int surfaceFeetY = client.field_1687.method_8624(class_2902.class_2903.field_13203, gx, gz);
		double targetFeetY = surfaceFeetY + 0.25D;
		return Math.abs(py - targetFeetY) <= PATH_END_VERTICAL_TOLERANCE;
	}

	/**
	 * Lance la navigation vers un domicile enregistré, avec un avertissement si sa dimension diffère de l’actuelle.
	 * Si l’Y enregistré est présent, le but est (x,y,z), sinon seule la colonne (x,z) est visée.
	 */
	public static void navigateToStoredHome(class_310 client, StoredHome home) {
		// Does nothing when either argument is null.
		if (client == null || home == null) {
			return;
		}
		GpsHomeStore.syncScope(client);
		String here = GpsWorldScope.currentDimensionId(client);
		// A dimension mismatch only warns: navigation still targets the same x and z in the
		// current dimension.
		if (!home.dimensionId.equals(here)) {
			GpsMessages.chat(class_2561.method_43469(
				"gps.home.wrongdimension",
				StoredHome.dimensionUserLabel(client, home.dimensionId),
				StoredHome.dimensionUserLabel(client, here)));
		}
		OptionalInt y = home.feetY();
		if (y.isPresent()) {
			schedulePathTo(client, home.x, y.getAsInt(), home.z);
		} else {
			schedulePathTo(client, home.x, home.z);
		}
	}

	/**
	 * Trims the text, turns every comma into a dot and parses a double, so " 12,5 " gives 12.5;
	 * blank or unparsable input throws BAD_COORDINATE.
	 */
	private static double parseF3Coordinate(String raw) throws CommandSyntaxException {
		if (raw == null || raw.isBlank()) {
			throw BAD_COORDINATE.create();
		}
		String t = raw.trim().replace(',', '.');
		try {
			return Double.parseDouble(t);
		} catch (NumberFormatException ex) {
			throw BAD_COORDINATE.create();
		}
	}

	public static void applyConfiguredLanguage(class_310 client) {
		if (client == null || client.field_1690 == null) {
			return;
		}
		String wanted = GpsConfig.normalizeLanguage(GpsConfig.get().language);
		class_1076 languageManager = client.method_1526();
		String current = languageManager.method_4669();
		boolean sameCurrent = current != null && wanted.equalsIgnoreCase(current);
		// Returns early only when the language manager's current code matches case-insensitively
		// and field_1883 matches exactly; otherwise the option is written and method_1640,
		// method_4667 and method_1521 run in that order.
		if (sameCurrent && wanted.equals(client.field_1690.field_1883)) {
			return;
		}
		client.field_1690.field_1883 = wanted;
		client.field_1690.method_1640();
		languageManager.method_4667(wanted);
		client.method_1521();
	}

	private static void applyPathResult(
		class_310 client,
		PathfindOutcome outcome,
		Throwable error,
		boolean notifyUser) {
		if (client.field_1724 == null) {
			return;
		}
		// An error is logged and keeps the current goal and path; the user is told only when
		// notifyUser is set.
		if (error != null) {
			LOGGER.warn("Échec du calcul de chemin", error);
			if (notifyUser) {
				GpsMessages.feedback("gps.path.error");
			}
			return;
		}
		// Only user-started searches clear the goal on failure, so a failed background refresh
		// keeps the old route visible.
		if (outcome == null || !outcome.success()) {
			if (notifyUser) {
				GpsMessages.feedback("gps.path.none");
				GpsPathState.clear();
				GpsNoGpsSignSuppressor.clearState();
			}
			return;
		}
		List<class_2338> path = outcome.path();
		// Any successful outcome replaces the stored path, approximate or not.
		GpsPathState.setPath(path);
		if (notifyUser) {
			if (outcome.approximate()) {
				GpsMessages.feedback("gps.path.approximate", path.size());
			} else {
				class_2338 end = path.get(path.size() - 1);
				boolean atGoal;
				// With a goal Y the last node must share x and z and lie within 3 blocks
				// vertically: goal Y 64 with end Y 67 is ready, end Y 68 is partial.
				if (GpsPathState.hasGoalY()) {
					int gy = GpsPathState.getGoalY();
					atGoal = end.method_10263() == GpsPathState.getGoalX()
						&& end.method_10260() == GpsPathState.getGoalZ()
						&& Math.abs(end.method_10264() - gy) <= 3;
				} else {
					atGoal = end.method_10263() == GpsPathState.getGoalX() && end.method_10260() == GpsPathState.getGoalZ();
				}
				if (outcome.partial() || !atGoal) {
					GpsMessages.feedback("gps.path.partial", path.size());
				} else {
					GpsMessages.feedback("gps.path.ready", path.size());
				}
			}
		}
	}
}
