/*
 * A variant of DroidGreen that reuses its spin, drawing and shot logic but takes texture set 3
 * from getImageId, returns 0 as its bullet effect colour, and passes 0 instead of 2 to the star
 * burst in its death effect.
 */
package fenlanex.danmakudeath.avatar;

import fenlanex.danmakudeath.GameBase;
import fenlanex.danmakudeath.MersenneRandom;
import fenlanex.danmakudeath.ParticleSystem;
import fenlanex.danmakudeath.Player;
import fenlanex.danmakudeath.R;
import fenlanex.danmakudeath.SoundManager;
import fenlanex.danmakudeath.ShockwavePool;

public class DroidRed extends DroidGreen {

    public DroidRed(GameBase activity, int id, int displaySize) {
        super(activity, id, displaySize);
    }

    @Override
    public void dyingEffect() {

        ShockwavePool.spawnEllipse(Player.posX, Player.posY, MersenneRandom.nextDouble() * 360.0, 0f, 100, 900 + MersenneRandom.nextSignedInt(50), 33 + MersenneRandom.nextSignedInt(5));
        ShockwavePool.spawnEllipse(Player.posX, Player.posY, MersenneRandom.nextDouble() * 360.0, 0f, 100, 900 + MersenneRandom.nextSignedInt(50), 33 + MersenneRandom.nextSignedInt(5));
        ShockwavePool.spawnEllipse(Player.posX, Player.posY, MersenneRandom.nextDouble() * 360.0, 0f, 100, 900 + MersenneRandom.nextSignedInt(50), 33 + MersenneRandom.nextSignedInt(5));
        ParticleSystem.spawnStarBurst((int) Player.posX, (int) Player.posY, 0, 4);
        SoundManager.play(R.raw.bomb_m);
    }

    /**
     * The superclass field initializer calls this method, so mImageId becomes 3 for every instance
     * of this class.
     */
    @Override
    protected int getImageId() {
        return 3;
    }

    @Override
    public int getMyBulletEffectColor() {
        return 0;
    }


}
