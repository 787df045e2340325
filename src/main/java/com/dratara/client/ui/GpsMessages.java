package com.dratara.client.ui;

import net.minecraft.class_124;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_310;
import net.minecraft.class_5250;

public final class GpsMessages {

	private GpsMessages() {
	}

	public static void feedback(String key, Object... args) {
		class_310 client = class_310.method_1551();
		if (client.field_1724 == null) {
			return;
		}
		client.field_1724.method_7353(class_2561.method_43469(key, args), true);
	}

	/** Message visible en jeu : entrée dans le chat (feedback de navigation). */
	public static void chat(class_2561 message) {
		class_310 client = class_310.method_1551();
		if (client == null || client.field_1705 == null || message == null) {
			return;
		}
		client.field_1705.method_1743().method_1812(message);
	}

	public static void chatTranslated(String key, Object... args) {
		chat(class_2561.method_43469(key, args));
	}

	/**
	 * Ligne cliquable vers un point de mort : {@code /gps to x y z} (clic lance la commande, survol explique).
	 */
	public static void chatDeathNavigation(int x, int y, int z) {
		String cmd = "/gps to " + x + " " + y + " " + z;
		class_5250 coords = class_2561.method_43470("(" + x + " " + y + " " + z + ")")
			.method_27694(s -> s
				.method_10977(class_124.field_1075)
				.method_30938(true)
				.method_10958(new class_2558.class_10609(cmd))
				.method_10949(new class_2568.class_10613(
					class_2561.method_43471("gps.death.chat.hover"))));
		chat(class_2561.method_43469("gps.death.chat.line", coords));
	}
}
