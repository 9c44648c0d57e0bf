/*
 * Static state and logic for the player's shield. charge counts inactive frames up to 780, and
 * activate places the shield at the player with a velocity taken from the player's trail. While
 * active, update moves the shield, sizes it from a sine over 120 frames, neutralizes overlapping
 * bullets and shortens overlapping lasers. reset restores every field except angle.
 */
package fenlanex.danmakudeath;

import fenlanex.danmakudeath.boss.EnemyState;
import fenlanex.danmakudeath.graphics.RenderQueue;

public final class ShieldSkill {
	
	/** バリアの中心のX座標. */
	public static float posX;
	/** バリアの中心のY座標. */
	public static float posY;
	/** バリアの半径. */
	public static float radius = 0;
	/** バリアが展開されてから経過したフレーム数 */
	public static int activeFrames = 0;
	public static float velX = 0;
	public static float velY = 0;
	
	public static int chargeFrames = 0;	
	/**
	 * Counts every charge call, even when full or active; drawGauge uses it for the blink cycle.
	 */
	private static int frameCount = 0;

	/** バリアが展開されているかどうか */
	public static boolean active = false;
	
	/** バリアの膨張・収縮に使う角度*/
	private static double angle;

	/** バリアの膨張・収縮の開始角度. ラジアン*/
	public static final double startAngle = Math.toRadians(60.0d);
	/** バリアの膨張・収縮の終了角度. ラジアン*/
	public static final double endAngle = Math.toRadians(170.0d);
	
	/** バリアの膨張・収縮の1フレームあたりの角度. */
	public static final double angleStep = Math.abs(endAngle - startAngle) / 120;
	
	public static void reset() {
		ShieldSkill.posX = -999;
		ShieldSkill.posY = -999;
		ShieldSkill.radius = 0;
		ShieldSkill.activeFrames = 0;
		ShieldSkill.velX = 0;
		ShieldSkill.velY = 0;
		ShieldSkill.chargeFrames = 0;
		ShieldSkill.frameCount = 0;
		ShieldSkill.active = false;
	}
	
	private static void slowBullet(EnemyBullet bullet)
	{
		// The bullet starts dying but keeps moving at one fifth of its speed.
		bullet.startDying();
		bullet.velX *= 0.2F;
		bullet.velY *= 0.2F;
	}

	/** レーザの根元から指定した長さまでの部分が，
	 * シールドと重なっているか判定する.
	 * @param laser
	 * @param radius
	 * @return bool
	 * 重なっている場合はtrue，そうでない場合はfalse．
	 */
	private static boolean overlapsLaser(Laser laser, float radius)
	{
		// Tests the midpoint of the segment that runs from the laser origin along its angle for
		// the given length; sin is negated, so a positive angle lowers y. The shield's collision
		// radius is half its radius field.
		double laser_theta = (float) Math.toRadians(laser.angle);
		double laser_xEnd = Math.cos(laser_theta) * radius;
		double laser_yEnd = -Math.sin(laser_theta) * radius;
		double refPoint_x = laser.x + laser_xEnd / 2.0d;
		double refPoint_y = laser.y + laser_yEnd / 2.0d;
		return GeometryUtil.circleHitsRect(
				(float) refPoint_x, 
				(float) refPoint_y,
				radius,
				laser.width, laser.angle,
				ShieldSkill.posX, ShieldSkill.posY,
				ShieldSkill.radius / 2.0f);
	}
	
	/** シールドの力を使える準備ができているか判定する.
	 * @return
	 * スキルが最大まで充填されている場合はtrueを，そうでない場合はfalseを返す．
	 */
	public static boolean isCharged() {
		return chargeFrames == 780;
	}

	/** シールドの力を発動する．発動に成功した場合，trueを返す. */
	public static boolean activate() {
		boolean result = false;

		// Only an inactive shield can be activated; the charge level is not checked here and is
		// reset to 0 either way.
		if (active == false) {
			chargeFrames = 0;
			ShieldSkill.posX = (int) Player.posX;
			ShieldSkill.posY = (int) Player.posY;
			ShieldSkill.activeFrames = 0;
			ShieldSkill.angle = ShieldSkill.startAngle;
			ShieldSkill.active = true;
			ShieldSkill.radius = (float) (Math.sin(angle) * 150d);
			float accumulateX = 0;
			float accumulateY = 0;		
			for (int i = 0; i < Player.trailLength; i++) {
				accumulateX += Player.trail[0][i];
				accumulateY += Player.trail[1][i];
			}
			ShieldSkill.velX = (float) (accumulateX / Player.trailLength);
			ShieldSkill.velY = (float) (accumulateY / Player.trailLength);
			double vel = Math.sqrt(velX * velX + velY * velY);
			// Caps the speed at 15 while keeping direction: (20, 15) has speed 25, so reel 0.6
			// gives (12, 9).
			if (vel > 15.0d)
			{
				double reel = 15.0d / vel;
				velX = (float) (velX * reel);
				velY = (float) (velY * reel);
			}
			
			SoundManager.play(R.raw.shield, 0.65f);

			result = true;
			
			ShockwavePool.spawnCircle(Player.posX, Player.posY, 130, 800, 50);
		}

		return result;
	}

