/*
 * Draws and animates a spaceship avatar from texture sheet 61. update turns the speed factor into
 * a tilt angle clamped to ±40 and eases it toward zero in NORMAL. draw picks one of thirteen body
 * frames for that angle, plus three exhaust flames whose offsets follow the same angle bands.
 * mCounter, advanced once per update, drives the flame blink and flicker. In DEPARTURE the ship is
 * enlarged and pushed outward from x = 240. Bullets, the bullet effect and the death burst reuse
 * the same sheet.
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

public class SpaceShip extends Avatar {
	private float mAngle;
	private int mCounter;

	private static final float AUTO_ANGLE_SPEED = (2.0F);		/* 角度0へ戻す速さ */
	private static final float ANGLE_LIMIT = (40.0F);			/* 機体の向き 最大値 */
	private static final int OFFSET = 5;						/* 機体表示位置微調整 */

	public SpaceShip(GameBase parent,int id,int displaySize) {
		super(parent,id,displaySize);
		TextureManager.markLoaded(61);

		// The angle starts at +40, which draw shows as the most tilted positive frame, 60013.
		this.mAngle = ANGLE_LIMIT;
	}

	@Override
	public void dispose(GameBase base) {
	}

	@Override
	public void draw(GL10 gl) {
		if(Player.state == PlayerState.GAMEOVER) return;

		int frame;
		// Negative angles use 60002–60007, positive ones use 60008–60013, and -3 to 3 inclusive
		// uses 60001. The flame-offset chain below repeats these thresholds, so a change here
		// needs the same change there.
		if(mAngle < -33.0F) { frame = 60007; }
		else if(mAngle < -27.0F) { frame = 60006; }
		else if(mAngle < -21.0F) { frame = 60005; }
		else if(mAngle < -15.0F) { frame = 60004; }
		else if(mAngle < -9.0F) { frame = 60003; }
		else if(mAngle < -3.0F) { frame = 60002; }
		else {
			if(mAngle > 33.0F) { frame = 60013; }
			else if(mAngle > 27.0F) { frame = 60012; }
			else if(mAngle > 21.0F) { frame = 60011; }
			else if(mAngle > 15.0F) { frame = 60010; }
			else if(mAngle > 9.0F) { frame = 60009; }
			else if(mAngle > 3.0F) { frame = 60008; }
			else { frame = 60001; }
		}

		//排気炎のちらつき
		float flame_scale_xy = 1.0F;
		// Every update whose mCounter is a multiple of 4 shrinks the flames to 80%.
		if(mCounter % 4 == 0) {
			flame_scale_xy = 0.8F;
		}

		float final_pos_x = Player.posX;
		float scale_factor = 1.0F;
		//出発時には機体を外側へずらし、拡大表示する
		if(Player.state == PlayerState.DEPARTURE) {
			// Pushes the ship away from x = 240 by a fifth of its distance: posX 340 is drawn at
			// 360 and posX 140 at 120.
			final_pos_x += (final_pos_x - 240.0F) * 0.2F;
			// posY 462 gives 2.0, and posY 512 gives 1.0.
			scale_factor = (float)((512.0F - Player.posY) * 0.02 + 1.0);
		}

		//表示位置微調整
		final int body_offset = (int)(this.mDisplaySize * OFFSET / 100 * scale_factor);

		int sx = getAvatarDisplaySize(61.0F * scale_factor);
		int sy = getAvatarDisplaySize(54.0F * scale_factor);
		// With mDisplaySize 80, scale 1 and no flicker, the main flame is 2080/100 = 20 by 24. The
		// 0.8 flicker makes it 16 by 19.
		int flame_sx = (int)(this.mDisplaySize * 26 / 100 * scale_factor * flame_scale_xy);
		int flame_sy = (int)(this.mDisplaySize * 30 / 100 * scale_factor * flame_scale_xy);
		int flame_offset1_y,flame_offset2_y,flame_offset3_y;
		int flame_offset1_x,flame_offset2_x,flame_offset3_x;

		// Between the negative and positive halves of this chain, flame 1's x offset changes sign
		// and the y offsets of flames 2 and 3 swap, so the exhaust layout mirrors the tilt.
		if(mAngle < -33.0F) {
			//表示位置微調整
			flame_offset1_y = (int)(this.mDisplaySize * 32 / 100 * scale_factor);
			flame_offset3_y = (int)(this.mDisplaySize * 31 / 100 * scale_factor);
			flame_offset1_x = (int)(this.mDisplaySize * -5 / 100 * scale_factor);
			flame_offset2_x = (int)(this.mDisplaySize * 8 / 100 * scale_factor);
			flame_offset2_y = (int)(this.mDisplaySize * 35 / 100 * scale_factor);
			flame_offset3_x = (int)(this.mDisplaySize * 8 / 100 * scale_factor);
		} else if(mAngle < -27.0F) {
			//表示位置微調整
			flame_offset1_y = (int)(this.mDisplaySize * 32 / 100 * scale_factor);
			flame_offset3_y = (int)(this.mDisplaySize * 31 / 100 * scale_factor);
			// Division truncates toward zero, so with mDisplaySize 80, -320/100 is -3, not -4.
			flame_offset1_x = (int)(this.mDisplaySize * -4 / 100 * scale_factor);
			flame_offset2_x = (int)(this.mDisplaySize * 8 / 100 * scale_factor);
			flame_offset2_y = (int)(this.mDisplaySize * 35 / 100 * scale_factor);
			flame_offset3_x = (int)(this.mDisplaySize * 8 / 100 * scale_factor);
		} else if(mAngle < -21.0F) {
			flame_offset1_x = (int)(this.mDisplaySize * -4 / 100 * scale_factor);
			flame_offset3_x = (int)(this.mDisplaySize * 9 / 100 * scale_factor);
			flame_offset2_x = (int)(this.mDisplaySize * 9 / 100 * scale_factor);
			flame_offset1_y = (int)(this.mDisplaySize * 31 / 100 * scale_factor);
			flame_offset2_y = (int)(this.mDisplaySize * 34 / 100 * scale_factor);
			flame_offset3_y = (int)(this.mDisplaySize * 32 / 100 * scale_factor);
		} else if(mAngle < -15.0F) {
			flame_offset1_x = (int)(this.mDisplaySize * -3 / 100 * scale_factor);
			flame_offset3_x = (int)(this.mDisplaySize * 9 / 100 * scale_factor);
			flame_offset2_x = (int)(this.mDisplaySize * 9 / 100 * scale_factor);
			flame_offset1_y = (int)(this.mDisplaySize * 31 / 100 * scale_factor);
			flame_offset2_y = (int)(this.mDisplaySize * 34 / 100 * scale_factor);
			flame_offset3_y = (int)(this.mDisplaySize * 32 / 100 * scale_factor);
		} else if(mAngle < -9.0F) {
			flame_offset1_x = (int)(this.mDisplaySize * -1 / 100 * scale_factor);
			flame_offset3_x = (int)(this.mDisplaySize * 10 / 100 * scale_factor);
			flame_offset2_x = (int)(this.mDisplaySize * 10 / 100 * scale_factor);
			flame_offset1_y = (int)(this.mDisplaySize * 31 / 100 * scale_factor);
			flame_offset2_y = (int)(this.mDisplaySize * 34 / 100 * scale_factor);
			flame_offset3_y = (int)(this.mDisplaySize * 32 / 100 * scale_factor);
		} else if(mAngle < -3.0F) {
			flame_offset1_x = (int)(this.mDisplaySize * -1 / 100 * scale_factor);
			flame_offset3_x = (int)(this.mDisplaySize * 10 / 100 * scale_factor);
			flame_offset2_x = (int)(this.mDisplaySize * 10 / 100 * scale_factor);
			flame_offset1_y = (int)(this.mDisplaySize * 31 / 100 * scale_factor);
			flame_offset2_y = (int)(this.mDisplaySize * 34 / 100 * scale_factor);
			flame_offset3_y = (int)(this.mDisplaySize * 32 / 100 * scale_factor);
		} else if(mAngle > 33.0F) {
			//表示位置微調整
			flame_offset1_y = (int)(this.mDisplaySize * 32 / 100 * scale_factor);
			flame_offset1_x = (int)(this.mDisplaySize * 5 / 100 * scale_factor);
			flame_offset2_x = (int)(this.mDisplaySize * 8 / 100 * scale_factor);
			flame_offset2_y = (int)(this.mDisplaySize * 31 / 100 * scale_factor);
			flame_offset3_x = (int)(this.mDisplaySize * 8 / 100 * scale_factor);
			flame_offset3_y = (int)(this.mDisplaySize * 35 / 100 * scale_factor);
		} else if(mAngle > 27.0F) {
			//表示位置微調整
			flame_offset1_y = (int)(this.mDisplaySize * 32 / 100 * scale_factor);
			flame_offset1_x = (int)(this.mDisplaySize * 4 / 100 * scale_factor);
			flame_offset2_x = (int)(this.mDisplaySize * 8 / 100 * scale_factor);
			flame_offset2_y = (int)(this.mDisplaySize * 31 / 100 * scale_factor);
			flame_offset3_x = (int)(this.mDisplaySize * 8 / 100 * scale_factor);
			flame_offset3_y = (int)(this.mDisplaySize * 35 / 100 * scale_factor);
		} else if(mAngle > 21.0F) {
			flame_offset1_x = (int)(this.mDisplaySize * 4 / 100 * scale_factor);
			flame_offset3_x = (int)(this.mDisplaySize * 9 / 100 * scale_factor);
			flame_offset2_x = (int)(this.mDisplaySize * 9 / 100 * scale_factor);
			flame_offset1_y = (int)(this.mDisplaySize * 31 / 100 * scale_factor);
			flame_offset2_y = (int)(this.mDisplaySize * 32 / 100 * scale_factor);
			flame_offset3_y = (int)(this.mDisplaySize * 34 / 100 * scale_factor);
		} else if(mAngle > 15.0F) {
			flame_offset1_x = (int)(this.mDisplaySize * 3 / 100 * scale_factor);
			flame_offset3_x = (int)(this.mDisplaySize * 9 / 100 * scale_factor);
			flame_offset2_x = (int)(this.mDisplaySize * 9 / 100 * scale_factor);
			flame_offset1_y = (int)(this.mDisplaySize * 31 / 100 * scale_factor);
			flame_offset2_y = (int)(this.mDisplaySize * 32 / 100 * scale_factor);
			flame_offset3_y = (int)(this.mDisplaySize * 34 / 100 * scale_factor);
		} else if(mAngle > 9.0F) {
			flame_offset1_x = (int)(this.mDisplaySize * 2 / 100 * scale_factor);
			flame_offset3_x = (int)(this.mDisplaySize * 10 / 100 * scale_factor);
			flame_offset2_x = (int)(this.mDisplaySize * 10 / 100 * scale_factor);
			flame_offset1_y = (int)(this.mDisplaySize * 31 / 100 * scale_factor);
			flame_offset2_y = (int)(this.mDisplaySize * 32 / 100 * scale_factor);
			flame_offset3_y = (int)(this.mDisplaySize * 34 / 100 * scale_factor);
		} else if(mAngle > 3.0F) {
			flame_offset1_x = (int)(this.mDisplaySize * 1 / 100 * scale_factor);
			flame_offset3_x = (int)(this.mDisplaySize * 10 / 100 * scale_factor);
			flame_offset2_x = (int)(this.mDisplaySize * 10 / 100 * scale_factor);
			flame_offset1_y = (int)(this.mDisplaySize * 31 / 100 * scale_factor);
			flame_offset2_y = (int)(this.mDisplaySize * 32 / 100 * scale_factor);
			flame_offset3_y = (int)(this.mDisplaySize * 34 / 100 * scale_factor);
		} else {
			// In the level band, flame 1 sits on the centre line, and flames 2 and 3 are symmetric
			// at ±11% with equal y.
			flame_offset1_x = (int)(this.mDisplaySize * 0 / 100 * scale_factor);
			flame_offset3_x = (int)(this.mDisplaySize * 11 / 100 * scale_factor);
			flame_offset2_x = (int)(this.mDisplaySize * 11 / 100 * scale_factor);
			flame_offset1_y = (int)(this.mDisplaySize * 31 / 100 * scale_factor);
			flame_offset2_y = (int)(this.mDisplaySize * 33 / 100 * scale_factor);
			flame_offset3_y = (int)(this.mDisplaySize * 33 / 100 * scale_factor);
		}
		// Only the body gets body_offset. Flame y offsets are measured from Player.posY itself,
		// while their x uses the shifted final_pos_x.
		RenderQueue.drawTextureFaded(
			61,frame,final_pos_x,Player.posY + body_offset,sx,sy);

		//排気炎
		if(mCounter % 2 == 0) {
			RenderQueue.drawTextureRotated(
				1,225,61,60020,final_pos_x + flame_offset1_x,Player.posY + flame_offset1_y,
				flame_sx,flame_sy,0.0F);
			// Flames 2 and 3 are 70% of the main flame. The width stays a float while the height
			// is truncated to int.
			RenderQueue.drawTextureRotated(
				1,225,61,60020,final_pos_x + flame_offset3_x,Player.posY + flame_offset3_y,
				flame_sx * 0.7F,(int)(flame_sy * 0.7F),0.0F);
			// Subtracting offset2_x puts flame 2 on the opposite side of the centre from flame 3.
			RenderQueue.drawTextureRotated(
				1,225,61,60020,final_pos_x - flame_offset2_x,Player.posY + flame_offset2_y,
				flame_sx * 0.7F,(int)(flame_sy * 0.7F),0.0F);
		}
	}

	@Override
	public void drawBullet(GL10 gl,float pos_x,float pos_y,Anchor anchor,int age) {
		int texture_index = 0;

		// An anchor other than the five listed leaves texture_index at 0.
		if(anchor == Anchor.LEFT) {
			texture_index = 60014;
		} else if(anchor == Anchor.LEFT_CENTER) {
			texture_index = 60015;
		} else if(anchor == Anchor.CENTER) {
			texture_index = 60016;
		} else if(anchor == Anchor.RIGHT_CENTER) {
			texture_index = 60017;
		} else if(anchor == Anchor.RIGHT) {
			texture_index = 60018;
		}

		RenderQueue.drawTextureRotated(
			1,255,61,texture_index,pos_x,pos_y,33.0F,33.0F,0.0F);
	}

	@Override
	public void drawBulletEffect(GL10 gl,float pos_x,float pos_y,float progress) {
		// The effect grows from 0 to 84 by 70 as progress goes from 0 to 1, and its centre moves
		// from pos_y + 1 to pos_y - 41.
		RenderQueue.drawTextureRotated(
				1,180,61,60019,pos_x,pos_y - 41.0F + 84.0F * 0.5F * (1.0F - progress),84.0F*progress,70.0F*progress,0.0F);
	}

	@Override
	public void dyingEffect() {
		// Spawns three ellipses, each at its own random angle scaled from nextDouble by 360 and
		// with randomised values around 900 and 33, followed by a star burst and a sound.
		ShockwavePool.spawnEllipse(Player.posX,Player.posY,MersenneRandom.nextDouble() * 360.0,0.0F,100,900+MersenneRandom.nextSignedInt(50),33+MersenneRandom.nextSignedInt(5));
		ShockwavePool.spawnEllipse(Player.posX,Player.posY,MersenneRandom.nextDouble() * 360.0,0.0F,100,900+MersenneRandom.nextSignedInt(50),33+MersenneRandom.nextSignedInt(5));
		ShockwavePool.spawnEllipse(Player.posX,Player.posY,MersenneRandom.nextDouble() * 360.0,0.0F,100,900+MersenneRandom.nextSignedInt(50),33+MersenneRandom.nextSignedInt(5));
		ParticleSystem.spawnStarBurst((int)Player.posX,(int)Player.posY,4,3);
		SoundManager.play(R.raw.bomb_m);
	}

	@Override
	public int getMyBulletEffectColor() {
		return 4;
	}

	@Override
	public void init() {
		this.mCounter = 0;

		this.mAngle = ANGLE_LIMIT;
	}

	@Override
	public void update(float speed_factor,float delta_y) {
		mCounter++;

		//出発時は速度係数を補正する
		if(Player.state == PlayerState.DEPARTURE) {
			// The tests cascade on the reduced value, so 2.8 becomes 1.5, 0.5, -0.2 and then -0.9.
			// Any negative input drops by the full 3.7, so -1 becomes -4.7.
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

		// Speed opposing the tilt turns it twice as fast: mAngle -20 with speed 4 becomes -12,
		// while mAngle 20 with speed 4 becomes 24.
		if(mAngle * speed_factor < 0.0F) {
			mAngle += (speed_factor * AUTO_ANGLE_SPEED);
		} else {
			mAngle += (speed_factor * 1.0F);
		}

		// Keeps the angle within the ±40 range that the frame and flame bands assume.
		if(mAngle < -ANGLE_LIMIT) {
			mAngle = -ANGLE_LIMIT;
		} else if(mAngle > ANGLE_LIMIT) {
			mAngle = ANGLE_LIMIT;
		}

		// Only NORMAL eases the tilt, by 2 per update without crossing zero. With a same-sign
		// speed s the net change is s - 2, so the tilt grows only when the speed exceeds 2 in
		// size.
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
