/*
 * Base boss that runs a phase timeline. start takes the difficulty from the thousands digit of the
 * condition and enters DEPARTURE. update then calls, every frame, the overridable hook for the
 * current state and phase. Bullet overlaps and hitbox hits call advance(1) while ACTIVE, and
 * reaching phaseDurations[phaseIndex] moves to DAMAGE and the next phase, or to DYING after the
 * last one. This class itself never sets ACTIVE. updateDying counts down through scripted effects
 * to DEAD, and drawHealthGauge draws the remaining durations as a bar.
 */
package fenlanex.danmakudeath.boss;

import fenlanex.danmakudeath.BattleScene;
import fenlanex.danmakudeath.Bullet;
import fenlanex.danmakudeath.BulletManager;
import fenlanex.danmakudeath.ShockwavePool;
import fenlanex.danmakudeath.Camera;
import fenlanex.danmakudeath.EffectPool;
import fenlanex.danmakudeath.ChargeEffectPool;
import fenlanex.danmakudeath.GameBase;
import fenlanex.danmakudeath.HitTestLayer;
import fenlanex.danmakudeath.LaserPool;
import fenlanex.danmakudeath.MersenneRandom;
import fenlanex.danmakudeath.ParticleSystem;
import fenlanex.danmakudeath.R;
import fenlanex.danmakudeath.ScreenConfig;
import fenlanex.danmakudeath.ScreenFade;
import fenlanex.danmakudeath.SoundManager;
import fenlanex.danmakudeath.blend.TextureManager;
import fenlanex.danmakudeath.graphics.RenderQueue;

/**
 * ボスクラス。
 */
public class Boss extends HitTestLayer {
	/**
	 * updateDying's scripted triggers run from 179 down to 0 and assume this value is 180, so
	 * changing it shifts or skips them.
	 */
	public static int DYING_DURATION = 180;

	public enum Difficulty {
		EASY,
		NORMAL,
		HARD,
		HELL
	}

	public EnemyState state;
	/**
	 * Indexes phaseDurations and selects the activePhaseN or damagePhaseN hook.
	 */
	public int phaseIndex = 0;
	/**
	 * Reset to zero by start and on each phase change; any overshoot past a duration is not
	 * carried over.
	 */
	public int phaseElapsed;
	/**
	 * Must be set and non-empty before ACTIVE, DAMAGE or advance is reached, because advance and
	 * drawHealthGauge index and sum it.
	 */
	public int[] phaseDurations;
	public Difficulty difficulty;
	/**
	 * Incremented at the end of every update. It is reset only on entering DAMAGE and DEAD, not on
	 * DEPARTURE or DYING.
	 */
	public long stateTicks = 0;
	public int dyingTimer;
	public int hitPoints;
	public int frameCount = 0;

	/**
	 * Subclasses override this to change the texture that start loads and gives to ScreenFade.
	 */
	protected int getFadeTexture() { return 25; }

	@Override
	public void onTargetOverlap(Bullet bullet, int hitboxId) {
		EffectPool.spawnBullet(bullet.posX, bullet.posY, bullet);
		// Reset comes after the effect spawn, which reads the bullet's position first.
		bullet.reset();
		advance(1);
	}

	@Override
	protected void onHit(int hitboxId) {
		// The shield effect spawns at the camera position, not at the hitbox.
		EffectPool.spawnShield((float) Camera.x, (float) Camera.y);
		advance(1);
	}

	public void start(GameBase context, int bossCondition){
		int fadeTexture = getFadeTexture();
		TextureManager.markLoaded(fadeTexture);

		ScreenFade.setTexture(fadeTexture);

		// The thousands digit selects the difficulty
		int diff = bossCondition/1000;
		// For example, 3042/1000 = 3 selects HARD. Any digit outside 1 to 4 leaves difficulty as
		// it was, which is null on a new boss.
		switch (diff) {
		case 1:
			difficulty = Difficulty.EASY;
			break;
		case 2:
			difficulty = Difficulty.NORMAL;
			break;
		case 3:
			difficulty = Difficulty.HARD;
			break;
		case 4:
			difficulty = Difficulty.HELL;
			break;
		default:
			break;
		}
		
		// onStart runs before phaseElapsed and state are set, so those two assignments override
		// whatever onStart writes to them.
		onStart();
		this.phaseElapsed =0;
		this.state = EnemyState.DEPARTURE;
	}
	
