package dev.brilemex.hudlayout;

/**
 * Which parts of the XP display are shown: both the bar and the level number, only the bar,
 * or only the level number.
 */
public final class XpSplit {

	public static final int BOTH = 0, BAR_ONLY = 1, LEVEL_ONLY = 2;

	/**
	 * Holds one of the three constants above and starts as BOTH.
	 */
	public static int mode = BOTH;

	private XpSplit() { }
}
