package com.dratara.client.ui;

public final class GpsMessages {

	private GpsMessages() {
	}

	public static void feedback(String key, Object... args) {
		net.minecraft.class_310 client = net.minecraft.class_310.method_1551();
		if (client.field_1724 == null) {
			return;
		}
		client.field_1724.method_7353(net.minecraft.class_2561.method_43469(key, args), true);
	}

	/** Message visible en jeu : entrée dans le chat (feedback de navigation). */
	public static void chat(net.minecraft.class_2561 message) {
		net.minecraft.class_310 client = net.minecraft.class_310.method_1551();
		if (client == null || client.field_1705 == null || message == null) {
			return;
		}
		client.field_1705.method_1743().method_1812(message);
	}

	public static void chatTranslated(String key, Object... args) {
		chat(net.minecraft.class_2561.method_43469(key, args));
	}

	/**
	 * Ligne cliquable vers un point de mort : {@code /gps to x y z} (clic lance la commande, survol explique).
	 */
	public static void chatDeathNavigation(int x, int y, int z) {
		String cmd = "/gps to " + x + " " + y + " " + z;
		net.minecraft.class_5250 coords = net.minecraft.class_2561.method_43470("(" + x + " " + y + " " + z + ")")
			.method_27694(s -> s
				.method_10977(net.minecraft.class_124.field_1075)
				.method_30938(true)
				.method_10958(new net.minecraft.class_2558.class_10609(cmd))
				.method_10949(new net.minecraft.class_2568.class_10613(
					net.minecraft.class_2561.method_43471("gps.death.chat.hover"))));
		chat(net.minecraft.class_2561.method_43469("gps.death.chat.line", coords));
	}
}
