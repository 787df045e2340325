// Stand-in for Fabric Loader's implementation: the launcher tells it the game folder and the mods it loads.
package net.fabricmc.loader.impl;

import java.nio.file.Path;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.Version;
import net.fabricmc.loader.api.metadata.ModMetadata;

public final class FabricLoaderImpl implements FabricLoader {
	public static final FabricLoaderImpl INSTANCE = new FabricLoaderImpl();

	private final Map<String, ModContainer> mods = new LinkedHashMap<>();
	private Path gameDir = Path.of("run");

	private FabricLoaderImpl() {
	}

	public void setGameDir(Path gameDir) {
		this.gameDir = gameDir;
		// Changing the game folder also forgets every mod added so far, so the launcher must call
		// addMod only after setGameDir.
		mods.clear();
	}

	public void addMod(String id, String version) {
		Version v = () -> version;
		ModMetadata metadata = new ModMetadata() {
			@Override
			public String getId() {
				return id;
			}

			@Override
			public Version getVersion() {
				return v;
			}
		};
		mods.put(id, () -> metadata);
	}

	@Override
	public Path getGameDir() {
		return gameDir;
	}

	@Override
	public Path getConfigDir() {
		return gameDir.resolve("config");
	}

	@Override
	public boolean isModLoaded(String id) {
		return mods.containsKey(id);
	}

	@Override
	public Optional<ModContainer> getModContainer(String id) {
		return Optional.ofNullable(mods.get(id));
	}

	@Override
	public Collection<ModContainer> getAllMods() {
		return mods.values();
	}
}
