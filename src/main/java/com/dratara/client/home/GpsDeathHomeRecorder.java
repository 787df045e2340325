package com.dratara.client.home;

import com.dratara.client.config.GpsConfig;
import com.dratara.client.ui.GpsMessages;

import net.minecraft.class_2338;
import net.minecraft.class_310;
import net.minecraft.class_746;

public final class GpsDeathHomeRecorder {
	/** Nom de la home enregistrée à la mort. */
	public static final String DEATH_HOME_NAME = "death";

	private static boolean wasAlive = true;

	private GpsDeathHomeRecorder() {}

	/**
	 * À appeler à chaque tick client. Détecte la mort (vivant → plus vivant), la signale dans le chat
	 * et, si activé, met à jour la home {@value #DEATH_HOME_NAME} à la <strong>position au moment de la mort</strong>
	 * (pas au respawn).
	 */
	public static void tick(class_310 client) {
		if (client.field_1724 == null || client.field_1687 == null) {
			wasAlive = true;
			return;
		}
		class_746 p = client.field_1724;
		boolean alive = p.method_5805();
		if (wasAlive && !alive) {
			class_2338 feet = p.method_24515();
			int x = feet.method_10263();
			int y = feet.method_10264();
			int z = feet.method_10260();
			GpsMessages.chatDeathNavigation(x, y, z);
			if (GpsConfig.get().deathHomeOnDeath) {
				GpsHomeStore.syncScope(client);
				String dimension = GpsWorldScope.currentDimensionId(client);
				GpsHomeStore.put(DEATH_HOME_NAME, StoredHome.withFeetY(x, y, z, dimension));
			}
		}
		wasAlive = alive;
	}
}
