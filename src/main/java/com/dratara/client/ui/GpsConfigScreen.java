/*
 * Builds a settings screen whose toggles, refresh-gap stepper and language cycler write straight
 * into the shared GpsConfig and save it on every change. Below them sits a scrollable list of
 * stored homes. Init lays widgets top-down with a running y and records the bottom edges of the
 * refresh and language rows. The homes panel geometry is derived from those edges, and the render
 * and backdrop passes read the same cached fields, so they rely on init having run. The home list
 * is torn down and rebuilt after every scroll, wheel event or deletion, while delete selections
 * persist by name across rebuilds.
 */
package com.dratara.client.ui;

import com.dratara.client.GpsClientMod;
import com.dratara.client.config.GpsConfig;
import com.dratara.client.home.GpsHomeStore;
import com.dratara.client.home.StoredHome;
import com.dratara.client.integration.GpsXaeroHomesSync;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_4185;
import net.minecraft.class_4286;
import net.minecraft.class_437;
import net.minecraft.class_5244;
import net.minecraft.class_7919;

/**
 * Main options screen: path toggles, refresh gap, language and stored homes (GPS mod data only).
 */
public final class GpsConfigScreen extends class_437 {

	/**
	 * Screen restored by method_25419; closeToGame bypasses it and leaves no screen open.
	 */
	private final class_437 parent;

	private class_4286 allowFlyCheckbox;
	private class_4286 avoidWaterCheckbox;
	private class_4286 pathRenderFullDetailCheckbox;
	private class_4286 syncHomesToXaeroCheckbox;
	private class_4286 deathHomeCheckbox;
	private class_4185 languageButton;
	/** Sorted immutable snapshot for scroll + checkbox rows (stable indices for the current UI). */
	private List<String> sortedHomeKeys = List.of();
	/**
	 * Index of the first visible home, kept within 0..size-visibleRows by layout and rebuild so
	 * rows never go blank when the list shrinks or the screen grows.
	 */
	private int homesScrollRows;
	private class_4185 homesScrollUp;
	private class_4185 homesScrollDown;
	private class_4185 homesTrashBtn;
	/**
	 * Tracked so rebuildHomesPanelWidgets can remove exactly the widgets the previous build added
	 * before adding new ones.
	 */
	private final List<class_4185> homesRowButtons = new ArrayList<>();
	private final List<class_4286> homesRowCheckboxes = new ArrayList<>();
	/** Destination selection for bulk delete (independent of listing all rows). */
	private final Set<String> selectedHomeNamesForDelete = new LinkedHashSet<>();

	/**
	 * Vertical pitch of home rows: each 20 px row button plus 2 px spacing; it also sizes the
	 * backdrop and the wheel hit area.
	 */
	private static final int HOME_ROW_GAP = 22;
	private static final int HOME_SCROLL_BTN_W = 22;
	/**
	 * Slot left of each row button that holds its delete checkbox.
	 */
	private static final int HOME_CHECK_SLOT = 22;
	private static final int HOME_TRASH_BTN = 18;

	/** Cached layout — recomputed whenever homes geometry changes in {@link #layoutHomesGeometry()}. */
	private int homesPanelOuterLeft;
	private int homesFullOuterWidth;
	private int homesListButtonWidth;
	private int homesScrollBtnX;
	private int homesRowBtnX;
	private int homesCheckboxX;
	private int homesPanelTop;
	/**
	 * Always between 1 and 64 after layoutHomesGeometry.
	 */
	private int homesVisibleRows;
	/** Vertical anchor (below subtitle) before shrinking / Done clamp is applied. */
	private int homesPanelAnchorY;

	/** Bottom edge (exclusive) of the refresh ±/value row — panel must not start above this. */
	private int refreshControlsBottomExclusiveY;

	/** Snapshot after main toggles + refresh row + separate language row (persists until re-init). */
	private int langButtonBottomExclusiveY;

