/*
 * Blue droid avatar that reuses all DroidGreen behaviour and overrides only three things: the
 * image index, the bullet effect colour code, and the death effect. The death effect spawns three
 * randomized elliptical shockwaves and a star burst at the player's position, then plays a bomb
 * sound.
 */
package fenlanex.danmakudeath.avatar;

import fenlanex.danmakudeath.GameBase;
import fenlanex.danmakudeath.MersenneRandom;
import fenlanex.danmakudeath.Player;
import fenlanex.danmakudeath.ShockwavePool;
import fenlanex.danmakudeath.R;
import fenlanex.danmakudeath.SoundManager;
import fenlanex.danmakudeath.ParticleSystem;

public class DroidBlue extends DroidGreen {

    public DroidBlue(GameBase gameBase, int id, int displaySize) {
        super(gameBase, id, displaySize);
    }

    @Override
    protected int getImageId() {
        return 1;
    }

    @Override
    public int getMyBulletEffectColor() {
    	return 4;
    }

    @Override
    public void dyingEffect() {
        // Each call draws fresh random values, so the three ellipses differ in angle and in their
        // last two arguments even though the calls look identical.
        ShockwavePool.spawnEllipse(Player.posX, Player.posY,
        		MersenneRandom.nextDouble() * 360.0, 0, 100, MersenneRandom.nextSignedInt(50) + 900, MersenneRandom.nextSignedInt(5) + 33);
        ShockwavePool.spawnEllipse(Player.posX, Player.posY,
        		MersenneRandom.nextDouble() * 360.0, 0, 100, MersenneRandom.nextSignedInt(50) + 900, MersenneRandom.nextSignedInt(5) + 33);
        ShockwavePool.spawnEllipse(Player.posX, Player.posY,
        		MersenneRandom.nextDouble() * 360.0, 0, 100, MersenneRandom.nextSignedInt(50) + 900, MersenneRandom.nextSignedInt(5) + 33);

        // The player position is truncated to int here, while the shockwave calls above take it
        // unconverted.
        ParticleSystem.spawnStarBurst((int) Player.posX, (int) Player.posY, 4, 1);
    	SoundManager.play(R.raw.bomb_m);
    }
}
