/*
 * Holds sixty reusable particles created by init. The spawn methods fill the first inactive slot
 * and drop the request when none is free, while update and draw touch only active particles.
 */
package fenlanex.danmakudeath;

public final class EffectPool
{
  public static Effect[] effects;

  public static void init()
  {
    effects = new Effect[60];

    for (int i = 0; i < effects.length; i++)
      effects[i] = new Effect();
  }

  public static void spawnShield(float x, float y)
  {
    for (int i = 0; i < effects.length; i++)
    {
      if (!effects[i].active)
      {
        effects[i].spawnShield(x, y);
        break;
      }
    }
  }

  public static void spawnBullet(float x, float y, Bullet bullet)
  {
    // Centre anchors aim straight up and only the outer LEFT and RIGHT shots tilt by 15 degrees; a
    // random spread is then added, e.g. RIGHT gives 75 plus the offset.
    double theta = 90.0d;

    switch (bullet.anchor)
    {
      case RIGHT:
        theta = 75.0d;
        break;
      case LEFT:
        theta = 105.0d;
        break;
    }
    theta += MersenneRandom.nextSignedInt(60);

    for (int i = 0; i < effects.length; i++)
    {
      if (!effects[i].active)
      {
        effects[i].spawnBullet(x, y, theta);
        break;
      }
    }
  }

  public static void update()
  {
    for (int i = 0; i < effects.length; i++)
    {
      if (effects[i].active)
        effects[i].update();
    }
  }

  public static void draw()
  {
    for (int i = 0; i < effects.length; i++)
    {
      if (effects[i].active)
        effects[i].draw();
    }
  }
}
