/*
 * Player avatar that banks left and right. update turns horizontal movement into a bank angle held
 * within ±40, and draw uses that angle to pick one of thirteen body frames from texture 68, adding
 * a flickering exhaust flame. Both read the shared Player.state and Player position. Bullets use
 * one of five frames chosen by their anchor, and the death effect spawns three randomized ellipse
 * shockwaves, a star burst and a sound.
 */
package fenlanex.danmakudeath.avatar;

import fenlanex.danmakudeath.GameBase;
import fenlanex.danmakudeath.R;
import fenlanex.danmakudeath.Bullet;
import fenlanex.danmakudeath.MersenneRandom;
import fenlanex.danmakudeath.ShockwavePool;
import fenlanex.danmakudeath.ParticleSystem;
import fenlanex.danmakudeath.Player;
import fenlanex.danmakudeath.PlayerState;
import fenlanex.danmakudeath.SoundManager;
import fenlanex.danmakudeath.blend.TextureManager;
import fenlanex.danmakudeath.graphics.RenderQueue;

import javax.microedition.khronos.opengles.GL10;

public class VicViper extends Avatar {

	/**
	 * Bank value that update keeps within [-ANGLE_LIMIT, ANGLE_LIMIT]; draw picks the body frame
	 * from its sign and size.
	 */
	private float mAngle;
	/**
	 * Frame count since init. The flame is drawn on even counts and shrunk when the count is a
	 * multiple of four.
	 */
	private int mCounter;

	private static final float ANGLE_LIMIT = 40.0f;
	private static final float AUTO_ANGLE_SPEED = 2.0f;

	private static final int FIRE_OFFSET = 29;

	public VicViper(GameBase context, int id, int displaySize) {
		super(context, id, displaySize);
		// Texture 68 holds every frame this class draws.
		TextureManager.markLoaded(68);
		mAngle = ANGLE_LIMIT;
	}

	@Override
	public void init() {
		mCounter = 0;
		mAngle = ANGLE_LIMIT;
	}
	
	@Override
	public void update(float deltaX, float deltaY) {
		mCounter++;
		// The tests cascade, each seeing the already reduced value, which pushes slow movement
		// leftward. For example, deltaX 2.2 becomes 0.9, then -0.1, then -0.8, then -1.5. deltaX 0
		// ends at -3.7, and 3.5 or more is left unchanged.
		if (Player.state == PlayerState.DEPARTURE) {
			if (deltaX < 3.5f) {
				deltaX -= 1.3f;
			}
			if (deltaX < 3.0f) {
				deltaX -= 1.0f;
			}
			if (deltaX < 2.5f) {
				deltaX -= 0.7f;
			}
			if (deltaX < 2.0f) {
				deltaX -= 0.7f;
			}
		}		
		// Movement against the current bank turns twice as fast. For example, mAngle 20 with
		// deltaX -3 gives 14, while deltaX 3 gives 23.
		if (mAngle * deltaX < 0) {
			mAngle += deltaX * AUTO_ANGLE_SPEED;
		} else {
			mAngle += deltaX * 1.0f;	
		}

		if (mAngle < -ANGLE_LIMIT) {
			mAngle = -ANGLE_LIMIT;
		} else if (mAngle > ANGLE_LIMIT) {
			mAngle = ANGLE_LIMIT;
		}
		
		// Ease the bank angle back to level during normal play
		if (Player.state == PlayerState.NORMAL) {
			// Decays by 2 per frame toward zero without overshooting. An angle of exactly 0 takes
			// the else branch, drops to -2, and is clamped back to 0.
			if (mAngle < 0) {
				mAngle += 2.0f;
				if (mAngle > 0) {
					mAngle = 0.0f;
				}
			} else {
				mAngle -= 2.0f;
				if (mAngle < 0) {
					mAngle = 0.0f;
				}				
			}
		}
		
	}

