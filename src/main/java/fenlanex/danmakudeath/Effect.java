/*
 * Runs one short-lived particle: a spawn method sets position, a random velocity and a life,
 * update moves it and shrinks life, and draw renders a sprite whose size is the remaining life.
 * When life drops below zero the particle resets and its slot is free again.
 */
package fenlanex.danmakudeath;

import fenlanex.danmakudeath.graphics.RenderQueue;

/**
 * Visual-only particle spawned by shots and by the shield.
 */
public final class Effect
{
  public float posX, posY;
  public float velX, velY;
  // Remaining visual life, also the drawn size; shrinks by 1.9 per frame.
  public float life;
  public int age;
  public boolean active;

  private enum EffectKind { BULLET, SHIELD };

  private EffectKind kind = EffectKind.BULLET;

  private static final int[] effectIds =
      { 210001, 210002, 210003, 210004, 210005, 210006 };

  public Effect()
  {
    reset();
  }

  private void reset()
  {
    posX = -999.0f; posY = -999.0f;
    velX = 0.0f; velY = 0.0f;
    life = 0.0f;
    age = 0;
    kind = EffectKind.BULLET;
    active = false;
  }

  public final void update()
  {
    posX += velX;
    posY += velY;
    life -= 1.9;
    if (life < 0.0f)
    {
      life = 0.0f;
      reset();
    }
    age++;
  }

  public final void spawnShield(float x, float y)
  {
    posX = x; posY = y;
    double theta = MersenneRandom.nextDouble() * Math.PI * 2.0d;
    float speed = MersenneRandom.nextFloat() * 7.0f;
    velX = (float) (Math.cos(theta) * speed);
    // Negated because screen y grows downward, so angles between 0 and 180 move up.
    velY = -(float) (Math.sin(theta) * speed);
    life = 24.0f + MersenneRandom.nextSignedInt(4);
    kind = EffectKind.SHIELD;
    active = true;
  }

  public final void spawnBullet(float x, float y, double theta)
  {
    posX = x; posY = y;
    // Callers pass degrees; 90 moves straight up.
    theta = Math.toRadians(theta);
    float speed = MersenneRandom.nextFloat() * 13.0f + 1.0f;
    velX = (float) (Math.cos(theta) * speed);
    velY = -(float) (Math.sin(theta) * speed);
    // At the base of 22, a particle lasts about 12 updates before life goes negative.
    life = 22.0f + MersenneRandom.nextSignedInt(4);
    kind = EffectKind.BULLET;
    active = true;
  }

  public final void draw()
  {
    int color;
    switch (kind)
    {
      case BULLET:
        color = BattleScene.player.getMyBulletEffectColor();
        break;
      default:
        // Shield particles always use the fifth sprite entry.
        color = 4;
        break;
    }
    RenderQueue.drawTextureRotated(1, 255, 13, effectIds[color], posX, posY, life, life, 0.0f);
  }
}