	protected void advance(int time) {
		if (state == EnemyState.ACTIVE) {
			phaseElapsed += time;
			// Example with phaseDurations {100, 200}: after 100 advances, phase 0 ends and the
			// boss enters DAMAGE with phaseIndex 1. After 200 more, the last phase ends and DYING
			// begins with dyingTimer at DYING_DURATION.
			if (phaseElapsed >= phaseDurations[phaseIndex]) {
				if (activeMotion != null) {
					activeMotion.stop();
				}
				if (this.phaseIndex == this.phaseDurations.length - 1) {
					onPhasesEnd();
					ChargeEffectPool.expireAll();
					this.state = EnemyState.DYING;
					this.dyingTimer = DYING_DURATION;
				} else {
					this.state = EnemyState.DAMAGE;
					this.stateTicks = 0;
					this.phaseIndex++;
					this.phaseElapsed = 0;
				}
				// Runs at the end of every phase, whether the next state is DAMAGE or DYING.
				BulletManager.renderAll();
				LaserPool.stop();
			}
		}
	}

	protected void onStart() {}

	@Override
	public void update() {
		super.update();
		if (state == EnemyState.DEPARTURE) {
			onDeparture();
		} else if (state == EnemyState.ACTIVE) {
			// Phases past 6 run no hook.
			switch (phaseIndex) {
			case 0:
				this.activePhase0();
				break;
			case 1:
				this.activePhase1();
				break;
			case 2:
				this.activePhase2();
				break;
			case 3:
				this.activePhase3();
				break;
			case 4:
				this.activePhase4();
				break;
			case 5:
				this.activePhase5();
				break;
			case 6:
				this.activePhase6();
				break;
			default:
				break;
			}
		} else if (state == EnemyState.DAMAGE) {
			// DAMAGE is entered only after phaseIndex++, so there is no phase 0 case, and index 7
			// reuses damagePhase6.
			switch (phaseIndex) {
			case 1:
				this.damagePhase1();
				break;
			case 2:
				this.damagePhase2();
				break;
			case 3:
				this.damagePhase3();
				break;
			case 4:
				this.damagePhase4();
				break;
			case 5:
				this.damagePhase5();
				break;
			case 6:
				this.damagePhase6();
				break;
			case 7:
				this.damagePhase6();
				break;
			default:
				break;
			}
		} else if (state == EnemyState.DYING) {
			updateDying();
		}
		// Counted after the hooks, so a hook sees the number of frames already completed in the
		// state.
		this.stateTicks++;
	}
	
	protected void onDeparture(){
	}
	
	protected void activePhase0(){
	}

	protected void activePhase1(){
	}

	protected void activePhase2(){
	}

	protected void activePhase3(){
	}

	protected void activePhase4(){
	}

	protected void activePhase5(){
	}
	
	protected void activePhase6(){
	}
	
	protected void damagePhase1(){
	}
	
	protected void damagePhase2(){
	}
	
	protected void damagePhase3(){
	}
	
	protected void damagePhase4(){
	}
	
	protected void damagePhase5(){
	}
	
	protected void damagePhase6(){
	}

	protected void onPhasesEnd() {}

	public void updateDying() {
		// Decrementing first makes the first call see 179, which the one-time trigger below relies
		// on.
		dyingTimer--;
		if (this.dyingTimer == 150 || this.dyingTimer == 130 ||
			this.dyingTimer == 100 || this.dyingTimer == 67 || this.dyingTimer == 60 || this.dyingTimer == 30) {
			// The two components use independent random angles, so the offset falls anywhere in a
			// square from -60 to 60, not on a circle.
			int offsetX = (int)(Math.cos(MersenneRandom.nextDouble() * 2 * Math.PI) * 60);
			int offsetY = (int)(Math.sin(MersenneRandom.nextDouble() * 2 * Math.PI) * 60);
			ParticleSystem.spawnSparkRing(offsetX + (int)posX, offsetY + (int)posY);
			SoundManager.play(R.raw.bomb_m, 0.4f);
		}
		if (this.dyingTimer == 179) {
			ParticleSystem.spawnAimedRing((int)posX, (int)posY);
			SoundManager.play(R.raw.bomb_s);
		} else if (this.dyingTimer == 100) {
			ParticleSystem.spawnAimedRing((int)posX, (int)posY);
			SoundManager.play(R.raw.bomb_s);
		} else if (this.dyingTimer == 80) {
			ParticleSystem.spawnAimedRing((int)posX, (int)posY);
			SoundManager.play(R.raw.bomb_s);
		} else if (this.dyingTimer == 40) {
			SoundManager.play(R.raw.fade_in_noize);
		} else if (this.dyingTimer == 30) {
			BattleScene.effectManager.show((int)posY);
		} else if (this.dyingTimer == 1) {
			ShockwavePool.spawnEllipse(this.posX, this.posY, 270, 0, 128, 1200, 35);
		} else if (this.dyingTimer == 0) {
			// Once DEAD, update no longer calls updateDying, so this branch runs once.
			this.state = EnemyState.DEAD;
			this.stateTicks = 0;
			ParticleSystem.spawnSparkleBurst((int)posX, (int)posY);
			ScreenFade.open(this.posX, this.posY);
			SoundManager.play(R.raw.bomb_l);
		}
	}

