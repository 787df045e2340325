/*
 * Mirrors the mod's stored homes into Xaero minimap waypoint sets using reflection only, so no
 * Xaero type is referenced at compile time. requestSync sets the shared pending flag and resets
 * the retry counters. On each call, tick then runs trySync, which finds Xaero's waypoints manager,
 * strips every waypoint carrying the ⌂ symbol from the current set, re-adds one waypoint per home
 * whose dimension matches the Xaero container's sub-name, and saves. clearOurWaypointsFromXaero
 * does only the removal, but across the worlds and sets it can reach. Most lookups try several
 * method and field names in turn, and static flags keep the first failure at warn level and later
 * ones at debug.
 */
package com.dratara.client.integration;

import com.dratara.client.config.GpsConfig;
import com.dratara.client.home.GpsHomeStore;
import com.dratara.client.home.GpsWorldScope;
import com.dratara.client.home.StoredHome;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2902;
import net.minecraft.class_2960;
import net.minecraft.class_310;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Injecte les homes du mod dans les waypoints Xaero courants (même dimension / carte que le client).
 * <p>
 * API interne Xaero : peut casser si Xaero change ses classes (réflexion). Le premier échec est signalé en warning,
 * les suivants en debug.
 */
public final class GpsXaeroHomesSync {
    private static final Logger LOGGER = LoggerFactory.getLogger("gps-xaero");
    /** Marqueur pour identifier les waypoints créés par le mod */
    private static final String WAYPOINT_SYMBOL = "⌂";
    /**
     * Passed as the color argument of every waypoint built in trySync and not read anywhere else.
     */
    private static final int WAYPOINT_COLOR = -680437;

    /**
     * Set by requestSync and cleared by tick on success, on giving up, or when the option is off.
     * It is volatile, so a write from any thread is visible to the next tick call.
     */
    private static volatile boolean pending;
    /**
     * Number of tick calls still to skip before the next attempt. It is set to 25 after each
     * failure and reset to 0 by requestSync.
     */
    private static int idleTicksUntilRetry;
    /**
     * Consecutive failed attempts since the last requestSync or success. tick gives up once this
     * exceeds 120.
     */
    private static int syncFailures;
    /**
     * Limits the "manager not found" warning to once per failure streak. trySync clears it after a
     * successful sync.
     */
    private static boolean loggedWaypointsManagerProbe;
    /**
     * Plays the same one-shot role for the detailed stack-trace warning in trySync's catch block.
     */
    private static boolean loggedSyncFailureDetail;

    private GpsXaeroHomesSync() {}

    /**
     * True when either of the two mod ids is loaded. Every public entry point checks this before
     * making any reflective call.
     */
    public static boolean isXaeroPresent() {
        FabricLoader fl = FabricLoader.getInstance();
        return fl.isModLoaded("xaerominimap") || fl.isModLoaded("xaerominimapfair");
    }

    /** Planifie une synchronisation Xaero si la synchro automatique est active et Xaero installé. */
    public static void requestSync() {
        // Without Xaero, or with the option off, nothing is scheduled and the counters keep their
        // current values.
        if (!isXaeroPresent()) {
            return;
        }
        if (!GpsConfig.get().syncHomesToXaero) {
            return;
        }
        // Resetting both counters gives a fresh budget of 121 attempts and makes the very next
        // tick try at once.
        pending = true;
        idleTicksUntilRetry = 0;
        syncFailures = 0;
    }

    /**
     * Retire de la session Xaero courante tous les waypoints portant le symbole du mod (⌂).
     * À appeler quand la synchro est désactivée.
     * Les waypoints créés à la main par le joueur (autre symbole) ne sont pas touchés.
     */
    public static void clearOurWaypointsFromXaero(class_310 client) {
        // The work is deferred through client.execute, and every Throwable is caught inside the
        // lambda. A Xaero mismatch therefore only logs a warning and never reaches the caller.
        if (!isXaeroPresent() || client == null) {
            return;
        }
        client.execute(() -> {
            try {
                clearOurWaypointsFromXaeroInner(client);
            } catch (Throwable t) {
                LOGGER.warn("Impossible de retirer les waypoints GPS de Xaero", t);
            }
        });
    }

    private static void clearOurWaypointsFromXaeroInner(class_310 client) throws Exception {
        // With no world loaded there is nothing to clean, so the method returns without error.
        // syncScope runs before any Xaero access, in the same order as in trySync.
        if (client.field_1687 == null) {
            return;
        }
        GpsHomeStore.syncScope(client);
        Class<?> sessionClz = Class.forName("xaero.common.XaeroMinimapSession");
        Object session = sessionClz.getMethod("getCurrentSession").invoke(null);
        if (session == null) {
            return;
        }
        Object mgr = resolveWaypointsManager(session);
        if (mgr == null) {
            return;
        }
        // A save happens only when at least one set reported being processed, so a sweep that
        // reaches no set writes nothing.
        boolean any = removeOurWaypointsFromAllKnownSets(mgr);
        if (any) {
            persistWaypointChanges(mgr);
            LOGGER.debug("Waypoints GPS retirés de Xaero (synchro désactivée).");
        }
    }