	/**
	 * Avoid-water toggles needed to open the advanced screen; the time window applies between
	 * successive toggles, not across the whole sequence.
	 */
	private static final int ADVANCED_SECRET_TAPS = 6;
	private static final long ADVANCED_SECRET_WINDOW_MS = 5000L;
	private long advancedSecretLastTapMs;
	private int advancedSecretTaps;

	/**
	 * Order defines the language button's cycle; a stored code not listed here maps to index 0.
	 */
	private static final String[] LANG_CODES = {"fr_fr", "en_us"};
	private int selectedLanguageIndex;

	/**
	 * Non-clickable label between the - and + buttons, retitled by syncRefreshButtonText.
	 */
	private class_4185 refreshValueButton;

	public GpsConfigScreen(class_437 parent) {
		super(class_2561.method_43471("gps.config.title"));
		this.parent = parent;
	}

	/**
	 * Adds every widget from scratch; homesScrollRows and the delete selection are not reset here,
	 * so they carry over and are clamped again by layout.
	 */
	@Override
	protected void method_25426() {
		// Left edge of a 250 px column (20 + 210 + 20) centred on screen; for example a width of
		// 400 gives 75.
		int cx = this.field_22789 / 2 - 125;
		int y = this.field_22790 / 4 + 12;

		this.allowFlyCheckbox = class_4286.method_54787(
			class_2561.method_43471("gps.config.allowFly"),
			this.field_22793
		)
			.method_54789(cx, y)
			.method_54794(GpsConfig.get().allowFly)
			.method_54791((checkbox, checked) -> {
				// Every toggle writes the shared config and saves at once; there is no separate
				// apply or cancel step.
				GpsConfig.get().allowFly = checked;
				GpsConfig.save();
			})
			.method_54788();
		this.method_37063(this.allowFlyCheckbox);
		y += 28;

		this.avoidWaterCheckbox = class_4286.method_54787(
			class_2561.method_43471("gps.config.avoidWater"),
			this.field_22793
		)
			.method_54789(cx, y)
			.method_54794(GpsConfig.get().avoidWater)
			.method_54791((checkbox, checked) -> {
				GpsConfig.get().avoidWater = checked;
				GpsConfig.save();
				// Runs after the save, so each toggle both flips the setting and counts toward
				// opening the advanced screen.
				tryOpenAdvancedMenuFromSecretGesture();
			})
			.method_54788();
		this.method_37063(this.avoidWaterCheckbox);
		y += 28;

		this.pathRenderFullDetailCheckbox = class_4286.method_54787(
			class_2561.method_43471("gps.config.pathRenderFullDetail"),
			this.field_22793
		)
			.method_54789(cx, y)
			.method_54794(GpsConfig.get().pathRenderFullDetail)
			.method_54791((checkbox, checked) -> {
				GpsConfig.get().pathRenderFullDetail = checked;
				GpsConfig.save();
			})
			.method_54788();
		this.pathRenderFullDetailCheckbox.method_47400(
			class_7919.method_47407(
				class_2561.method_43471("gps.config.pathRenderFullDetail.tooltip")
			)
		);
		this.method_37063(this.pathRenderFullDetailCheckbox);
		y += 28;

		this.syncHomesToXaeroCheckbox = class_4286.method_54787(
			class_2561.method_43471("gps.config.syncHomesToXaero"),
			this.field_22793
		)
			.method_54789(cx, y)
			.method_54794(GpsConfig.get().syncHomesToXaero)
			.method_54791((checkbox, checked) -> {
				GpsConfig.get().syncHomesToXaero = checked;
				GpsConfig.save();
				// Enabling requests a sync; disabling removes this mod's waypoints and needs the
				// client, so it is skipped when none is attached.
				if (checked) {
					GpsXaeroHomesSync.requestSync();
				} else if (this.field_22787 != null) {
					GpsXaeroHomesSync.clearOurWaypointsFromXaero(this.field_22787);
				}
			})
			.method_54788();
		this.syncHomesToXaeroCheckbox.method_47400(
			class_7919.method_47407(
				class_2561.method_43471("gps.config.syncHomesToXaero.tooltip")
			)
		);
		this.method_37063(this.syncHomesToXaeroCheckbox);
		y += 28;

		this.deathHomeCheckbox = class_4286.method_54787(
			class_2561.method_43471("gps.config.deathHome"),
			this.field_22793
		)
			.method_54789(cx, y)
			.method_54794(GpsConfig.get().deathHomeOnDeath)
			.method_54791((checkbox, checked) -> {
				GpsConfig.get().deathHomeOnDeath = checked;
				GpsConfig.save();
			})
			.method_54788();
		this.deathHomeCheckbox.method_47400(
			class_7919.method_47407(
				class_2561.method_43471("gps.config.deathHome.tooltip")
			)
		);
		this.method_37063(this.deathHomeCheckbox);
		y += 28;

		int refreshAdjSide = 20;
		int refreshAdjMid = 210;
		// 250 px total, reused for the language button so both rows share the same edges.
		int refreshRowOuterWidth = refreshAdjSide + refreshAdjMid + refreshAdjSide;

		// Each press moves 20 ticks; shiftRefreshGapTicks clamps the result into 1..20000.
		this.method_37063(class_4185.method_46430(class_2561.method_43470("-"), b -> shiftRefreshGapTicks(-20))
			.method_46434(cx, y, refreshAdjSide, 20)
			.method_46431());

		this.refreshValueButton = class_4185.method_46430(
				class_2561.method_43473(),
				b -> {
				})
			.method_46434(cx + refreshAdjSide, y, refreshAdjMid, 20)
			.method_46431();
		// Made inactive so it only shows the value; its empty click handler has no effect.
		this.refreshValueButton.field_22763 = false;
		this.refreshValueButton.method_47400(class_7919.method_47407(class_2561.method_43471("gps.config.refresh.tooltip")));
		this.method_37063(this.refreshValueButton);

		this.method_37063(class_4185.method_46430(class_2561.method_43470("+"), b -> shiftRefreshGapTicks(20))
			.method_46434(cx + refreshAdjSide + refreshAdjMid, y, refreshAdjSide, 20)
			.method_46431());

		// Recorded so the homes title and backdrop can be kept clear of this row.
		this.refreshControlsBottomExclusiveY = y + 20;

		// Must follow the assignment of refreshValueButton; before that the null check makes the
		// call do nothing.
		syncRefreshButtonText();

		y = this.refreshControlsBottomExclusiveY + 14;
		// Falls back to index 0 when the stored code is unknown.
		this.selectedLanguageIndex = indexOfLanguage(GpsConfig.get().language);
		this.languageButton = this.method_37063(class_4185.method_46430(
			buildLanguageLabel(),
			b -> {
				// Wraps at the end of LANG_CODES, so with two codes each press flips between them.
				this.selectedLanguageIndex = (this.selectedLanguageIndex + 1) % LANG_CODES.length;
				GpsConfig.get().language = LANG_CODES[this.selectedLanguageIndex];
				GpsConfig.save();
				b.method_25355(buildLanguageLabel());

				if (this.field_22787 != null) {
					GpsClientMod.applyConfiguredLanguage(this.field_22787);
				}
			}
		).method_46434(cx, y, refreshRowOuterWidth, 20).method_46431());
		this.langButtonBottomExclusiveY = y + 20;

		y += 20;

		if (this.field_22787 != null) {
			// Needs the client, so without one the snapshot below reads whatever the store already
			// holds.
			GpsHomeStore.syncScope(this.field_22787);
		}
		// Immutable copy keeps row indices stable; it is refreshed only here and after a delete,
		// so homes added elsewhere appear only then.
		this.sortedHomeKeys = List.copyOf(GpsHomeStore.namesSorted());

		// Room for the title plus one subtitle line: 36 px with no homes, 48 px with a count.
		// Example: language row ending at 200 anchors the panel at 248 when homes exist.
		int titleSubtitleBandPx = this.sortedHomeKeys.isEmpty() ? 36 : 48;
		this.homesPanelAnchorY = this.langButtonBottomExclusiveY + titleSubtitleBandPx;
		layoutHomesGeometry();

		rebuildHomesPanelWidgets();

		// Its top, height minus 36, is the doneButtonTop that layoutHomesGeometry assumes; change
		// both together.
		this.method_37063(class_4185.method_46430(class_5244.field_24334, b -> method_25419())
			.method_46434(this.field_22789 / 2 - 100, this.field_22790 - 36, 200, 20)
			.method_46431());
	}

