/*
 * Holds the mod id and a named SLF4J logger as static constants; instances cannot be created.
 */
package dev.brilemex.hudlayout;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Shared mod id and logger. */
public final class HudLayout {
	public static final String MOD_ID = "hudlayout";
	public static final Logger LOGGER = LoggerFactory.getLogger("HUD Layout");

	private HudLayout() {
	}
}
