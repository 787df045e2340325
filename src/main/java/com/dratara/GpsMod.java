/*
 * Common mod entry point with an empty initialization hook.
 */
package com.dratara;

import net.fabricmc.api.ModInitializer;

public final class GpsMod implements ModInitializer {
	@Override
	public void onInitialize() {
	}
}
