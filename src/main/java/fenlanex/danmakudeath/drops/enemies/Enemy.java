/*
 * Base for scripted enemies: subclass constructors set hp, state and hitboxes, and update counts
 * frames in age after Actor's own update. checkBulletHits tests each active bullet in BulletPool
 * against every hitbox with an inclusive box overlap. Each hit costs one hp, spawns an impact
 * effect from the bullet and frees the bullet; at zero hp onDeath runs and the enemy becomes DEAD,
 * which EnemyManager uses to drop it.
 */
package fenlanex.danmakudeath.drops.enemies;

import fenlanex.danmakudeath.Actor;
import fenlanex.danmakudeath.Bullet;
import fenlanex.danmakudeath.BulletPool;
import fenlanex.danmakudeath.EffectPool;
import fenlanex.danmakudeath.Hitbox;
import fenlanex.danmakudeath.ParticleSystem;
import fenlanex.danmakudeath.R;
import fenlanex.danmakudeath.SoundManager;

public abstract class Enemy extends Actor {
    public enum State {
        UNPREPARED,
        ACTIVE,
        DYING,
        DEAD;
    }
    public int hp;
    public int age;
    public State state;
    public Hitbox[] hitboxes;

    @Override
    public void update() {
        super.update();
        // Incremented after the parent update, so subclasses see age 1 on their first frame.
        this.age += 1;
    }

    public abstract void draw();

    public final void checkBulletHits() {
        for (int i = 0; i < BulletPool.bullets.length; ++i) {
            if (!BulletPool.bullets[i].active) { continue; }
            for (int j = 0; j < hitboxes.length; ++j) {
                if (BulletPool.bullets[i].getLeft() <= hitboxes[j].right() &&
                        BulletPool.bullets[i].getRight() >= hitboxes[j].left() &&
                        BulletPool.bullets[i].getTop() <= hitboxes[j].bottom() &&
                        BulletPool.bullets[i].getBottom() >= hitboxes[j].top()
                ) {
                    Bullet b = BulletPool.bullets[i];
                    // Checked inside the loop so that, once the enemy dies mid-scan, further
                    // overlapping bullets are neither counted nor consumed.
                    if (this.state != Enemy.State.ACTIVE) { continue; }
                    this.hp -= 1;
                    // The effect is spawned before reset so it still reads the bullet's position
                    // and data.
                    EffectPool.spawnBullet(b.posX, b.posY, b);
                    b.reset();
                    if (this.hp <= 0) {
                        // onDeath runs while state is still ACTIVE; DEAD is set only afterwards.
                        this.onDeath();
                        this.state = Enemy.State.DEAD;
                    }
                }
            }

        }
    }

    /**
     * Default death reaction, replaced by subclasses that drop pickups.
     */
    protected void onDeath() {
        SoundManager.play(R.raw.bomb_s);
        ParticleSystem.spawnSparkRing((int)posX, (int)posY);
    }
}