	/** Recomputes scroll geometry from {@link #homesPanelAnchorY} and current screen size / object count. */
	private void layoutHomesGeometry() {
		final int doneButtonTop = this.field_22790 - 36;
		final int doneButtonHeight = 20;
		final int gapAboveDoneButton = 8;
		// Last y a row may start at, so its 20 px button ends 8 px above Done. Example: height 300
		// puts Done at 264 and the last row at 236.
		final int lastRowAllowedY = doneButtonTop - gapAboveDoneButton - doneButtonHeight;

		// Up to 340 px wide, keeping 20 px margins on each side on narrow screens.
		this.homesFullOuterWidth = Math.min(340, this.field_22789 - 40);
		this.homesPanelOuterLeft = this.field_22789 / 2 - this.homesFullOuterWidth / 2;
		this.homesCheckboxX = this.homesPanelOuterLeft;
		this.homesRowBtnX = this.homesPanelOuterLeft + HOME_CHECK_SLOT;
		// Row buttons take the panel width minus the checkbox slot, the scroll column and 8 px of
		// gaps, never below 40; for a 340 px panel that is 288.
		this.homesListButtonWidth = Math.max(40, this.homesFullOuterWidth - HOME_CHECK_SLOT - HOME_SCROLL_BTN_W - 8);
		this.homesScrollBtnX = this.homesRowBtnX + this.homesListButtonWidth + 4;

		// Must not start above the manager title, or ↑ / first row lines up with the subtitle text.
		this.homesPanelTop = this.homesPanelAnchorY;
		if (this.homesPanelTop > lastRowAllowedY) {
			// When the anchor lies below the last allowed row, the panel is pulled up to leave
			// room for five rows (four gaps).
			this.homesPanelTop = Math.max(4, lastRowAllowedY - (4 * HOME_ROW_GAP));
		}
		// Second guard for very short screens where the 4 px floor still lands below the last row.
		if (this.homesPanelTop > lastRowAllowedY) {
			this.homesPanelTop = Math.max(4, lastRowAllowedY);
		}
		// Applied last, so it overrides the Done clamp: the first row never starts within 26 px of
		// the language row, even if rows then run past lastRowAllowedY.
		int minFirstHomeRowY = this.langButtonBottomExclusiveY + 26;
		if (this.homesPanelTop < minFirstHomeRowY) {
			this.homesPanelTop = minFirstHomeRowY;
		}

		// Counts row tops that fit between the panel top and lastRowAllowedY inclusive. Example:
		// top 248 and last 380 give 132/22 + 1 = 7 rows.
		int maxRowsFit = Math.max(1, (lastRowAllowedY - this.homesPanelTop) / HOME_ROW_GAP + 1);
		this.homesVisibleRows = Math.min(64, maxRowsFit);

		// Ensures that, when more than one row shows, the last visible row starts at or above
		// lastRowAllowedY.
		while (this.homesVisibleRows > 1 && this.homesPanelTop + (this.homesVisibleRows - 1) * HOME_ROW_GAP > lastRowAllowedY) {
			this.homesVisibleRows--;
		}
		// Clamps scroll so the visible window never runs past the end of the list.
		this.homesScrollRows = Math.min(this.homesScrollRows, Math.max(0, this.sortedHomeKeys.size() - this.homesVisibleRows));
		this.homesScrollRows = Math.max(0, this.homesScrollRows);
	}

