package net.cyberix.pk.util;

/**
 * Screen size and scale factors that AppHelper works out, plus the last command flags and the VIP
 * phrases.
 */
public final class ScreenMetrics {
	/** Layout base: every position is given for a 800 x 480 screen and scaled. */
	public static final int BASE_WIDTH = 800;
	public static final int BASE_HEIGHT = 480;
	public static int screenWidth = BASE_WIDTH;
	public static int screenHeight = BASE_HEIGHT;
	public static float scaleX = 1f;
	public static float scaleY = 1f;
	/** The smaller of scaleX and scaleY. */
	public static float scale = 1f;
	/** How far a selected hand card is raised, before scaling. */
	public static int raiseOffset = 20;
	/** Height of the bottom band that only the hand sees, before scaling. */
	public static int bottomRatio = 110;
	/** Bits 8..11 and the low byte of the last command's flags. */
	public static byte[] lastCmd = new byte[2];
	/** Phrases a VIP chat message of level 1..6 stands for. */
	public static String[] vipNames = new String[6];
}