    // ─── Suppression de TOUS les waypoints GPS ──────────────────────────────

    /**
     * Parcourt toutes les sets de minimap connues (par monde/jeu) et retire les waypoints
     * portant notre symbole ⌂. Tente d'abord une approche multi-world via le WorldManager
     * (container root + monde courant), puis retombe sur les sets du jeu courant si l'API
     * interne de Xaero diffère.
     */
    private static boolean removeOurWaypointsFromAllKnownSets(Object worldManager) throws Exception {
        // touched ORs the results of stripOurWaypointsFromMinimapWorld over every world of every
        // root. The current world is consulted only when no root world reported a processed set.
        boolean touched = false;
        try {
            // Tente l'API "roots → world containers → minimap worlds → waypoint sets"
            Method getRoots = worldManager.getClass().getMethod("getRootContainers");
            Object rootsObj = getRoots.invoke(worldManager);
            if (rootsObj instanceof Iterable<?> roots) {
                for (Object root : roots) {
                    Method getWorlds = root.getClass().getMethod("getAllWorldsIterable");
                    Object worldsObj = getWorlds.invoke(root);
                    if (worldsObj instanceof Iterable<?> worlds) {
                        for (Object world : worlds) {
                            touched |= stripOurWaypointsFromMinimapWorld(world);
                        }
                    }
                }
                // Rien retiré via les roots : retombe sur le monde courant
                if (!touched) {
                    Object cw = worldManager.getClass().getMethod("getCurrentWorld").invoke(worldManager);
                    if (cw != null) {
                        touched = stripOurWaypointsFromMinimapWorld(cw);
                    }
                }
                return touched;
            }
        } catch (NoSuchMethodException ignored) {
            // Certaines versions de Xaero n'exposent pas getRootContainers → retombe sur l'API courante
        }
        // This is reached when getRootContainers is absent, when any root lacks
        // getAllWorldsIterable (the same catch handles it), or when getRootContainers returns a
        // non-Iterable. In those cases any result from roots already walked is discarded, and only
        // the current world counts.
        Object cw = worldManager.getClass().getMethod("getCurrentWorld").invoke(worldManager);
        if (cw != null) {
            return stripOurWaypointsFromMinimapWorld(cw);
        }
        return false;
    }

    /**
     * Dans un MinimapWorld Xaero, itère toutes les waypoint sets (par dimension) ;
     * fallback sur la set courante si l'API ne l'expose pas.
     */
    private static boolean stripOurWaypointsFromMinimapWorld(Object minimapWorld) {
        // Three strategies run in order, and each returns as soon as it reaches a set: every set
        // from getIterableWaypointSets, then the current set via invokeCurrentWaypointSet, then
        // getCurrentSet called directly.
        boolean touched = false;
        // 1) Itère toutes les sets via getIterableWaypointSets()
        try {
            Method getSets = minimapWorld.getClass().getMethod("getIterableWaypointSets");
            Object setsObj = getSets.invoke(minimapWorld);
            if (setsObj instanceof Iterable<?> sets) {
                boolean sawAnySet = false;
                for (Object set : sets) {
                    sawAnySet = true;
                    try {
                        removeOurWaypoints(set);
                        // touched becomes true when removeOurWaypoints finishes on a set without
                        // throwing, whether or not it removed anything. A set that throws is
                        // logged at debug and the loop moves on.
                        touched = true;
                    } catch (Throwable t) {
                        LOGGER.debug("Retrait waypoints GPS dans un set Xaero : {}", t.toString());
                    }
                }
                // An empty iterable is treated like a missing method and falls through to the
                // current-set strategies.
                if (sawAnySet) {
                    return touched;
                }
            }
        } catch (ReflectiveOperationException ignored) { }

        // 2) Fallback : set du monde/dimension courant(e) du jeu
        try {
            Object set = invokeCurrentWaypointSet(minimapWorld);
            if (set != null) {
                removeOurWaypoints(set);
                return true;
            }
        } catch (Throwable t) {
            LOGGER.debug("Retrait waypoints GPS (jeu courant seul) : {}", t.toString());
        }

        // 3) Dernier recours : getCurrentSet()
        try {
            // A missing getCurrentSet yields false silently. Any other failure is logged at debug
            // and also yields false.
            Method getCs = minimapWorld.getClass().getMethod("getCurrentSet");
            Object set = getCs.invoke(minimapWorld);
            if (set == null) {
                return false;
            }
            removeOurWaypoints(set);
            return true;
        } catch (ReflectiveOperationException ignored) {
            return false;
        } catch (Exception e) {
            LOGGER.debug("Retrait waypoints GPS (getCurrentSet) : {}", e.toString());
            return false;
        }
    }

