/*
 * Light enemy entering from y = -40 and gliding via LinearMotion at speed 2 to (x, 200), where it
 * stops short of the lower play area, firing a smaller layered burst every 40 frames of age. It
 * has 5 hp and one 29 by 64 hitbox, so five bullet hits destroy it. EnemyManager builds it by
 * reflection, so the public Object constructor must keep that signature. On death it plays a
 * sound, throws debris and two rounds of radial sparks, and offers one pickup to PickupPool.
 */
package fenlanex.danmakudeath.drops.enemies;

import fenlanex.danmakudeath.BulletManager;
import fenlanex.danmakudeath.Hitbox;
import fenlanex.danmakudeath.ParticleSystem;
import fenlanex.danmakudeath.R;
import fenlanex.danmakudeath.SoundManager;
import fenlanex.danmakudeath.drops.PickupPool;
import fenlanex.danmakudeath.graphics.RenderQueue;
import fenlanex.danmakudeath.h.LinearMotion;

public class WaveEnemy extends Enemy {
    public static final class Config {
        public int startX;
        public int startY;
        public int x;
        public int limit;
        public Config(int _startX) {
            this.startX = _startX;
            this.startY = -40;
            // As in ShooterEnemy, x equals startX, so the descent is vertical.
            this.x = _startX;
            this.limit = 200;
        }
    }

    //created by EnemyManager via reflection: moves from (startX, startY) to (x, limit)
    public WaveEnemy(Object config) {
        // Any other config type throws here and reaches callers as IllegalArgumentException from
        // createEnemy.
        Config c = (Config) config;
        this.posX = c.startX;
        this.posY = c.startY;
        this.state = Enemy.State.ACTIVE;
        this.hp = 5;
        this.hitboxes = new Hitbox[] {new Hitbox(0, 0, 29, 64, this)};
        new LinearMotion().start(this, c.x, c.limit, 2f);
    }

    @Override
    public final void update() {
        super.update();
        // Bursts fire at age 40, 80 and so on, since age is incremented before this test.
        if (this.age % 40 == 0) {
            BulletManager.spawnLayered(
                this.posX,
                this.posY,
                3,
                12f,
                29,
                3.8f,
                270f,
                2
            );
        }
    }

    @Override
    public final void draw() {
        RenderQueue.drawTextureRotated(0, 255, 39, 370000+4, posX, posY, 29f, 64f, 0f);
    }

    @Override
    protected final void onDeath() {
        SoundManager.play(R.raw.bomb_s);
        ParticleSystem.spawnDebrisA((int)posX, (int)posY);
        // Repeated to double the spark count.
        ParticleSystem.spawnRadialSparks((int)posX, (int)posY, 0.8f);
        ParticleSystem.spawnRadialSparks((int)posX, (int)posY, 0.8f);
        PickupPool.spawn(posX, posY);
    }
}