	/** シールドの力を充填する. */
	public static void charge() {
		frameCount++;
		if (chargeFrames < 780 && active == false) {
			chargeFrames++;
			// A warning sound plays 60 frames before full, then the full sound and a shockwave
			// play at 780.
			if (chargeFrames == 720) {
				SoundManager.play(R.raw.precharge, 0.6f);
			} else if (chargeFrames == 780) {
				SoundManager.play(R.raw.charge, 0.55f);
				ShockwavePool.spawnCircle(Player.posX, Player.posY, 20, 300, 40);
			}
		}
	}
	
	/*
	 * シールドが展開されている場合，各種情報を更新する．
	 */

	/** バリアの膨張・収縮やバリアの移動，敵弾・レーザとの衝突判定を更新する. */
	public static void update() {
		if (active == false)
			return;
		
		// Radius follows sin(angle)*150, about 130 at 60 degrees, 150 at 90 and about 26 near 170,
		// so the shield grows and then shrinks.
		ShieldSkill.radius = (float) (Math.sin(angle) * 150.0f);
		
		ShieldSkill.posX += velX;
		ShieldSkill.posY += velY;
		
		velX *= 0.98f;
		velY *= 0.98f;
		
		/* 衝突判定 */
		for (EnemyBullet bullet : BulletManager.bullets) {
			/* 敵弾との衝突を検出する */
			if (bullet.state != BulletState.ACTIVE) {
				continue;
			} else if (bullet.kind == 0) {
				// Kinds 0, 3 and 4 are stopped dead, and kinds 1, 2 and 5 are slowed by
				// slowBullet. Each test compares the distance to a bullet size term plus half the
				// shield radius.
				if (GeometryUtil.distance(bullet.x, bullet.y, posX, posY) < bullet.diameter / 5
						+ radius / 2.0f) {
					bullet.startDying();
					bullet.velX = 0.0f;
					bullet.velY = 0.0f;
				}				
			} else if (bullet.kind == 1) {
				if (GeometryUtil.distance(bullet.x, bullet.y, posX, posY) < (float) bullet.diameter * 0.41
						+ radius / 2.0f) {
					slowBullet(bullet);
				}
			} else if (bullet.kind == 2) {
				// Uses the same rectangle test as lasers, with travel and diameter where
				// overlapsLaser passes a laser's length and width.
				if (GeometryUtil.circleHitsRect(bullet.x, bullet.y, bullet.travel, bullet.diameter, bullet.angle, ShieldSkill.posX, ShieldSkill.posY, ShieldSkill.radius / 2.0f)) {
					slowBullet(bullet);
				}
			} else if (bullet.kind == 3 || bullet.kind == 4) {
				// Kinds 3 and 4 use a fixed bullet radius of 3.5 (0.70*5) instead of their
				// diameter.
				if (GeometryUtil.distance(bullet.x, bullet.y, posX, posY) < 0.70f * 5.0f
						+ radius / 2.0f) {
					bullet.startDying();
					bullet.velX = 0.0f;
					bullet.velY = 0.0f;
				}
			} else if (bullet.kind == 5) {
				if (GeometryUtil.distance(bullet.x, bullet.y, posX, posY) < (float) bullet.diameter * 0.41
						+ radius / 2.0f) {
					slowBullet(bullet);
				}                	
			} else {
				throw new IllegalStateException();
			}
		}
        for (Laser laser : LaserPool.lasers)
        {
        	if (laser.state == LaserState.WARMING_UP)
        	{
        		continue;        		
        	}
        	else if (laser.state == LaserState.NONE)
        	{
        		continue;
        	}
        	
        	/* シールドと重なっていないレーザはそのままにする */
        	if (overlapsLaser(laser, laser.length) == false)
        		continue;
        	
        	/* シールドと重なり始める長さを二分探索し，レーザをその長さまで縮める */
        	float lowerLimit;
        	float upperLimit;
        	// The search stops once the bracket is under 30 units wide.
        	float accuracy = 30.0f;
        	upperLimit = laser.length;
        	lowerLimit = 0.0f;
        	float c = (upperLimit + lowerLimit) / 2.0f;
        	// Example: length 400 with overlap starting near 130. 200 hits (upper 200), 100 misses
        	// (lower 100), 150 hits (upper 150), 125 misses (lower 125); a width of 25 ends the
        	// loop and the length becomes 137.5.
        	do
        	{
        		if (overlapsLaser(laser, c))
        		{
        			upperLimit = c;
        			c = (c + lowerLimit) / 2.0f;
        		}
        		else
        		{
        			lowerLimit = c;
        			c = (c + upperLimit) / 2.0f;
        		}
        	} while (!(upperLimit - lowerLimit < accuracy));
        	laser.length = (upperLimit + lowerLimit) / 2.0f;
        }
        
		ShieldSkill.angle += ShieldSkill.angleStep;
		// After 120 active updates the shield turns off, and the next charge call resumes
		// charging.
		if (++ShieldSkill.activeFrames >= 120) {
			ShieldSkill.active = false;
		}
	}

