package dev.brilemex.hudlayout;

/**
 * The ordered HUD slot registry.
 *
 * A "slot" is one independent draw group, moved, scaled and selected as a unit.
 * {@link #common()} marks the commonly-moved slots.
 *
 * {@link #base()} gives each slot's default rect at a given screen size.
 */
public enum Slot {
	/**
	 * At a 320×240 screen the hotbar rect is (69, 217, 182, 23). Because w / 2 is integer
	 * division, a 321-wide screen gives the same x values.
	 */
	HOTBAR("hotbar", "Hotbar", true, true, (w, h) -> new HudElements.Rect(w / 2 - 91, h - 23, 182, 23)),
	/**
	 * Health and hunger sit either side of the centre with a 20-unit gap: each is 81 wide, one
	 * starting at w / 2 - 91 and the other at w / 2 + 10.
	 */
	HEALTH("health", "Health", true, true, (w, h) -> new HudElements.Rect(w / 2 - 91, h - 40, 81, 10)),
	FOOD("food", "Hunger", true, true, (w, h) -> new HudElements.Rect(w / 2 + 10, h - 40, 81, 10)),
	ARMOR("armor", "Armor", true, true, (w, h) -> new HudElements.Rect(w / 2 - 91, h - 50, 81, 10)),
	AIR("air", "Air", true, true, (w, h) -> new HudElements.Rect(w / 2 + 10, h - 50, 81, 10)),
	INFO_BAR("info_bar", "XP / locator bar", true, true, (w, h) -> new HudElements.Rect(w / 2 - 91, h - 30, 182, 6)),
	XP_LEVEL("xp_level", "XP level", true, true, (w, h) -> new HudElements.Rect(w / 2 - 12, h - 37, 24, 9)),
	ITEM_NAME("item_name", "Item name", true, true, (w, h) -> new HudElements.Rect(w / 2 - 60, h - 61, 120, 10)),
	EFFECTS("effects", "Effects", true, false, (w, h) -> new HudElements.Rect(w - 27, 1, 26, 26)),
	BOSS_BAR("boss_bar", "Boss bars", true, false, (w, h) -> new HudElements.Rect(w / 2 - 91, 10, 182, 32)),
	CROSSHAIR("crosshair", "Crosshair", true, true, (w, h) -> new HudElements.Rect(w / 2 - 8, h / 2 - 8, 16, 16)),
	CHAT("chat", "Chat", true, false, (w, h) -> new HudElements.Rect(0, h - 48 - 18, 322, 18)),
	/**
	 * Shares AIR's default rect exactly, so the two defaults overlap.
	 */
	MOUNT_HEALTH("mount_health", "Mount health", false, true, (w, h) -> new HudElements.Rect(w / 2 + 10, h - 50, 81, 10)),
	SCOREBOARD("scoreboard", "Scoreboard", false, false, (w, h) -> new HudElements.Rect(w - 102, h / 2 - 45, 102, 90)),
	ACTION_BAR("action_bar", "Action bar", false, false, (w, h) -> new HudElements.Rect(w / 2 - 70, h - 74, 140, 11)),
	TITLES("titles", "Titles", false, false, (w, h) -> new HudElements.Rect(w / 2 - 100, h / 2 - 44, 200, 64)),
	PLAYER_LIST("player_list", "Player list", false, false, (w, h) -> new HudElements.Rect(w / 2 - 150, 10, 300, 60)),
	SUBTITLES("subtitles", "Subtitles", false, false, (w, h) -> new HudElements.Rect(w - 142, h - 62, 130, 40));

	private final String key;
	private final String label;
	private final boolean common;
	private final boolean measuredBase;
	// Where the slot initially sits, as a screen-size function.
	private final HudElements.RectProvider base;

	Slot(String key, String label, boolean common, boolean measuredBase, HudElements.RectProvider base) {
		this.key = key; this.label = label; this.common = common; this.measuredBase = measuredBase; this.base = base;
	}

	public String key() { return key; }
	public String label() { return label; }
	public boolean common() { return common; }
	public boolean measuredBase() { return measuredBase; }
	/** Default rect at a given screen size. */
	public HudElements.RectProvider base() { return base; }

	/** Whether this slot offers the mirror (flip) control. */
	public boolean flippable() {
		switch (this) {
			// Only these seven slots return true; every other slot, including HOTBAR, returns
			// false.
			case HEALTH: case FOOD: case ARMOR: case AIR: case MOUNT_HEALTH: case INFO_BAR: case CROSSHAIR: return true;
			default: return false;
		}
	}

	/** Flippable check by persisted key string, for shared code that only has the key. */
	public static boolean flippable(String key) {
		// An unknown or null key yields false rather than throwing.
		Slot s = byKey(key);
		return s != null && s.flippable();
	}

	/**
	 * Linear scan in declaration order. Returns null for an unknown key, and also for a null key,
	 * since String.equals(null) is false.
	 */
	public static Slot byKey(String key) {
		for (Slot s : values()) {
			if (s.key.equals(key)) {
				return s;
			}
		}
		return null;
	}
}
