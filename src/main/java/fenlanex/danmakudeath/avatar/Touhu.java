/*
 * Animates a spinning avatar from texture sheet 73. update folds a rotational impulse into a
 * direction counter kept in 0..179, and draw maps that counter to one of eighteen frames. Outside
 * DEPARTURE the speed factor feeds the impulse, which is clamped to ±200 and decays by one per
 * update. In DEPARTURE the impulse only drops by 0.3 per update and the sprite is enlarged. The
 * body is drawn only in DEPARTURE and NORMAL.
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

public class Touhu extends Avatar {
	private int mDirection;
	private float mImpulse;

	private static final int DISPLAY_OFFSET = 3;

	public Touhu(GameBase parent, int id, int displaySize) {
		super(parent, id, displaySize);
		TextureManager.markLoaded(73);

		this.mImpulse = -100;
		this.mDirection = 0;
	}

	@Override
	public void dispose(GameBase base) {
	}

	@Override
	public void draw(GL10 gl) {
		int frame = 70001;

		// Values below 5 and from 175 up both give 70001, and each 10-unit band between them maps
		// to one frame; mDirection 42 gives 70005.
		if(mDirection >= 5) {
			if(mDirection < 15) {
				frame = 70002;
			} else if(mDirection < 25) {
				frame = 70003;
			} else if(mDirection < 35) {
				frame = 70004;
			} else if(mDirection < 45) {
				frame = 70005;
			} else if(mDirection < 55) {
				frame = 70006;
			} else if(mDirection < 65) {
				frame = 70007;
			} else if(mDirection < 75) {
				frame = 70008;
			} else if(mDirection < 85) {
				frame = 70009;
			} else if(mDirection < 95) {
				frame = 70010;
			} else if(mDirection < 105) {
				frame = 70011;
			} else if(mDirection < 115) {
				frame = 70012;
			} else if(mDirection < 125) {
				frame = 70013;
			} else if(mDirection < 135) {
				frame = 70014;
			} else if(mDirection < 145) {
				frame = 70015;
			} else if(mDirection < 155) {
				frame = 70016;
			} else if(mDirection < 165) {
				frame = 70017;
			} else if(mDirection < 175) {
				frame = 70018;
			}
		}

		//出発時は拡大表示する
		if(Player.state == PlayerState.DEPARTURE) {
			// posY 462 gives scale 2.0, so 70 and 102 are passed to getAvatarDisplaySize and the y
			// offset becomes 6.
			float scale_factor = (float)((512.0F - Player.posY) * 0.02 + 1.0);
			int sx = getAvatarDisplaySize(35.0F * scale_factor);
			int sy = getAvatarDisplaySize(51.0F * scale_factor);
			RenderQueue.drawTextureFaded(
				73,frame,Player.posX,(int)(scale_factor * DISPLAY_OFFSET + (int)Player.posY),sx,sy);
		} else if(Player.state == PlayerState.NORMAL) {
			int sx = getAvatarDisplaySize(35);
			int sy = getAvatarDisplaySize(51);
			RenderQueue.drawTextureFaded(
				73,frame,Player.posX,(int)Player.posY + DISPLAY_OFFSET,sx,sy);
		}
	}

	@Override
	public void drawBullet(GL10 gl, float pos_x, float pos_y, Anchor anchor, int age) {
		int texture_index = 0;

		if(anchor == Anchor.LEFT) {
			texture_index = 70019;
		} else if(anchor == Anchor.LEFT_CENTER) {
			texture_index = 70020;
		} else if(anchor == Anchor.CENTER) {
			texture_index = 70021;
		} else if(anchor == Anchor.RIGHT_CENTER) {
			texture_index = 70022;
		} else if(anchor == Anchor.RIGHT) {
			texture_index = 70023;
		}

		RenderQueue.drawTextureRotated(
			1,255,73,texture_index,pos_x,pos_y,33.0F,33.0F,0.0F);
	}

	@Override
	public void drawBulletEffect(GL10 gl,float pos_x, float pos_y, float progress) {
		// The effect grows to 84 by 70 as progress reaches 1, and its centre moves from pos_y - 3
		// to pos_y - 45.
		RenderQueue.drawTextureRotated(
			1,180,73,70024,pos_x,pos_y - 45.0F + 84.0F * 0.5F * (1.0F - progress),84.0F*progress,70.0F*progress,0.0F);
	}

	@Override
	public void dyingEffect() {
		ShockwavePool.spawnEllipse(Player.posX,Player.posY,MersenneRandom.nextDouble() * 360.0,0.0F,100,900+MersenneRandom.nextSignedInt(50),33+MersenneRandom.nextSignedInt(5));
		ShockwavePool.spawnEllipse(Player.posX,Player.posY,MersenneRandom.nextDouble() * 360.0,0.0F,100,900+MersenneRandom.nextSignedInt(50),33+MersenneRandom.nextSignedInt(5));
		ShockwavePool.spawnEllipse(Player.posX,Player.posY,MersenneRandom.nextDouble() * 360.0,0.0F,100,900+MersenneRandom.nextSignedInt(50),33+MersenneRandom.nextSignedInt(5));
		ParticleSystem.spawnStarBurst((int)Player.posX,(int)Player.posY,3,4);
		SoundManager.play(R.raw.bomb_m);
	}

	@Override
	public int getMyBulletEffectColor() {
		return 4;
	}

	@Override
	public void init() {
		// An impulse of 200 turns the direction by 20 units per update at first.
		this.mImpulse = 200;
		this.mDirection = 0;
	}

	@Override
	public void update(float speed_factor,float delta_y) {
		if(Player.state == PlayerState.DEPARTURE) {
			// Speed and the clamp are ignored here, so from 200 the impulse reaches zero after
			// about 667 updates.
			mImpulse -= 0.3;
		} else {
			// Speed with the same sign as the impulse cuts it four times as hard: impulse 100 with
			// speed 2 drops to 92, and with speed -2 it rises to 102.
			if(mImpulse * speed_factor > 0.0F) {
				mImpulse -= (speed_factor * 4.0F);
			} else {
				mImpulse -= (speed_factor * 1.0F);
			}

			mImpulse = Math.max(-200,Math.min(mImpulse,200));

			//回転の減衰
			if(mImpulse > 1) {
				mImpulse--;
			} else if(mImpulse < -1) {
				mImpulse++;
			}
		}
		// The sum is truncated to int. Direction 170 with impulse 200 gives 190, which wraps to
		// 10; direction 5 with impulse -100 gives -5, which is lifted to 175.
		mDirection = (int)(mDirection + mImpulse * 0.1);
		if(mDirection < 0)
			mDirection = mDirection + 180;
		mDirection %= 180;
	}
}