    /**
     * Driven call by call: nothing happens until pending is set, field_1724 is non-null and the
     * idle countdown is zero. Example: an attempt that keeps failing repeats every 26 calls (25
     * skipped plus the attempt). On the 121st failure, syncFailures exceeds 120 and pending is
     * dropped, 3121 calls after the first try.
     */
    public static void tick(class_310 client) {
        if (!pending || !isXaeroPresent()) {
            return;
        }
        // Turning the option off while a sync is pending cancels it instead of waiting.
        if (!GpsConfig.get().syncHomesToXaero) {
            pending = false;
            return;
        }
        if (client.field_1724 == null) {
            return;
        }
        if (idleTicksUntilRetry > 0) {
            idleTicksUntilRetry--;
            return;
        }
        boolean ok = trySync(client);
        if (!ok) {
            // Only failures arm the countdown. Success clears pending and the counter, so a later
            // requestSync starts clean.
            idleTicksUntilRetry = 25;
            if (++syncFailures > 120) {
                pending = false;
                LOGGER.debug("Abandon sync Xaero après plusieurs échecs (carte pas prête ?).");
            }
        } else {
            pending = false;
            syncFailures = 0;
        }
    }

    /**
     * Returns true when the sync finished or must not be retried, and false to ask tick for
     * another attempt.
     */
    static boolean trySync(class_310 client) {
        try {
            if (client.field_1687 == null || client.field_1724 == null) {
                return false;
            }
            GpsHomeStore.syncScope(client);
            // A scope that is not persistable counts as a failure. tick then keeps retrying until
            // the scope changes or the 121-failure budget runs out.
            if (!GpsWorldScope.isPersistable(GpsHomeStore.getActiveScope())) {
                // Scope non persistable : pas de synchro
                return false;
            }

            // Each Xaero step below returns false on a null result, which lets tick retry once
            // Xaero's world is ready.
            Class<?> sessionClz = Class.forName("xaero.common.XaeroMinimapSession");
            Method getSession = sessionClz.getMethod("getCurrentSession");
            Object session = getSession.invoke(null);
            if (session == null) {
                return false;
            }

            Object mgr = resolveWaypointsManager(session);
            if (mgr == null) {
                return false;
            }
            Method getCw = mgr.getClass().getMethod("getCurrentWorld");
            Object currentWorld = getCw.invoke(mgr);
            if (currentWorld == null) {
                return false;
            }
            Object container = invokeGetter(currentWorld, "getContainer", "container");
            if (container == null) {
                return false;
            }
            // Home dimension ids are compared against the container's sub-name. Without a sub-name
            // no home can match, so the attempt fails.
            String subName = readSubName(container);
            if (subName == null) {
                return false;
            }

            Object waypointSet = invokeCurrentWaypointSet(currentWorld);
            if (waypointSet == null) {
                return false;
            }

            // Old ⌂ waypoints are removed before homes are re-added, so repeated syncs rebuild the
            // set rather than duplicating entries. A home no longer in the snapshot also
            // disappears from Xaero here.
            removeOurWaypoints(waypointSet);

            Map<String, StoredHome> homes = GpsHomeStore.snapshot();
            int added = 0;
            // Only homes whose dimensionId matches subName are added. The map key becomes the
            // waypoint name and y comes from resolveFeetY. A null from newWaypoint is skipped and
            // not counted.
            for (Map.Entry<String, StoredHome> e : homes.entrySet()) {
                StoredHome h = e.getValue();
                if (!dimensionsMatch(subName, h.dimensionId)) {
                    continue;
                }
                int y = resolveFeetY(client, h);
                Object wp = newWaypoint(h.x, y, h.z, e.getKey(), WAYPOINT_SYMBOL, WAYPOINT_COLOR);
                if (wp != null) {
                    addWaypoint(waypointSet, wp);
                    added++;
                }
            }
            // The info-level log fires only when homes exist but none was added, which points to a
            // dimension mismatch or an unrecognised constructor.
            if (added == 0 && !homes.isEmpty()) {
                LOGGER.info(
                        "Xaero : {} home(s) enregistrées, 0 ajoutées (dimension monde Xaero « {} » peut ne pas correspondre aux homes ; ou constr. Waypoint changée — voir log si erreurs).",
                        homes.size(),
                        subName);
            } else {
                LOGGER.debug("Xaero : {} waypoint(s) GPS synchronisées (dimension Xaero={}).", added, subName);
            }
            // Saving runs even when nothing was added, so that the removals are written too.
            persistWaypointChanges(mgr);
            // A full success re-arms both one-shot warnings.
            loggedSyncFailureDetail = false;
            loggedWaypointsManagerProbe = false;
            return true;
        } catch (ClassNotFoundException e) {
            LOGGER.warn("Version Xaero incompatible (classes manquantes). Mettre à jour Xaero ou GPS. {}", e.getMessage());
            return true;
        } catch (Throwable t) {
            if (!loggedSyncFailureDetail) {
                loggedSyncFailureDetail = true;
                LOGGER.warn("Sync waypoints Xaero GPS échouée (les prochains échecs seront en debug)", t);
            } else {
                LOGGER.debug("Sync Xaero : {}", t.toString());
            }
            return false;
        }
    }

