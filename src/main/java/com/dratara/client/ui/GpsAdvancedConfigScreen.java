/*
 * Shows one checkbox for the ignoreNoGpsSigns setting, whose starting state is read from GpsConfig
 * and whose every toggle saves the config at once, plus a bottom button that closes the screen.
 * Closing goes back to the screen passed in at construction.
 */
package com.dratara.client.ui;

import com.dratara.client.config.GpsConfig;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_4286;
import net.minecraft.class_437;
import net.minecraft.class_5244;
import net.minecraft.class_7919;

/**
 * Advanced GPS settings screen.
 */
public final class GpsAdvancedConfigScreen extends class_437 {
	private final class_437 parent;
	private class_4286 ignoreNoGpsCheckbox;

	public GpsAdvancedConfigScreen(class_437 parent) {
		super(class_2561.method_43471("gps.config.advanced.title"));
		this.parent = parent;
	}

	@Override
	protected void method_25426() {
		int rowW = 280;
		// Centers a 280-wide row: on a 480-wide screen, cx = 240 - 140 = 100.
		int cx = this.field_22789 / 2 - rowW / 2;
		int y = this.field_22790 / 4 + 32;

		ignoreNoGpsCheckbox = class_4286.method_54787(class_2561.method_43471("gps.config.advanced.ignoreNoGpsSigns"), this.field_22793)
				.method_54789(cx, y)
				.method_54794(GpsConfig.get().ignoreNoGpsSigns)
				.method_54791((checkbox, checked) -> {
					// No separate apply step exists, so each click must both set and save.
					GpsConfig.get().ignoreNoGpsSigns = checked;
					GpsConfig.save();
				})
				.method_54788();
		ignoreNoGpsCheckbox.method_47400(class_7919.method_47407(class_2561.method_43471("gps.config.advanced.ignoreNoGpsSigns.tooltip")));
		this.method_37063(ignoreNoGpsCheckbox);

		// The button calls method_25419, so it closes the same way as any other close.
		this.method_37063(class_4185.method_46430(class_5244.field_24334, b -> method_25419())
				.method_46434(this.field_22789 / 2 - 100, this.field_22790 - 36, 200, 20)
				.method_46431());
	}

	@Override
	public void method_25394(class_332 context, int mouseX, int mouseY, float deltaTicks) {
		super.method_25394(context, mouseX, mouseY, deltaTicks);
		// The subtitle sits 24 pixels above the checkbox row (height/4 + 8 against + 32).
		context.method_27534(
				this.field_22793,
				class_2561.method_43471("gps.config.advanced.subtitle"),
				this.field_22789 / 2,
				this.field_22790 / 4 + 8,
				0xFF909090
		);
	}

	@Override
	public void method_25419() {
		if (this.field_22787 != null) {
			this.field_22787.method_1507(parent);
		}
	}
}
