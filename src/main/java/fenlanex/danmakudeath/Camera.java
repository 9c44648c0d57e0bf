/*
 * Shares a global camera position as two static doubles.
 */
package fenlanex.danmakudeath;

public final class Camera
{
  public static double x = 0.0d, y = 0.0d;
}
