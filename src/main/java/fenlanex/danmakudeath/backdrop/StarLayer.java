/*
 * Scrolls star streaks downward, and each one respawns just above the screen after passing fully
 * below it. The constructor seeds the particles across the whole vertical range. Stage 4001 is
 * special: with replayVersion ≥ 35, the constructor returns before creating particles and onTick
 * does nothing. drawFallback checks only the stage id, so stage 4001 always shows a flat fill.
 * With older replay versions, stage 4001 still creates and advances its particles, consuming
 * random numbers, but never draws them. Particle speed increases with distance from the horizontal
 * centre. When drawing, particles crossing the top or bottom edge use separate start or end
 * texture regions at half height.
 */
package fenlanex.danmakudeath.backdrop;

import fenlanex.danmakudeath.App;
import fenlanex.danmakudeath.GameBase;
import fenlanex.danmakudeath.MersenneRandom;
import fenlanex.danmakudeath.ScreenConfig;
import fenlanex.danmakudeath.blend.TextureManager;
import fenlanex.danmakudeath.graphics.RenderQueue;

public final class StarLayer extends Layer {
	private enum StarType {
		STARS1,
		STARS2
	}

	private static final int STARS_TID = 62;

	private static final int STARS1_R_TID = 520001;

	private static final int STARS2_R_TID = 520002;

	private static final int STARS1_RS_TID = 520004;

	private static final int STARS1_RE_TID = 520003;

	private static final int STARS2_RS_TID = 520006;

	private static final int STARS2_RE_TID = 520005;

	private static final int STARS_NUM = 13;

	public static final class StarParticle {
		float x;
		float y;
		float speed;
		int width;
		int height;
		StarType type;

		public final void reset() {
			width = MersenneRandom.nextInt(160) + 128;
			height = MersenneRandom.nextInt(300) + 256;
			// Most positions that fall within 100 of the right edge
			// of the screen are rolled again.
			for (;;) {
				x = MersenneRandom.nextInt(ScreenConfig.logicalWidth + 60) - 30;
				if (x > ScreenConfig.logicalWidth - 100 && x < ScreenConfig.logicalWidth + 100) {
					if (MersenneRandom.nextInt(7) < 5) {
	 					continue;
					}
				}
				break;
			}
			// Integer division places the particle just above the top edge, e.g. height 257 gives
			// y = −128.
			y = -height / 2;
			speed = 3.0f  + MersenneRandom.nextSignedFloat(1.5f);

			// Truncated distance picks the speed tier: for example, 190 from centre multiplies
			// speed by 1.5, 100 by 1.2, and 40 leaves it unchanged.
			int disFromCenter = (int) Math.abs(ScreenConfig.logicalWidth / 2 - x);
			if (disFromCenter > 150) {
				speed *= 1.5f;
			} else if (disFromCenter > 60) {
				speed *= 1.2f;
			}

			if (MersenneRandom.nextBoolean()) {
				type = StarType.STARS1;
			} else {
				type = StarType.STARS2;
			}
		}
	}

	private StarParticle[] particles;

	public StarLayer() {
		if (GameBase.replayVersion >= 35
				&& GameBase.stageId == 4001) {
			return;
		}

		// Preload
		if (App.config.backgroundOn) {
			TextureManager.markLoaded(STARS_TID);
		}

		// initialize objects.
		particles = new StarParticle[STARS_NUM];
		for (int i = 0; i < particles.length; i++) {
			particles[i] = new StarParticle();
			particles[i].reset();
			// Spreads the initial y from −height up to height+640 (exclusive); for height 300,
			// that is −300 to 939.
			particles[i].y = MersenneRandom.nextInt(particles[i].height * 2 + 640) - particles[i].height;
		}
	}

	@Override
	public final void onTick() {
		if (GameBase.replayVersion >= 35
				&& GameBase.stageId == 4001) {
			return;
		}
		for (StarParticle p : particles) {
			p.y += p.speed;
			// Resets once the particle's centre is half its height below the bottom edge.
			if (p.y > ScreenConfig.logicalHeight + p.height / 2) {
				p.reset();
			}
		}
	}

	@Override
	public final void drawFallback() {
		// Returns before the loop, so particles are never read on this stage, which matters
		// because they may never have been created.
		if (GameBase.stageId == 4001) {
			RenderQueue.fillBox(15, 15, 30, 255);
			return;
		} else {
			RenderQueue.fillBox(3, 8, 18, 255);
		}

		for (StarParticle p : particles) {
			// Stage 3001 uses the narrower scaling; every other stage uses 0.95 × height and 0.8 ×
			// width.
			float height = p.height * 0.8f;
			float width = p.width * 0.6f;
			if (GameBase.stageId != 3001) {
				height = p.height * 0.95f;
				width = p.width * 0.8f;
			}

			switch (p.type) {
			case STARS1:
				// Above the top, the start region is drawn at half height and shifted down a
				// quarter; past the literal 640, the end region is drawn shifted up a quarter.
				if (p.y < 0) {
					RenderQueue.drawTextureRotated(1, 255, STARS_TID, STARS1_RS_TID, p.x, p.y + height * 0.25f, width, height * 0.5f, 0.0f);
				} else if (p.y > 640) {
					RenderQueue.drawTextureRotated(1, 255, STARS_TID, STARS1_RE_TID, p.x, p.y - height * 0.25f, width, height * 0.5f, 0.0f);
				} else {
					RenderQueue.drawTextureRotated(1, 255, STARS_TID, STARS1_R_TID, p.x, p.y, width, height, 0.0f);
				}
				break;

			case STARS2:

				if (p.y < 0) {
					RenderQueue.drawTextureRotated(1, 255, STARS_TID, STARS2_RS_TID, p.x, p.y + height * 0.25f, width, height * 0.5f, 0.0f);
				} else if (p.y > 640) {
					RenderQueue.drawTextureRotated(1, 255, STARS_TID, STARS2_RE_TID, p.x, p.y - height * 0.25f, width, height * 0.5f, 0.0f);
				} else {
					RenderQueue.drawTextureRotated(1, 255, STARS_TID, STARS2_R_TID, p.x, p.y, width, height, 0.0f);
				}
				break;
			}

		}
	}
}
