/*
 * Draws and animates a propeller-plane avatar from texture sheet 54. update tilts mAngle from the
 * speed factor it receives, clamps it to ±40 and, in NORMAL, eases it back toward zero. draw turns
 * that angle into one of thirteen body frames and adds a three-frame propeller cycle driven by
 * mCounter. In DEPARTURE the body and propeller are enlarged as Player.posY drops below 512. The
 * bullet, bullet-effect and death methods use frames from the same sheet.
 */
package fenlanex.danmakudeath.avatar;

import fenlanex.danmakudeath.Bullet.Anchor;
import fenlanex.danmakudeath.ShockwavePool;
import fenlanex.danmakudeath.GameBase;
import fenlanex.danmakudeath.MersenneRandom;
import fenlanex.danmakudeath.ParticleSystem;
import fenlanex.danmakudeath.Player;
import fenlanex.danmakudeath.PlayerState;
import fenlanex.danmakudeath.R;
import fenlanex.danmakudeath.SoundManager;
import fenlanex.danmakudeath.blend.TextureManager;
import fenlanex.danmakudeath.graphics.RenderQueue;

import javax.microedition.khronos.opengles.GL10;

public class Shinden extends Avatar {
	private float mAngle;
	private int mCounter;

	private static final float AUTO_ANGLE_SPEED = (2.0F);
	private static final float ANGLE_LIMIT = (40.0F);

	private static final int PROPELLER_OFFSET = (27);

	public Shinden(GameBase parent, int id, int displaySize) {
		super(parent, id, displaySize);
		TextureManager.markLoaded(54);

		this.mAngle = ANGLE_LIMIT;
	}

	@Override
	public void dispose(GameBase base) {
	}

	@Override
	public void draw(GL10 gl) {
		if(Player.state == PlayerState.GAMEOVER) return;

		int frame;
		// Each side has six-degree bands, and -3 to 3 inclusive falls through to 50001. For
		// example, mAngle -10 first passes the < -9 test and gets 50009.
		if(mAngle < -33.0F) { frame = 50013; }
		else if(mAngle < -27.0F) { frame = 50012; }
		else if(mAngle < -21.0F) { frame = 50011; }
		else if(mAngle < -15.0F) { frame = 50010; }
		else if(mAngle < -9.0F) { frame = 50009; }
		else if(mAngle < -3.0F) { frame = 50008; }
		else {
			if(mAngle > 33.0F) { frame = 50007; }
			else if(mAngle > 27.0F) { frame = 50006; }
			else if(mAngle > 21.0F) { frame = 50005; }
			else if(mAngle > 15.0F) { frame = 50004; }
			else if(mAngle > 9.0F) { frame = 50003; }
			else if(mAngle > 3.0F) { frame = 50002; }
			else { frame = 50001; }
		}

		float scale_factor = 1.0F;
		if(Player.state == PlayerState.DEPARTURE) {
			// posY 462 gives 50 * 0.02 + 1 = 2.0, which doubles the body, the propeller size and
			// the propeller offset.
			scale_factor = (float)((512.0F - Player.posY) * 0.02 + 1.0);
		}

		int sx = getAvatarDisplaySize(61.0F * scale_factor);
		int sy = getAvatarDisplaySize(57.0F * scale_factor);
		// The percentage is integer-divided before scaling, so mDisplaySize 80 gives 1840/100 =
		// 18, not 18.4.
		int propeller_sx = (int)(mDisplaySize * 23 / 100 * scale_factor);
		int propeller_sy = (int)(mDisplaySize * 10 / 100 * scale_factor);
		int propeller_offset = (int)(scale_factor * (mDisplaySize * PROPELLER_OFFSET / 100));
		RenderQueue.drawTextureFaded(
			54,frame,Player.posX,Player.posY,sx,sy);

		//プロペラ
		if(mCounter % 3 == 0) {
			frame = 50014;
		} else if(mCounter % 3 == 1) {
			frame = 50015;
		} else if(mCounter % 3 == 2) {
			frame = 50016;
		}
		RenderQueue.drawTextureFaded(
			54,frame,(int)(Player.posX),(int)(Player.posY + propeller_offset),propeller_sx,propeller_sy);
	}