	@Override
	public void draw(GL10 gl) {
		float scale = 1.0f;
		// In GAMEOVER nothing is drawn.
		if (Player.state != PlayerState.GAMEOVER) {
			int bodyGraphicId = 80008;
			// Frames change every 6 units of angle, and the range -3 to 3 inclusive keeps 80008.
			// For example, mAngle -25 fails < -27 but passes < -21, giving 80011.
			if (mAngle < -33) {
				bodyGraphicId = 80009;
			} else if (mAngle < -27) {
				bodyGraphicId = 80010;
			} else if (mAngle < -21) {
				bodyGraphicId = 80011;
			} else if (mAngle < -15) {
				bodyGraphicId = 80012;
			} else if (mAngle < -9) {
				bodyGraphicId = 80013;
			} else if (mAngle < -3) {
				bodyGraphicId = 80001;
			} else if (mAngle > 33) {
				bodyGraphicId = 80002;
			} else if (mAngle > 27) {
				bodyGraphicId = 80003;
			} else if (mAngle > 21) {
				bodyGraphicId = 80004;
			} else if (mAngle > 15) {
				bodyGraphicId = 80005;
			} else if (mAngle > 9) {
				bodyGraphicId = 80006;
			} else if (mAngle > 3) {
				bodyGraphicId = 80007;
			}

			float flameScale = 1.0f;
			if (mCounter % 4 == 0) {
				flameScale = 0.7f;
			}

			// Scale grows as the player moves up past y 512 during departure. For example, posY
			// 462 gives 1 + 0.02 * 50 = 2.0, and posY above 512 gives less than 1.
			if (Player.state == PlayerState.DEPARTURE) {
				scale = (float)(1.0 + 0.02 * (512.0f - Player.posY));
			}
			// FIRE_OFFSET * mDisplaySize / 100 is integer division and truncates before the float
			// scale applies. For example, mDisplaySize 75 gives 21, not 21.75.
			int fireOffsetY = (int)(FIRE_OFFSET * mDisplaySize / 100 * scale);
			int vw = getAvatarDisplaySize(61 * scale);
			int vh = getAvatarDisplaySize(57 * scale);
			int fireScaleX = (int)(19 * mDisplaySize / 100 * scale * flameScale);
			int fireScaleY = (int)(40 * mDisplaySize / 100 * scale * flameScale);

			RenderQueue.drawTextureFaded(68, bodyGraphicId, Player.posX, Player.posY, vw, vh);
			// Together with the flameScale choice, counts that are 0 mod 4 draw a 0.7-size flame,
			// counts that are 2 mod 4 draw a full-size flame, and odd counts draw none.
			if (mCounter % 2 == 0) {
				RenderQueue.drawTextureRotated(
						1, 255, 68, 80020, Player.posX, Player.posY + fireOffsetY, fireScaleX, fireScaleY, 0);
			}
		}
	}

	@Override
	public void drawBullet(GL10 gl, float posX, float posY, Bullet.Anchor anchor, int age) {
		int bulletGraphicId = 0;
		if (anchor == Bullet.Anchor.LEFT) {
			bulletGraphicId = 80014;
		} else if (anchor == Bullet.Anchor.LEFT_CENTER) {
			bulletGraphicId = 80015;
		} else if (anchor == Bullet.Anchor.CENTER) {
			bulletGraphicId = 80016;
		} else if (anchor == Bullet.Anchor.RIGHT_CENTER) {
			bulletGraphicId = 80017;
		} else if (anchor == Bullet.Anchor.RIGHT) {
			bulletGraphicId = 80018;
		}
		// Bullets are a fixed 33 by 33, not scaled by mDisplaySize. An anchor matching none of the
		// five branches draws graphic id 0.
		RenderQueue.drawTextureRotated(
				1, 255, 68, bulletGraphicId, posX, posY,
				33.0f, 33.0f, 0);
	}

	@Override
	public void drawBulletEffect(GL10 gl, float posX, float posY, float value) {
		// value scales the effect to 84*value by 70*value and lowers its y by (1-value)*42 from
		// posY-40. For example, value 0.5 draws 42 by 35 at posY-19.
		RenderQueue.drawTextureRotated(
				1, 180, 68,
				80019, posX, (1.0f - value) * 0.5f * 84.0f + (posY - 40.0f), 84.0f * value, 70.0f * value, 0);
	}

	@Override
	public void dispose(GameBase context) {
	}

	@Override
	public void dyingEffect() {
		// Each of the three calls uses its own random angle in [0, 360) and its own signed jitter
		// on the last two arguments, so the shockwaves differ.
		ShockwavePool.spawnEllipse(Player.posX, Player.posY, MersenneRandom.nextDouble() * 360, 0.0f, 100, 900 + MersenneRandom.nextSignedInt(50), 33 + MersenneRandom.nextSignedInt(5));
		ShockwavePool.spawnEllipse(Player.posX, Player.posY, MersenneRandom.nextDouble() * 360, 0.0f, 100, 900 + MersenneRandom.nextSignedInt(50), 33 + MersenneRandom.nextSignedInt(5));
		ShockwavePool.spawnEllipse(Player.posX, Player.posY, MersenneRandom.nextDouble() * 360, 0.0f, 100, 900 + MersenneRandom.nextSignedInt(50), 33 + MersenneRandom.nextSignedInt(5));
		ParticleSystem.spawnStarBurst((int)Player.posX, (int)Player.posY, 0, 1);
		SoundManager.play(R.raw.bomb_m);
	}

	@Override
	public int getMyBulletEffectColor() {
		return 1;
	}
}
