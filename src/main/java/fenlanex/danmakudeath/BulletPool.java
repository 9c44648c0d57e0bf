/*
 * Keeps a fixed array of reusable bullets allocated by init, which must run before any other
 * method; spawn activates the first idle slot, and update and draw visit only active ones.
 */
package fenlanex.danmakudeath;

import javax.microedition.khronos.opengles.GL10;

public final class BulletPool
{
  public static int capacity = 50;
  public static Bullet[] bullets;

  public static void init()
  {
    bullets = new Bullet[capacity];

    for (int i = 0; i < bullets.length; i++)
      bullets[i] = new Bullet();
  }

  public static void spawn(int x, int y, Bullet.Anchor anchor, Ammo ammo)
  {
    for (int i = 0; i < bullets.length; i++)
    {
      if (!bullets[i].active)
      {
        bullets[i].spawn(x, y, anchor, ammo);
        // If every slot is active, the shot is silently dropped and no ammo is taken.
        break;
      }
    }
  }

  public static void draw(GL10 gl)
  {
    for (int i = 0; i < bullets.length; i++)
    {
      if (bullets[i].active)
        bullets[i].draw(gl);
    }
  }

  public static void update()
  {
    for (int i = 0; i < bullets.length; i++)
    {
      if (bullets[i].active)
        bullets[i].update();
    }
  }

  public static void reset()
  {
    for (int i = 0; i < bullets.length; i++)
      bullets[i].reset();
  }
}