    /** Trouve l’API {@code WaypointsManager} ({@code getCurrentWorld}) depuis divers types de session / instance Xaero. */
    private static Object resolveWaypointsManager(Object session) {
        // Chemin getMinimapProcessor().getSession().getWorldManager()
        Object fromProcessor = resolveWorldManagerViaMinimapProcessor(session);
        // The first non-null result wins: the processor chain, then a search on the session
        // itself, then a search in the session's xaero.* sub-objects, then
        // XaeroMinimap.getInstance(). Only the processor-chain result is accepted without the
        // hasWaypointsManagerShape check the other three apply.
        if (fromProcessor != null) {
            return fromProcessor;
        }
        Object fromSession = resolveWaypointsManagerFromObject(session);
        if (fromSession != null) {
            return fromSession;
        }
        Object fromNested = resolveWaypointsManagerViaNestedSession(session);
        if (fromNested != null) {
            return fromNested;
        }
        Object fromMinimap = resolveWaypointsManagerFromMinimap();
        if (fromMinimap != null) {
            return fromMinimap;
        }
        if (!loggedWaypointsManagerProbe) {
            loggedWaypointsManagerProbe = true;
            LOGGER.warn(
                    "GPS/Xaero : WaypointsManager introuvable (session {} et XaeroMinimap.getInstance()) — version {} peut avoir renommé l’API interne.",
                    session.getClass().getSimpleName(),
                    FabricLoader.getInstance().getModContainer("xaerominimap").map(c -> c.getMetadata().getVersion().getFriendlyString()).orElse("?"));
        }
        return null;
    }

    /**
     * Remonte {@code getMinimapProcessor().getSession().getWorldManager()} pour obtenir le gestionnaire de mondes
     * (getCurrentWorld() / getCurrentSet()).
     */
    private static Object resolveWorldManagerViaMinimapProcessor(Object xaeroMinimapSession) {
        // Any missing method or null along the chain yields null, logged at debug, so the caller
        // moves on to its next strategy.
        try {
            Method getMp = xaeroMinimapSession.getClass().getMethod("getMinimapProcessor");
            Object proc = getMp.invoke(xaeroMinimapSession);
            if (proc == null) {
                return null;
            }
            Method getMs = proc.getClass().getMethod("getSession");
            Object minimapSession = getMs.invoke(proc);
            if (minimapSession == null) {
                return null;
            }
            Method getWm = minimapSession.getClass().getMethod("getWorldManager");
            Object wm = getWm.invoke(minimapSession);
            if (wm == null) {
                return null;
            }
            LOGGER.debug("Gestionnaire monde Xaero (MinimapWorldManager) via getMinimapProcessor().");
            return wm;
        } catch (Throwable t) {
            LOGGER.debug("resolveWorldManagerViaMinimapProcessor : {}", t.toString());
            return null;
        }
    }

    /** Set courante : getCurrentSet, sinon getCurrentWaypointSet. */
    private static Object invokeCurrentWaypointSet(Object currentWorld) throws Exception {
        // getCurrentSet is preferred, and getCurrentWaypointSet is tried only when the first
        // method does not exist. Other exceptions propagate to the caller.
        try {
            return currentWorld.getClass().getMethod("getCurrentSet").invoke(currentWorld);
        } catch (NoSuchMethodException e) {
            return currentWorld.getClass().getMethod("getCurrentWaypointSet").invoke(currentWorld);
        }
    }