	/**
	 * Draws a 1 px border inside x0..x1 by y0..y1 as four fills: top, bottom, left and right
	 * edges.
	 */
	private static void fillOutline(class_332 ctx, int x0, int y0, int x1, int y1, int argb) {
		ctx.method_25294(x0, y0, x1, y0 + 1, argb);
		ctx.method_25294(x0, y1 - 1, x1, y1, argb);
		ctx.method_25294(x0, y0, x0 + 1, y1, argb);
		ctx.method_25294(x1 - 1, y0, x1, y1, argb);
	}

	/**
	 * Removing the previous widgets first keeps repeated calls from stacking duplicates; layout is
	 * then recomputed so clamping uses the current visible row count.
	 */
	private void rebuildHomesPanelWidgets() {
		for (class_4286 cb : this.homesRowCheckboxes) {
			this.method_37066(cb);
		}
		this.homesRowCheckboxes.clear();
		for (class_4185 b : this.homesRowButtons) {
			this.method_37066(b);
		}
		this.homesRowButtons.clear();
		if (this.homesScrollUp != null) {
			this.method_37066(this.homesScrollUp);
			this.homesScrollUp = null;
		}
		if (this.homesScrollDown != null) {
			this.method_37066(this.homesScrollDown);
			this.homesScrollDown = null;
		}
		if (this.homesTrashBtn != null) {
			this.method_37066(this.homesTrashBtn);
			this.homesTrashBtn = null;
		}

		final int n = this.sortedHomeKeys.size();
		this.layoutHomesGeometry();
		final int maxScroll = Math.max(0, n - this.homesVisibleRows);
		this.homesScrollRows = Math.max(0, Math.min(maxScroll, this.homesScrollRows));

		// With no homes there are no rows, delete button or scroll buttons; the title and empty
		// message come from the render pass.
		if (n == 0) {
			return;
		}

		// Right-aligned over the row buttons, 6 px above the first row.
		int trashX = this.homesRowBtnX + this.homesListButtonWidth - HOME_TRASH_BTN;
		int trashY = this.homesPanelTop - HOME_TRASH_BTN - 6;
		class_310 inst = class_310.method_1551();
		this.homesTrashBtn = class_4185.method_46430(
				class_2561.method_43470("\uD83D\uDDD1"),
				button -> {
					// Removes by name; with nothing selected the press only refreshes the list.
					// The selection is cleared so removed names do not linger.
					if (!this.selectedHomeNamesForDelete.isEmpty()) {
						GpsHomeStore.removeAll(this.selectedHomeNamesForDelete);
						this.selectedHomeNamesForDelete.clear();
					}
					// Re-snapshot before rebuilding, so indices match the store after removal.
					this.sortedHomeKeys = List.copyOf(GpsHomeStore.namesSorted());
					this.rebuildHomesPanelWidgets();
				})
			.method_46434(trashX, trashY, HOME_TRASH_BTN, HOME_TRASH_BTN)
			.method_46431();
		this.homesTrashBtn.method_47400(class_7919.method_47407(
			class_2561.method_43471("gps.config.trash.tooltip")));
		this.method_37063(this.homesTrashBtn);

		int rowY = this.homesPanelTop;
		for (int i = 0; i < this.homesVisibleRows; i++) {
			// Maps visible slot i to a list index; with a scroll of 3 and 5 visible rows it shows
			// indices 3 to 7.
			int idx = this.homesScrollRows + i;
			if (idx >= n) {
				break;
			}
			String name = this.sortedHomeKeys.get(idx);
			StoredHome h = GpsHomeStore.get(name);
			// A name no longer in the store is skipped without advancing rowY, so the following
			// homes move up a slot.
			if (h == null) {
				continue;
			}

			// Checkbox state comes from the persistent selection set, so ticks survive scrolling
			// although the widgets are recreated.
			boolean checked = this.selectedHomeNamesForDelete.contains(name);
			class_4286 check = class_4286.method_54787(
					class_2561.method_43473(),
					this.field_22793)
				.method_54789(this.homesCheckboxX, rowY + 3)
				.method_54794(checked)
				.method_54791((cb, isChecked) -> {
					// The listener captures the name, not the index, so it stays correct whatever
					// the scroll position.
					if (isChecked) {
						this.selectedHomeNamesForDelete.add(name);
					} else {
						this.selectedHomeNamesForDelete.remove(name);
					}
				})
				.method_54788();
			this.method_37063(check);
			this.homesRowCheckboxes.add(check);

			// Label is the home name, a space, then the home's own subtitle line.
			class_2561 msg = class_2561.method_43473()
				.method_10852(class_2561.method_43470(name + " "))
				.method_10852(h.formatSubtitleLine(inst));
			class_4185 row = class_4185.method_46430(msg, button -> {
				// Uses the StoredHome captured when the row was built, then closes every screen
				// instead of returning to the parent.
				GpsClientMod.navigateToStoredHome(class_310.method_1551(), h);
				closeToGame();
			}).method_46434(this.homesRowBtnX, rowY, this.homesListButtonWidth, 20).method_46431();
			this.method_37063(row);
			this.homesRowButtons.add(row);
			rowY += HOME_ROW_GAP;
		}

		// Shown only when the list overflows: up beside the first row, down beside the last
		// visible row.
		if (n > this.homesVisibleRows) {
			int upDownH = 18;
			this.homesScrollUp = class_4185.method_46430(class_2561.method_43470("↑"), button -> {
				this.homesScrollRows = Math.max(0, this.homesScrollRows - 1);
				this.rebuildHomesPanelWidgets();
			}).method_46434(this.homesScrollBtnX, this.homesPanelTop, HOME_SCROLL_BTN_W, upDownH).method_46431();
			int downTop = this.homesPanelTop + HOME_ROW_GAP * (this.homesVisibleRows - 1);
			this.homesScrollDown = class_4185.method_46430(class_2561.method_43470("↓"), button -> {
				this.homesScrollRows = Math.min(maxScroll, this.homesScrollRows + 1);
				this.rebuildHomesPanelWidgets();
			}).method_46434(this.homesScrollBtnX, downTop, HOME_SCROLL_BTN_W, upDownH).method_46431();
			this.method_37063(this.homesScrollUp);
			this.method_37063(this.homesScrollDown);
		}
	}

