/*
 * Static, writable screen settings; CountdownBar reads logicalWidth and logicalHeight to size and
 * position its sweep.
 */
package fenlanex.danmakudeath;

/**
 * Screen size and frame-rate settings.
 */
public final class ScreenConfig {
	public static int logicalWidth = 480;
	public static int logicalHeight = 640;

	public static int windowWidth = 480;
	public static int windowHeight = 640;

	public static int targetFps = 60;
}
