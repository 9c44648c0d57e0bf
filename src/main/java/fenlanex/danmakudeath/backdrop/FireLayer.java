/*
 * Simulates rising fire sprites over a flat dark red fill. Each particle spawns 200 units below
 * the screen with a random x, size, upward speed and one of two texture regions. It is moved up
 * each tick and respawned after passing 200 units above the top. The constructor scatters the
 * first particles over the whole vertical range so the screen is already filled, and it preloads
 * the fire texture only when backgrounds are enabled. When drawn, alpha rises with y and is scaled
 * by a sine wobble.
 */
package fenlanex.danmakudeath.backdrop;

import fenlanex.danmakudeath.App;
import fenlanex.danmakudeath.MersenneRandom;
import fenlanex.danmakudeath.ScreenConfig;
import fenlanex.danmakudeath.blend.TextureManager;
import fenlanex.danmakudeath.graphics.RenderQueue;

public final class FireLayer extends Layer {

	private enum FireType {
		FIRE1,
		FIRE2
	}

	public static final class FireParticle {
		float x;
		float y;
		float speed;
		int width;
		int height;
		FireType type;

		public final void reset() {
			// Most positions that fall within 150 of the right edge
			// of the screen are rolled again.
			for (;;) {
				// Candidate x spans 30 units past both screen edges.
				x = MersenneRandom.nextInt(ScreenConfig.logicalWidth + 60) - 30;
				// The band is centred on the right edge, so only its left half (from 150 inside
				// the edge to 30 beyond) can be hit; a reroll happens when nextInt(7) is below 5.
				if (x > ScreenConfig.logicalWidth - 150 && x < ScreenConfig.logicalWidth + 150) {
					if (MersenneRandom.nextInt(7) < 5) {
						continue;
					}
				}
				break;
			}
			y = ScreenConfig.logicalHeight + 200;
			// Negative, so onTick moves the particle upward.
			speed = -(MersenneRandom.nextFloat() * 6 + 7);
			width = MersenneRandom.nextInt(250) + 280;
			height = MersenneRandom.nextInt(150) + 170;
			if (MersenneRandom.nextInt(2) == 0) {
				type = FireType.FIRE1;
			} else {
				type = FireType.FIRE2;
			}
		}
	}

	private static final double SIN_AMPLITUDE = 0.12;

	private static final float SIN_PERIOD = 5.0f;

	private static final int FIRE1_TID = 29;

	private static final int FIRE1_R_TID = 100001;

	private static final int FIRE2_R_TID = 100002;

	private static final int FIRE_NUM = 15;

	private FireParticle[] particles;

	public FireLayer() {
		// Preload
		if (App.config.backgroundOn) {
			TextureManager.markLoaded(FIRE1_TID);
		}

		// initialize objects.
		particles = new FireParticle[FIRE_NUM];
		for (int i = 0; i < particles.length; i++) {
			particles[i] = new FireParticle();
			particles[i].reset();
			// Replaces the spawn height from reset() with a random height between 200 above the
			// top and 200 below the bottom.
			particles[i].y = MersenneRandom.nextInt(ScreenConfig.logicalHeight + 200 * 2) - 200;
		}
	}

	@Override
	public final void onTick() {
		for (FireParticle p : particles) {
			p.y += p.speed;
			// The exit margin matches the 200-unit spawn offset below the screen.
			if (p.y < -200) {
				p.reset();
			}
		}
	}

	@Override
	public final void drawFallback() {
		RenderQueue.fillBox(113, 0, 0, 255); // 上 (160,0,0) から下 (65,0,0) へのグラデーションの中間色
		for (FireParticle p : particles) {
			// Alpha is 30 at y=0 and 110 at y=640; the sine factor below keeps it between 0.76 and
			// 1.0 of that. For example, at y=640, sin(3200°) ≈ −0.643 gives about 0.803, so alpha
			// is 88 after the int truncation.
			int alpha = (int) (p.y * 80 / 640.0f) + 30;
			alpha *= (Math.sin(Math.toRadians(p.y * SIN_PERIOD)) + 0) * SIN_AMPLITUDE + (1 - SIN_AMPLITUDE);
			switch (p.type) {
			case FIRE1:
				// Both types draw from the same texture and differ only in region id.
				RenderQueue.drawTextureRotated(1, alpha, FIRE1_TID, FIRE1_R_TID, p.x, p.y, p.width, p.height, 0.0f);
				break;
			case FIRE2:
				RenderQueue.drawTextureRotated(1, alpha, FIRE1_TID, FIRE2_R_TID, p.x, p.y, p.width, p.height, 0.0f);
				break;
			}

		}
	}

}