	/**
	 * Scrolls the homes list one row per event, only when it overflows and the pointer is within
	 * the panel widened by 8 px sideways and 12 px vertically; otherwise default handling applies.
	 */
	@Override
	public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
		final int n = this.sortedHomeKeys.size();
		if (n <= this.homesVisibleRows) {
			return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
		}
		if (mouseX < this.homesPanelOuterLeft - 8 || mouseX >= this.homesPanelOuterLeft + this.homesFullOuterWidth + 8) {
			return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
		}
		if (mouseY < this.homesPanelTop - 12 || mouseY >= this.homesPanelTop + this.homesVisibleRows * HOME_ROW_GAP + 12) {
			return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
		}
		if (verticalAmount == 0) {
			return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
		}
		final int maxScroll = Math.max(0, n - this.homesVisibleRows);
		// Only the sign counts: a positive amount moves toward the top, a negative one toward the
		// end, one row whatever the magnitude.
		int step = (int) Math.signum(-verticalAmount);
		this.homesScrollRows = Math.max(0, Math.min(maxScroll, this.homesScrollRows + step));
		this.rebuildHomesPanelWidgets();
		// Returns true to mark the event handled.
		return true;
	}

	@Override
	public void method_25420(class_332 context, int mouseX, int mouseY, float deltaTicks) {
		// Drawn in the background pass so the widgets and text rendered later appear on top of the
		// panel.
		super.method_25420(context, mouseX, mouseY, deltaTicks);
		this.drawHomesPanelBackdrop(context);
	}

	private void drawHomesPanelBackdrop(class_332 context) {
		int panelPad = 3;
		int minTopFromRefreshGap = this.refreshControlsBottomExclusiveY + 12;
		// Starts just under the language row but never within 12 px of the refresh row.
		int panelTopDraw = this.langButtonBottomExclusiveY + 6 - panelPad;
		panelTopDraw = Math.max(panelTopDraw, minTopFromRefreshGap);
		// Covers every visible row slot plus padding, even when fewer homes than slots exist.
		int panelBottomDraw = this.homesPanelTop + (this.homesVisibleRows * HOME_ROW_GAP) + panelPad;
		int panelLeftDraw = this.homesPanelOuterLeft - panelPad;
		int panelRightDraw = this.homesPanelOuterLeft + this.homesFullOuterWidth + panelPad;
		context.method_25294(panelLeftDraw, panelTopDraw, panelRightDraw, panelBottomDraw, 0xC0101010);
		fillOutline(context, panelLeftDraw, panelTopDraw, panelRightDraw, panelBottomDraw, 0xFF909090);
	}

	@Override
	public void method_25394(class_332 context, int mouseX, int mouseY, float deltaTicks) {
		super.method_25394(context, mouseX, mouseY, deltaTicks);

		// Fixed gaps under the language row — avoids overlapping the first homes row. Shorter when the world has no saved homes.
		int titleY = this.langButtonBottomExclusiveY + (this.sortedHomeKeys.isEmpty() ? 5 : 3);
		// With no homes the title and message need 16 px (message at +14), otherwise 13 (count at
		// +11). On collision with the first row the title lifts to 38 or 32 px above it, but not
		// above 2 px under the language row.
		if (this.sortedHomeKeys.isEmpty()) {
			if (titleY + 16 >= this.homesPanelTop) {
				titleY = Math.max(this.langButtonBottomExclusiveY + 2, this.homesPanelTop - 38);
			}
		} else if (titleY + 13 >= this.homesPanelTop) {
			titleY = Math.max(this.langButtonBottomExclusiveY + 2, this.homesPanelTop - 32);
		}
		// The refresh row is the hard upper limit and overrides the lifts above.
		if (titleY < this.refreshControlsBottomExclusiveY + 2) {
			titleY = this.refreshControlsBottomExclusiveY + 2;
		}

		context.method_27534(
			this.field_22793,
			class_2561.method_43471("gps.config.homesTitle"),
			this.field_22789 / 2,
			titleY,
			0xFFFFFFFF
		);
		if (this.sortedHomeKeys.isEmpty()) {
			context.method_27534(
				this.field_22793,
				class_2561.method_43471("gps.config.homesEmpty"),
				this.field_22789 / 2,
				titleY + 14,
				0xFFA0A0A0
			);
		} else {
			context.method_27534(
				this.field_22793,
				class_2561.method_43469("gps.config.homesCount", this.sortedHomeKeys.size()),
				this.field_22789 / 2,
				titleY + 11,
				0xFFBEBEBE
			);
		}

		// The three hints stack upward in 12 px steps from 66 px above the bottom, clear of Done
		// at height minus 36.
		context.method_27534(
			this.field_22793,
			class_2561.method_43471("gps.config.hint"),
			this.field_22789 / 2,
			this.field_22790 - 66,
			0xFF909090
		);
		context.method_27534(
			this.field_22793,
			class_2561.method_43471("gps.config.scrollHint"),
			this.field_22789 / 2,
			this.field_22790 - 78,
			0xFF787878
		);
		context.method_27534(
			this.field_22793,
			class_2561.method_43471("gps.config.deleteHint"),
			this.field_22789 / 2,
			this.field_22790 - 90,
			0xFF696969
		);
	}

	/**
	 * Clears the open screen instead of restoring the parent, returning straight to gameplay.
	 */
	void closeToGame() {
		if (this.field_22787 != null) {
			this.field_22787.method_1507(null);
		}
	}

	@Override
	public void method_25419() {
		if (this.field_22787 != null) {
			this.field_22787.method_1507(this.parent);
		}
	}

	/**
	 * Combines the translated "language" label, ": ", and a key built from the selected code.
	 */
	private class_2561 buildLanguageLabel() {
		return class_2561.method_43473()
			.method_10852(class_2561.method_43471("gps.config.language"))
			.method_10852(class_2561.method_43470(": "))
			.method_10852(class_2561.method_43471("gps.config.language." + LANG_CODES[this.selectedLanguageIndex]));
	}

	/**
	 * Linear search; a null or unknown code falls back to index 0.
	 */
	private static int indexOfLanguage(String lang) {
		for (int i = 0; i < LANG_CODES.length; i++) {
			if (LANG_CODES[i].equals(lang)) {
				return i;
			}
		}
		return 0;
	}

	private void syncRefreshButtonText() {
		if (this.refreshValueButton != null) {
			// Ticks to seconds at 20 per second: 100 ticks shows 5.0, and 300 shows 15.
			double sec = GpsConfig.get().pathRefreshMinGapTicks / 20.0;
			this.refreshValueButton.method_25355(
				class_2561.method_43469("gps.config.refreshFmt", formatSeconds(sec)));
		}
	}

	private void tryOpenAdvancedMenuFromSecretGesture() {
		class_310 client = class_310.method_1551();
		if (client == null) {
			return;
		}
		long now = System.currentTimeMillis();
		// Resets the count when more than 5000 ms have passed since the previous toggle; the very
		// first toggle always resets because the last tap starts at 0.
		if (now - this.advancedSecretLastTapMs > ADVANCED_SECRET_WINDOW_MS) {
			this.advancedSecretTaps = 0;
		}
		this.advancedSecretLastTapMs = now;
		this.advancedSecretTaps++;
		if (this.advancedSecretTaps >= ADVANCED_SECRET_TAPS) {
			// Count is reset before opening, and this screen is passed as the advanced screen's
			// parent.
			this.advancedSecretTaps = 0;
			client.method_1507(new GpsAdvancedConfigScreen(this));
		}
	}

	private void shiftRefreshGapTicks(int deltaTicks) {
		GpsConfig c = GpsConfig.get();
		// Clamped into 1..20000 ticks; the same-chunk interval is then raised to at least the new
		// gap. Example: gap 40 and same-chunk 30, pressing + gives 60 and 60.
		int clamped = class_3532.method_15340(c.pathRefreshMinGapTicks + deltaTicks, 1, 20_000);
		c.pathRefreshMinGapTicks = clamped;
		if (c.pathRefreshSameChunkTicks < clamped) {
			c.pathRefreshSameChunkTicks = clamped;
		}
		// Saves before retitling, so the label always shows the stored value.
		GpsConfig.save();
		syncRefreshButtonText();
	}

	private static String formatSeconds(double seconds) {
		// One decimal under 10 s, whole seconds from 10 up; Locale.ROOT keeps a dot separator
		// whatever the default locale. Example: 2.5 shows "2.5" and 12.0 shows "12".
		if (seconds < 10.0) {
			return String.format(Locale.ROOT, "%.1f", seconds);
		}
		return String.format(Locale.ROOT, "%.0f", seconds);
	}
}