    /** Accepte un objet si getCurrentWorld() renvoie un monde sur lequel on appelle getCurrentSet() ou getCurrentWaypointSet(). */
    private static boolean hasWaypointsManagerShape(Object o) {
        // The probe actually invokes getCurrentWorld. A candidate whose world is null at that
        // moment is rejected even if it has the right methods, and any exception also means
        // rejection.
        if (o == null) {
            return false;
        }
        try {
            Method getCw = o.getClass().getMethod("getCurrentWorld");
            Object world = getCw.invoke(o);
            if (world == null) {
                return false;
            }
            try {
                world.getClass().getMethod("getCurrentSet");
                return true;
            } catch (NoSuchMethodException e) {
                world.getClass().getMethod("getCurrentWaypointSet");
                return true;
            }
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Cherche le {@code WaypointsManager} sur le conteneur Xaero (getter ou champ, même non public).
     */
    private static Object findWaypointsManagerInHolder(Object holder) {
        // Three passes, each walking the class and all its superclasses so non-public and
        // inherited members are seen. They check the two named getters, then any zero-argument
        // getter returning an xaero.* type, then fields typed xaero.* or named like a waypoint
        // manager. Every candidate is read and kept only if hasWaypointsManagerShape accepts it.
        String[] names = {"getWaypointsManager", "getWaypointManager"};
        for (String n : names) {
            for (Class<?> c = holder.getClass(); c != null; c = c.getSuperclass()) {
                try {
                    Method m = c.getDeclaredMethod(n);
                    m.setAccessible(true);
                    Object r = m.invoke(holder);
                    // continue moves on to the superclass, so a subclass getter returning the
                    // wrong object does not hide a matching one declared higher up.
                    if (!hasWaypointsManagerShape(r)) {
                        continue;
                    }
                    return r;
                } catch (ReflectiveOperationException ignored) {
                    // suivant
                }
            }
        }
        // Tout getter sans argument renvoyant un type xaero.*
        for (Class<?> c = holder.getClass(); c != null; c = c.getSuperclass()) {
            // Each qualifying getter is actually invoked. A throw or a rejected result just moves
            // on to the next method.
            for (Method m : c.getDeclaredMethods()) {
                if (m.getParameterCount() != 0) {
                    continue;
                }
                Class<?> rt = m.getReturnType();
                if (rt.isPrimitive() || rt == void.class) {
                    continue;
                }
                if (!rt.getName().startsWith("xaero.")) {
                    continue;
                }
                try {
                    m.setAccessible(true);
                    Object r = m.invoke(holder);
                    if (!hasWaypointsManagerShape(r)) {
                        continue;
                    }
                    LOGGER.debug("Gestionnaire waypoints Xaero détecté via {}.{}()", c.getSimpleName(), m.getName());
                    return r;
                } catch (Throwable ignored) {
                    // suivant
                }
            }
        }
        // Champs de type xaero.* ou dont le nom évoque les waypoints
        for (Class<?> c = holder.getClass(); c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                Class<?> ft = f.getType();
                if (ft.isPrimitive()) {
                    continue;
                }
                String fn = f.getName().toLowerCase(Locale.ROOT);
                String tn = ft.getName();
                // Example: a field named wpManager with a non-xaero type still qualifies, because
                // its lowercased name contains wpmanager.
                if (!tn.startsWith("xaero.") && !fn.contains("waypoint") && !fn.contains("wpmanager")) {
                    continue;
                }
                try {
                    f.setAccessible(true);
                    Object r = f.get(holder);
                    if (!hasWaypointsManagerShape(r)) {
                        continue;
                    }
                    return r;
                } catch (Throwable ignored) {
                    // suivant
                }
            }
        }
        return null;
    }

    /**
     * Delegates unchanged to findWaypointsManagerInHolder. It is used both on the session and on
     * the XaeroMinimap instance.
     */
    private static Object resolveWaypointsManagerFromObject(Object holder) {
        return findWaypointsManagerInHolder(holder);
    }

    /**
     * Cherche le WaypointsManager dans les sous-objets xaero.* renvoyés par les getters sans argument de {@code session}.
     */
    private static Object resolveWaypointsManagerViaNestedSession(Object session) {
        // Searches one level deep. Each zero-argument getter returning an xaero.* type (String
        // excluded) is invoked, and its result is searched with findWaypointsManagerInHolder. A
        // getter that returns the session itself is skipped, so the same object is not searched
        // twice.
        for (Class<?> c = session.getClass(); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getParameterCount() != 0) {
                    continue;
                }
                Class<?> rt = m.getReturnType();
                if (rt.isPrimitive() || rt == void.class || rt == String.class) {
                    continue;
                }
                if (!rt.getName().startsWith("xaero.")) {
                    continue;
                }
                try {
                    m.setAccessible(true);
                    Object sub = m.invoke(session);
                    if (sub == null || sub == session) {
                        continue;
                    }
                    Object wpm = findWaypointsManagerInHolder(sub);
                    if (wpm == null) {
                        continue;
                    }
                    LOGGER.debug("WaypointsManager trouvé via sous-objet {} → {}", m.getName(), rt.getSimpleName());
                    return wpm;
                } catch (Throwable ignored) {
                    // suivant
                }
            }
        }
        return null;
    }

    /** Secours : cherche le WaypointsManager depuis XaeroMinimap.getInstance(). */
    private static Object resolveWaypointsManagerFromMinimap() {
        // Last resort when nothing reachable from the session qualifies. Any failure, including a
        // missing class, yields null and is logged at debug.
        try {
            Class<?> minimapClz = Class.forName("xaero.minimap.XaeroMinimap");
            Object inst = minimapClz.getMethod("getInstance").invoke(null);
            if (inst == null) {
                return null;
            }
            return resolveWaypointsManagerFromObject(inst);
        } catch (Throwable t) {
            LOGGER.debug("Secours XaeroMinimap.getInstance : {}", t.toString());
            return null;
        }
    }

    /**
     * Height comes first from the stored feet Y. If there is none, it uses method_8624 with
     * class_2902.class_2903.field_13203 at the home's x and z, when the home is in the loaded
     * world's dimension and method_22340 accepts its column. Otherwise it is the constant 64.
     */
    private static int resolveFeetY(class_310 client, StoredHome h) {
        if (h.feetY().isPresent()) {
            return h.feetY().getAsInt();
        }
        class_1937 w = client.field_1687;
        if (w != null && dimensionsMatch(worldDimensionId(w), h.dimensionId)) {
            class_2338 col = new class_2338(h.x, w.method_31607(), h.z);
            if (w.method_22340(col)) {
                return w.method_8624(class_2902.class_2903.field_13203, h.x, h.z);
            }
        }
        return 64;
    }

    /**
     * Builds the key that dimensionsMatch compares, taken from the world's
     * method_27983().method_29177() as a string.
     */
    private static String worldDimensionId(class_1937 w) {
        return w.method_27983().method_29177().toString();
    }

    /**
     * Comparaison souple : égalité exacte, égalité sans préfixe {@code minecraft:}, ou même identifiant une fois parsé.
     */
    private static boolean dimensionsMatch(String xaeroSubName, String homeDimensionId) {
        // Three checks run from strict to loose, and null on either side never matches. Example:
        // Xaero sub-name "overworld" and home id "minecraft:overworld" fail exact equality, but
        // both normalize to "overworld" and match.
        if (xaeroSubName == null || homeDimensionId == null) {
            return false;
        }
        if (xaeroSubName.equals(homeDimensionId)) {
            return true;
        }
        String h = normalizeDimKey(homeDimensionId);
        String x = normalizeDimKey(xaeroSubName);
        if (h.equals(x)) {
            return true;
        }
        // The last check compares the identifiers returned by parseLooseDimensionId. A null from
        // either side means no match.
        class_2960 xa = parseLooseDimensionId(xaeroSubName);
        class_2960 hm = parseLooseDimensionId(homeDimensionId);
        return xa != null && hm != null && xa.equals(hm);
    }

    /**
     * Tries method_12829 on the raw string. When that returns null and the trimmed text has no
     * colon, it retries with the minecraft: prefix; otherwise the result is null.
     */
    private static class_2960 parseLooseDimensionId(String raw) {
        class_2960 id = class_2960.method_12829(raw);
        if (id != null) {
            return id;
        }
        String t = raw.trim();
        if (!t.contains(":")) {
            return class_2960.method_12829("minecraft:" + t);
        }
        return null;
    }

    /**
     * Trims the text and drops a leading minecraft: prefix. A null input becomes the empty string,
     * although dimensionsMatch has already rejected nulls.
     */
    private static String normalizeDimKey(String raw) {
        if (raw == null) {
            return "";
        }
        String t = raw.trim();
        if (t.startsWith("minecraft:")) {
            return t.substring("minecraft:".length());
        }
        return t;
    }

    /**
     * Tries the public getter first. When it is absent, reads the named field from the class
     * hierarchy through findField, which throws if neither exists.
     */
    private static Object invokeGetter(Object target, String methodName, String fieldName) throws Exception {
        try {
            Method m = target.getClass().getMethod(methodName);
            return m.invoke(target);
        } catch (NoSuchMethodException e) {
            Field f = findField(target.getClass(), fieldName);
            f.setAccessible(true);
            return f.get(target);
        }
    }

    /**
     * Walks from c up through its superclasses and returns the first declared field with that
     * name, public or not. Throws NoSuchFieldException carrying the name when the whole hierarchy
     * has none.
     */
    private static Field findField(Class<?> c, String name) throws NoSuchFieldException {
        Class<?> k = c;
        while (k != null) {
            try {
                return k.getDeclaredField(name);
            } catch (NoSuchFieldException ignored) {
                k = k.getSuperclass();
            }
        }
        throw new NoSuchFieldException(name);
    }

    /**
     * Reads getSubName, or else the subName field. A value that is not a String throws
     * ClassCastException, which trySync catches as an ordinary failure.
     */
    private static String readSubName(Object container) throws Exception {
        try {
            Method m = container.getClass().getMethod("getSubName");
            return (String) m.invoke(container);
        } catch (NoSuchMethodException e) {
            Field f = findField(container.getClass(), "subName");
            f.setAccessible(true);
            return (String) f.get(container);
        }
    }

    /**
     * A waypoint is recognised as ours by its symbol alone, so any waypoint whose symbol equals ⌂
     * is removed, including one a player made with that symbol. Matches are collected first so the
     * set is not changed during its own iteration, and unreadable waypoints are skipped.
     */
    private static void removeOurWaypoints(Object waypointSet) throws Exception {
        ArrayList<Object> ours = new ArrayList<>();
        for (Object wp : waypointIterable(waypointSet)) {
            try {
                String sym = readWaypointSymbol(wp);
                if (WAYPOINT_SYMBOL.equals(sym)) {
                    ours.add(wp);
                }
            } catch (Throwable ignored) {
                // Waypoint illisible : ne pas bloquer le nettoyage
            }
        }
        if (ours.isEmpty()) {
            return;
        }
        // Removal strategies run in order: removeAll on the backing collection, then
        // remove(Waypoint), then any public one-argument remove. If all fail, an
        // IllegalStateException tells callers the set could not be cleaned.
        Object listObj = waypointCollectionOrNull(waypointSet);
        if (listObj instanceof Collection<?> coll) {
            coll.removeAll(ours);
            return;
        }
        try {
            Method remove = waypointSet.getClass().getMethod("remove", Class.forName("xaero.common.minimap.waypoints.Waypoint"));
            for (Object wp : ours) {
                remove.invoke(waypointSet, wp);
            }
            return;
        } catch (NoSuchMethodException | ClassNotFoundException ignored) {
            // essai suivant
        }
        // The first overload that accepts every waypoint ends the method. One that throws partway
        // leaves its earlier removals in place, and the next overload is tried.
        for (Method m : waypointSet.getClass().getMethods()) {
            if (!"remove".equals(m.getName()) || m.getParameterCount() != 1) {
                continue;
            }
            try {
                for (Object wp : ours) {
                    m.invoke(waypointSet, wp);
                }
                return;
            } catch (ReflectiveOperationException ignored) {
                // essai méthode suivante
            }
        }
        throw new IllegalStateException("impossible de retirer des waypoints Xaero");
    }

    /**
     * Prefers the backing collection from waypointCollectionOrNull, then the result of
     * getWaypoints. Throws when neither yields an Iterable, which callers treat as a failed set.
     */
    private static Iterable<?> waypointIterable(Object waypointSet) throws Exception {
        Object listObj = waypointCollectionOrNull(waypointSet);
        if (listObj instanceof Iterable<?> i) {
            return i;
        }
        try {
            Method m = waypointSet.getClass().getMethod("getWaypoints");
            Object r = m.invoke(waypointSet);
            if (r instanceof Iterable<?> i1) {
                return i1;
            }
        } catch (NoSuchMethodException ignored) {
            // ni getList ni getWaypoints
        }
        throw new IllegalStateException("waypoint list / getWaypoints");
    }

    /**
     * Returns getList(), or the list field found up the hierarchy, or null when neither exists.
     * The type is not checked here, so callers test it themselves.
     */
    private static Object waypointCollectionOrNull(Object waypointSet) throws Exception {
        try {
            Method m = waypointSet.getClass().getMethod("getList");
            return m.invoke(waypointSet);
        } catch (NoSuchMethodException e) {
            try {
                Field f = findField(waypointSet.getClass(), "list");
                f.setAccessible(true);
                return f.get(waypointSet);
            } catch (NoSuchFieldException ignored) {
                return null;
            }
        }
    }

    /**
     * Follows the same getter-then-field pattern as readSubName, using getSymbol and the symbol
     * field.
     */
    private static String readWaypointSymbol(Object waypoint) throws Exception {
        try {
            Method m = waypoint.getClass().getMethod("getSymbol");
            return (String) m.invoke(waypoint);
        } catch (NoSuchMethodException e) {
            Field f = findField(waypoint.getClass(), "symbol");
            f.setAccessible(true);
            return (String) f.get(waypoint);
        }
    }

    /**
     * When the backing object is a List, the waypoint is appended directly. Otherwise
     * add(Waypoint) is tried, then add(Waypoint, boolean) with false.
     */
    private static void addWaypoint(Object waypointSet, Object waypoint) throws Exception {
        Object list = waypointCollectionOrNull(waypointSet);
        if (list instanceof List<?> lst) {
            @SuppressWarnings("unchecked")
            List<Object> raw = (List<Object>) lst;
            raw.add(waypoint);
            return;
        }
        Class<?> wpClz = Class.forName("xaero.common.minimap.waypoints.Waypoint");
        try {
            Method add = waypointSet.getClass().getMethod("add", wpClz);
            add.invoke(waypointSet, waypoint);
        } catch (NoSuchMethodException e) {
            Method add = waypointSet.getClass().getMethod("add", wpClz, boolean.class);
            add.invoke(waypointSet, waypoint, false);
        }
    }

    /**
     * Scans the public constructors of Xaero's Waypoint and uses the first, in getConstructors
     * order, that fits an 8-, 7- or 6-argument shape of x, y, z, two Strings and ints. Extra
     * arguments are filled with 0 and false. Returns null with a warning when none fits or
     * construction throws, and trySync then skips that home.
     */
    private static Object newWaypoint(int x, int y, int z, String name, String symbol, int color) {
        try {
            Class<?> wClz = Class.forName("xaero.common.minimap.waypoints.Waypoint");
            for (Constructor<?> c : wClz.getConstructors()) {
                Class<?>[] p = c.getParameterTypes();
                if (p.length == 8
                        && p[0] == int.class
                        && p[1] == int.class
                        && p[2] == int.class
                        && p[3] == String.class
                        && p[4] == String.class
                        && p[5] == int.class
                        && p[6] == int.class
                        && (p[7] == boolean.class || p[7] == Boolean.class)) {
                    return c.newInstance(x, y, z, name, symbol, color, 0, false);
                }
                if (p.length == 7
                        && p[0] == int.class
                        && p[1] == int.class
                        && p[2] == int.class
                        && p[3] == String.class
                        && p[4] == String.class
                        && p[5] == int.class
                        && p[6] == int.class) {
                    return c.newInstance(x, y, z, name, symbol, color, 0);
                }
                if (p.length == 6
                        && p[0] == int.class
                        && p[1] == int.class
                        && p[2] == int.class
                        && p[3] == String.class
                        && p[4] == String.class
                        && p[5] == int.class) {
                    return c.newInstance(x, y, z, name, symbol, color);
                }
            }
            LOGGER.warn("Aucun constructeur Waypoint Xaero (6–8 params xyz,String,String,int…) reconnu ; mettre à jour GPS.");
            return null;
        } catch (Throwable t) {
            LOGGER.warn("Impossible de construire un Waypoint Xaero", t);
        }
        return null;
    }

    /**
     * Tries the session-based saveAllWorlds chain first. Only a missing method or class falls back
     * to saveAllWaypointsLegacy; any other exception propagates to the caller's handler.
     */
    private static void persistWaypointChanges(Object waypointsManager) throws Exception {
        // worldManagerIO.saveAllWorlds(minimapSession) depuis getCurrentSession()
        try {
            Class<?> sessClz = Class.forName("xaero.common.XaeroMinimapSession");
            Object xaeroSession = sessClz.getMethod("getCurrentSession").invoke(null);
            Object proc = xaeroSession.getClass().getMethod("getMinimapProcessor").invoke(xaeroSession);
            Object minimapSession = proc.getClass().getMethod("getSession").invoke(proc);
            Object io = minimapSession.getClass().getMethod("getWorldManagerIO").invoke(minimapSession);
            Class<?> msClz = Class.forName("xaero.hud.minimap.module.MinimapSession");
            Method saveAll = io.getClass().getMethod("saveAllWorlds", msClz);
            saveAll.invoke(io, minimapSession);
            return;
        } catch (NoSuchMethodException | ClassNotFoundException ignored) {
            // Sinon : getInstance().getSettings().saveAllWaypoints(waypointsManager)
        }
        saveAllWaypointsLegacy(waypointsManager);
    }

    /**
     * Returns silently when getInstance gives null. Otherwise it calls the first public
     * one-argument saveAllWaypoints on the settings whose parameter type accepts this manager.
     * Throws NoSuchMethodException when no such method exists.
     */
    private static void saveAllWaypointsLegacy(Object waypointsManager) throws Exception {
        Class<?> minimapClz = Class.forName("xaero.minimap.XaeroMinimap");
        Method getInst = minimapClz.getMethod("getInstance");
        Object inst = getInst.invoke(null);
        if (inst == null) {
            return;
        }
        Object settings = inst.getClass().getMethod("getSettings").invoke(inst);
        Method found = null;
        for (Method m : settings.getClass().getMethods()) {
            if ("saveAllWaypoints".equals(m.getName()) && m.getParameterCount() == 1) {
                if (m.getParameterTypes()[0].isInstance(waypointsManager)) {
                    found = m;
                    break;
                }
            }
        }
        if (found == null) {
            throw new NoSuchMethodException("saveAllWaypoints");
        }
        found.invoke(settings, waypointsManager);
    }
}
