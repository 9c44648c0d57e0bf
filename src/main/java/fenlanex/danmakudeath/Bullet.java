/*
 * Moves one player shot a fixed 16 units per frame along its anchor's direction until it leaves
 * the logical screen, then returns it to the idle state. While active, each bullet holds one unit
 * of its Ammo's used count, taken in spawn and given back in reset, so shots in flight limit
 * further firing.
 */
package fenlanex.danmakudeath;

import javax.microedition.khronos.opengles.GL10;

/**
 * The player's projectile, fired along one of five fixed directions.
 */
public final class Bullet
{
  // Firing direction of a shot, from left to right.
  public enum Anchor { LEFT, LEFT_CENTER, CENTER, RIGHT_CENTER, RIGHT }
  /**
   * Serves both as the hit half-size and as the per-frame speed, since every velocity below has
   * length radius.
   */
  private static float radius = 16.0f;
  private static float centerOffsetX = 0.0f, centerOffsetY = -radius;

  /**
   * Tilted 12 degrees left of straight up, about (-3.33, -15.65) per frame; y grows downward,
   * hence the negative y.
   */
  private static float leftOffsetX  = -(float) (Math.sin(Math.toRadians(12)) * radius);
  private static float leftOffsetY  = -(float) (Math.cos(Math.toRadians(12)) * radius);
  private static float rightOffsetX = -leftOffsetX;
  private static float rightOffsetY = leftOffsetY;

  private static float leftCenterOffsetX  = -(float) (Math.sin(Math.toRadians(6)) * radius);
  private static float leftCenterOffsetY  = -(float) (Math.cos(Math.toRadians(6)) * radius);
  private static float rightCenterOffsetX = -leftCenterOffsetX;
  private static float rightCenterOffsetY = leftCenterOffsetY;

  public float posX = -999.0f, posY = -999.0f;
  public float velX = 0.0f, velY = 0.0f;
  public int age = 0;
  public Ammo ammo = null;
  public Anchor anchor = Anchor.CENTER;
  public boolean active = false;

  public final void reset()
  {
    posX = -999.0f; posY = -999.0f;
    velX = 0.0f; velY = 0.0f;
    age = 0;
    // The null check makes reset harmless on a bullet that was never spawned, so BulletPool.reset
    // can call it on every slot.
    if (ammo != null)
    {
      ammo.used--;
      ammo = null;
    }
    active = false;
  }

  public final void spawn(int x, int y, Anchor anchor, Ammo ammo)
  {
    posX = x;
    posY = y;
    this.anchor = anchor;
    switch (anchor)
    {
      case LEFT:
        velX = leftOffsetX;
        velY = leftOffsetY;
        break;
      case LEFT_CENTER:
        velX = leftCenterOffsetX;
        velY = leftCenterOffsetY;
        break;
      case CENTER:
        velX = centerOffsetX;
        velY = centerOffsetY;
        break;
      case RIGHT_CENTER:
        velX = rightCenterOffsetX;
        velY = rightCenterOffsetY;
        break;
      case RIGHT:
        velX = rightOffsetX;
        velY = rightOffsetY;
        break;
    }
    this.ammo = ammo;
    // ammo must not be null here.
    this.ammo.used++;
    this.active = true;
  }

  public final void draw(GL10 gl)
  {
    BattleScene.player.drawBullet(gl, posX, posY, anchor, age);
  }

  public final void update()
  {
    posX += velX;
    posY += velY;
    // The off-screen test uses the far edge, so the bullet is freed only once it is fully outside.
    if (posX + radius < 0 || posX - radius > ScreenConfig.logicalWidth || posY + radius < 0 || posY - radius > ScreenConfig.logicalHeight)
      reset();
    else
      age++;
  }

  public final int getLeft() { return (int) (posX - radius); }
  public final int getRight() { return (int) (posX + radius); }
  public final int getTop() { return (int) (posY - radius); }
  public final int getBottom() { return (int) (posY + radius); }
}
