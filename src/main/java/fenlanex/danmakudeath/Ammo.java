/*
 * Counts shots in flight against a fixed capacity of fifteen.
 */
package fenlanex.danmakudeath;

public final class Ammo
{
  public int capacity = 0, used = 0;

  public Ammo()
  {
    capacity = 15;
  }

  public final int remaining()
  {
    return capacity - used;
  }
}