	public static void draw() {
		/* シールドの固有の画像を描画 */
		if (active) {
			/* 内側の第2レイヤ */
			int size = 0;
			// Steps every 2 frames; on every 10th step the inner layer is drawn at 1.22 times the
			// radius, otherwise at 1.13.
			switch ((ShieldSkill.activeFrames / 2) % 10) {
			case 0: size = (int) (ShieldSkill.radius * 1.0f * 1.22f); break;
			default: size = (int) (ShieldSkill.radius * 1.0f * 1.13f);
			}
			if ((ShieldSkill.activeFrames / 2) % 2 == 0)
				RenderQueue.drawTextureRotated(1, 220, 53, 470008, ShieldSkill.posX, ShieldSkill.posY, size, size, 0.0f);
			else if ((ShieldSkill.activeFrames / 2) % 2 == 1)
				RenderQueue.drawTextureRotated(1, 60, 53, 470008, ShieldSkill.posX, ShieldSkill.posY, size, size, 0.0f);
			// A smaller layer at 0.78 times the radius appears on steps 1, 5, 9 and so on.
			if ((ShieldSkill.activeFrames / 2) % 4 == 1) {
				size = (int) (ShieldSkill.radius * 1.0f * 0.78f);
				RenderQueue.drawTextureRotated(1, 130, 53, 470008, ShieldSkill.posX, ShieldSkill.posY, size, size, 0.0f);
			}
			/* キラキラしたエフェクト */
			size = (int) (ShieldSkill.radius * 1.0f * 1.35f);
			// Sparkle frames 470001 to 470006 play on steps 0 to 5 of each 18-step cycle; steps 6
			// to 17 draw none.
			switch ((ShieldSkill.activeFrames / 2) % 18) {
			case 0: RenderQueue.drawTextureRotated(1, 255, 53, 470001, ShieldSkill.posX, ShieldSkill.posY, size, size, 0.0f); break;
			case 1: RenderQueue.drawTextureRotated(1, 255, 53, 470002, ShieldSkill.posX, ShieldSkill.posY, size, size, 0.0f); break;
			case 2: RenderQueue.drawTextureRotated(1, 255, 53, 470003, ShieldSkill.posX, ShieldSkill.posY, size, size, 0.0f); break;
			case 3: RenderQueue.drawTextureRotated(1, 255, 53, 470004, ShieldSkill.posX, ShieldSkill.posY, size, size, 0.0f); break;
			case 4: RenderQueue.drawTextureRotated(1, 255, 53, 470005, ShieldSkill.posX, ShieldSkill.posY, size, size, 0.0f); break;
			case 5: RenderQueue.drawTextureRotated(1, 255, 53, 470006, ShieldSkill.posX, ShieldSkill.posY, size, size, 0.0f); break;
			}
		}
	}

	public static void drawGauge()
	{
		/* ゲージの背景の描画 */
		int centerX;
		if (App.config.leftHanded)
			centerX = 465;
		else
			centerX = 10;	
		RenderQueue.drawBox(RenderQueue.packColor(0, 255, 255, 35), centerX, 430.0f, 5.0f, 200.0f);
		
		/* 未チャージの場合はここで終了 */
		if (ShieldSkill.chargeFrames == 0)
			return;
		
		if (ShieldSkill.chargeFrames < 780) {
			// Fill height scales 0..780 frames to 0..200 with integer division, so 390 frames
			// gives 100.
			int currMp = ShieldSkill.chargeFrames * 200 / 780;
			RenderQueue.drawBox(RenderQueue.packColor(0, 255, 255, 60), centerX, 630 - currMp, 5.0f, currMp);
		} else {				
			// When full, the gauge cycles through six colors, changing every 3 frames, so one
			// cycle is 18 frames.
			int blinkPhase = ShieldSkill.frameCount / 3 % 6;
			// Once the enemy is dying or dead, or the battle is freezing, ending or showing
			// results, the color is held at phase 2 instead of blinking.
			if (BattleScene.enemy.state == EnemyState.DYING || BattleScene.enemy.state == EnemyState.DEAD ||
					BattleScene.state == SceneState.FREEZE ||BattleScene.state == SceneState.DYING ||
					BattleScene.state == SceneState.FADEOUT || BattleScene.state == SceneState.GAMEOVER ||   
					BattleScene.state == SceneState.RESULT || BattleScene.state == SceneState.TO_RESULT
				) {
				blinkPhase = 2;
			}
			RenderQueue.drawBox(
					(blinkPhase == 0)
					? RenderQueue.packColor(255, 255, 255, 255) 
							: (blinkPhase == 1)
							? RenderQueue.packColor(100, 255, 255, 255)
									: ((blinkPhase == 2)
										? RenderQueue.packColor(0, 255, 255, 225)
												: (blinkPhase == 3)
												? RenderQueue.packColor(0, 255, 255, 200)
														: (blinkPhase == 4) ? RenderQueue.packColor(0, 255, 255, 180) : RenderQueue.packColor(0, 255, 255, 165)
										)
							,
					centerX, 430.0f, 5.0f, 200.0f
			);
		}
	}
}
