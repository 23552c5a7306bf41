/*
 * Static sound and music switches, one value for the whole process.
 */
package net.cyberix.pk.draw;

public final class GameFlags {
	public static boolean soundEnabled;
	public static boolean musicEnabled;


}