	@Override
	public void drawBullet(GL10 gl, float pos_x, float pos_y, Anchor anchor, int age) {
		int texture_index = 0;

		if(anchor == Anchor.LEFT) {
			texture_index = 50017;
		} else if(anchor == Anchor.LEFT_CENTER) {
			texture_index = 50018;
		} else if(anchor == Anchor.CENTER) {
			texture_index = 50019;
		} else if(anchor == Anchor.RIGHT_CENTER) {
			texture_index = 50020;
		} else if(anchor == Anchor.RIGHT) {
			texture_index = 50021;
		}

		RenderQueue.drawTextureRotated(1,255,54,texture_index,
			pos_x,pos_y,33.0F,33.0F,0.0F);
	}

	@Override
	public void drawBulletEffect(GL10 gl,float pos_x,float pos_y, float progress) {
		// The effect grows from 0 to 84 by 70 as progress goes from 0 to 1, while its centre moves
		// from pos_y + 2 to pos_y - 40. Progress 0.5 gives 42 by 35 at pos_y - 19.
		RenderQueue.drawTextureRotated(1,180,54,50022,
				pos_x,pos_y - 40.0F + 84.0F * 0.5F * (1.0F - progress),84.0F*progress,70.0F*progress,0.0F);
	}

	@Override
	public void dyingEffect() {
		ShockwavePool.spawnEllipse(Player.posX,Player.posY,MersenneRandom.nextDouble() * 360.0,0.0F,100,900+MersenneRandom.nextSignedInt(50),33+MersenneRandom.nextSignedInt(5));
		ShockwavePool.spawnEllipse(Player.posX,Player.posY,MersenneRandom.nextDouble() * 360.0,0.0F,100,900+MersenneRandom.nextSignedInt(50),33+MersenneRandom.nextSignedInt(5));
		ShockwavePool.spawnEllipse(Player.posX,Player.posY,MersenneRandom.nextDouble() * 360.0,0.0F,100,900+MersenneRandom.nextSignedInt(50),33+MersenneRandom.nextSignedInt(5));
		ParticleSystem.spawnStarBurst((int)Player.posX,(int)Player.posY,0,1);
		SoundManager.play(R.raw.bomb_m);
	}

	@Override
	public int getMyBulletEffectColor() {
		return 2;
	}

	@Override
	public void init() {
		this.mCounter = 0;

		this.mAngle = ANGLE_LIMIT;
	}

	@Override
	public void update(float speed_factor, float delta_y) {
		mCounter++;

		//出発時は速度係数を補正する
		if(Player.state == PlayerState.DEPARTURE) {
			// Each test sees the already reduced value, so 3.2 becomes 1.9, 0.9, 0.2 and then
			// -0.5. A value of 3.5 or more passes unchanged.
			if(speed_factor < 3.5F) {
				speed_factor -= 1.3F;
			}
			if(speed_factor < 3.0F) {
				speed_factor -= 1.0F;
			}
			if(speed_factor < 2.5F) {
				speed_factor -= 0.7F;
			}
			if(speed_factor < 2.0F) {
				speed_factor -= 0.7F;
			}
		}

		// Speed against the current tilt moves the angle twice as fast: mAngle 10 with speed -3
		// becomes 4, and with speed 3 it becomes 13.
		if(mAngle * speed_factor < 0.0F) {
			mAngle += (speed_factor * AUTO_ANGLE_SPEED);
		} else {
			mAngle += (speed_factor * 1.0F);
		}

		if(mAngle < -ANGLE_LIMIT) {
			mAngle = -ANGLE_LIMIT;
		} else if(mAngle > ANGLE_LIMIT) {
			mAngle = ANGLE_LIMIT;
		}

		// The tilt eases by 2 per update and stops at zero. With a speed of the same sign, the
		// tilt only grows when the speed exceeds 2.
		if(Player.state == PlayerState.NORMAL) {
			if(mAngle < 0.0F) {
				mAngle += AUTO_ANGLE_SPEED;
				if(mAngle > 0.0F)
					mAngle = 0.0F;
			} else {
				mAngle -= AUTO_ANGLE_SPEED;
				if(mAngle < 0.0F)
					mAngle = 0.0F;
			}
		}
	}
}