	public void drawBody() {
		if (this.state != EnemyState.DEAD) {
			RenderQueue.drawQuad(
					150, posX, posY, 100, 100);
		}
	}

	public void onIdle() {}

	public final void drawHealthGauge() {
		// The bar starts at x 10 and spans the logical width minus a 10-pixel margin on each side.
		int maxWidth = ScreenConfig.logicalWidth - 10 * 2;

		double t = 0;
		int remainWidth = 0;
		int triWidth = 0;
		// The bar sweeps in over stateFrame 51 to 109 and is full at 110. For example, frame 80
		// gives t 30 and width (maxWidth+1)*0.5.
		if (this.state == EnemyState.DEPARTURE) {
			if (BattleScene.stateFrame > 50) {
				if (BattleScene.stateFrame < 110) {
					t = BattleScene.stateFrame - 50;
					triWidth = (int)((maxWidth + 1) * (t / 60.0));
				} else {
					triWidth = maxWidth + 1;
				}
				RenderQueue.drawBox(
						RenderQueue.packColor(0, 180, 0, 255), 10, 10, triWidth, 4);
			}
		} else if (this.state == EnemyState.ACTIVE) {
			// Example with {100, 200, 300}, phaseIndex 1 and phaseElapsed 50: later phases total
			// 300 of 600, so the solid bar is maxWidth/2. The flickering segment is
			// maxWidth*150/600 and starts where the solid bar ends.
			int maxElapsed = 0;
			for (int i = 0; i < this.phaseDurations.length; i++) {
				maxElapsed += this.phaseDurations[i];
			}
			remainWidth = 0;
			for (int i = this.phaseIndex + 1; i < this.phaseDurations.length; i++) {
				remainWidth += this.phaseDurations[i];
			}
			t = remainWidth / (double) maxElapsed;
			RenderQueue.drawBox(
					RenderQueue.packColor(0, 180, 0, 255), 10, 10, (float)(maxWidth * t), 4);
			triWidth = (int)(maxWidth * ((this.phaseDurations[this.phaseIndex] - this.phaseElapsed) / (double) maxElapsed));
			int offsetX = 10 + (int)(t * maxWidth);
			// The current phase's remaining bar flickers through a 6-step color cycle
			switch (BattleScene.stateFrame / 3 % 6) {
			case 0:
				RenderQueue.drawBox(
						RenderQueue.packColor(0, 255, 100, 255), offsetX, 10, triWidth, 4);
				break;
			case 1:
				RenderQueue.drawBox(
						RenderQueue.packColor(0, 255, 50, 255), offsetX, 9, triWidth, 6);
				break;
			case 2:
				RenderQueue.drawBox(
						RenderQueue.packColor(0, 230, 20, 255), offsetX, 10, triWidth, 4);
				break;
			case 3:
				RenderQueue.drawBox(
						RenderQueue.packColor(0, 200, 5, 255), offsetX, 10, triWidth, 4);
				break;
			case 4:
				RenderQueue.drawBox(
						RenderQueue.packColor(0, 170, 0, 255), offsetX, 10, triWidth, 4);
				break;
			case 5:
				RenderQueue.drawBox(
						RenderQueue.packColor(0, 150, 0, 255), offsetX, 10, triWidth, 4);
				break;
			}
		} else if(this.state == EnemyState.DAMAGE) {
			int maxElapsed = 0;
			for (int i = 0; i < this.phaseDurations.length; i++) {
				maxElapsed += this.phaseDurations[i];
			}
			remainWidth = 0;
			// Counts from the phase just entered, including its full duration, and draws one solid
			// bar with no flicker.
			for (int i = this.phaseIndex; i < this.phaseDurations.length; i++) {
				remainWidth += this.phaseDurations[i];
			}
			t = remainWidth / (double) maxElapsed;
			RenderQueue.drawBox(
					RenderQueue.packColor(0, 180, 0, 255), 10, 10, (float)(t * maxWidth), 4);
		} else if (this.state == EnemyState.DYING) {
			
		} else if (this.state == EnemyState.DEAD) {
			
		}
	}
}
