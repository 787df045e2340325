/*
 * Hands Mod Menu a constructor reference, so each config request builds a new GpsConfigScreen from
 * the parent screen Mod Menu supplies.
 */
package com.dratara.client.integration;

import com.dratara.client.ui.GpsConfigScreen;
import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

/**
 * Registers GPS with Mod Menu.
 */
public final class GpsModMenuIntegration implements ModMenuApi {
	@Override
	public ConfigScreenFactory<?> getModConfigScreenFactory() {
		return GpsConfigScreen::new;
	}
}
