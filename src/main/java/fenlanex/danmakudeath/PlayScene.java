/*
 * Runs normal play, which is not recorded, as a per-frame state machine. update moves through the
 * FADEIN, ACTIVE, FREEZE, GAMEOVER, TO_RESULT and RESULT states, and draw renders the frame from
 * the same static pools and managers that update advances. initGame must run before the first
 * update or draw, because it resets the pools, the avatar, the background and all timers. In
 * ACTIVE, updateStage turns touch events into selectedIndex and target coordinates, and the player
 * then moves in up to eight sub-steps with pickup and hit checks. A hit calls startFreeze, and its
 * 60-frame countdown decides between respawn and game over.
 */
package fenlanex.danmakudeath;

import android.view.MotionEvent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import fenlanex.danmakudeath.avatar.Avatar;
import fenlanex.danmakudeath.avatar.AvatarFactory;
import fenlanex.danmakudeath.blend.TextureManager;
import fenlanex.danmakudeath.drops.DropEffectPool;
import fenlanex.danmakudeath.drops.Particle;
import fenlanex.danmakudeath.drops.ParticlePool;
import fenlanex.danmakudeath.drops.Pickup;
import fenlanex.danmakudeath.drops.PickupPool;
import fenlanex.danmakudeath.drops.enemies.EnemyManager;
import fenlanex.danmakudeath.graphics.RenderQueue;

import javax.microedition.khronos.opengles.GL10;

/**
 * 通常プレイのシーン。
 * 敵・弾・アイテムの更新と描画、当たり判定、状態遷移を行う。
 * 入力はリプレイに記録しない。
 */
public final class PlayScene extends BattleScene {

	// ----------------------------------------------------------------
	// static フィールド
	// ----------------------------------------------------------------

	/** 線形補間 */
	public static LinearInterpolator linearInterpolator = new LinearInterpolator();

	/** 加減速補間 */
	public static AccelerateDecelerateInterpolator accelerateInterpolator = new AccelerateDecelerateInterpolator();

	/** 減速補間 */
	public static DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();

	/** スコア */
	public static int score = 0;

	/** 結果画面開始時に別スレッドで実行する処理（何もしない） */
	private Runnable resultTask = new NoOpRunnable(this);

	// ----------------------------------------------------------------
	// コンストラクタ・初期化
	// ----------------------------------------------------------------

	/**
	 * コンストラクタ。
	 * @param gameBase ゲーム全体の基底クラス
	 */
	public PlayScene(GameBase gameBase) {
		super(gameBase);
	}

	/**
	 * サブクラス追加処理（プレイシーンでは不要）。
	 */
	@Override
	protected final void onInit() {
	}

	/**
	 * ゲームの初期化。
	 * 全プールをリセットし、プレイヤー・ステージパターンを生成する。
	 * @param gameBase ゲーム全体の基底クラス
	 */
	@Override
	protected final void initGame(final GameBase gameBase) {
		// 必要なテクスチャをロード済みとしてマーク
		TextureManager.markLoaded(43);
		TextureManager.markLoaded(39);
		TextureManager.markLoaded(11);
		TextureManager.markLoaded(32);
		TextureManager.markLoaded(42);
		TextureManager.markLoaded(13);
		TextureManager.markLoaded(6);
		TextureManager.markLoaded(7);
		TextureManager.markLoaded(37);
		TextureManager.markLoaded(56);
		TextureManager.markLoaded(56);
		TextureManager.markLoaded(60);
		TextureManager.markLoaded(40);
		TextureManager.markLoaded(25);

		// 弾とレーザーを初期化する
		BulletManager.initPool();
		LaserPool.init();

		// プレイヤー位置をリセット
		Player.reset();
		// プレイヤー弾を初期化する
		BulletPool.init();

		// 選択されたアバターを生成する
		player = AvatarFactory.createAvatar(App.config.avatarId, App.config.avatarSize, gameBase);
		String str = "avatar id = " + App.config.avatarId;
		EffectPool.init();
		ParticleSystem.initPool();
		ShockwavePool.init();
		// ScreenFade を初期化
		ScreenFade.phase = ScreenFade.FadePhase.NONE;
		// EnemyManager を初期化
		EnemyManager.reset();
		DropEffectPool.init();
		PickupPool.init();
		ParticlePool.init();
		// 乱数初期化
		MersenneRandom.setSeed((System.currentTimeMillis()));
		// ステージパターンを生成する
		background = StageTable.createBackground(12);

		// effectManager is ticked in each ACTIVE frame and drawn last among the HUD items, after
		// the score digits.
		effectManager = new CountdownBar();
		// 状態遷移用のタイマー値を初期化
		stateFrame = 0;
		// プレイ時間を初期化
		elapsedFrames = 0;
		// 達成率を初期化
		starRank = 0;
		// タッチ座標を初期化
		prevX = -1;
		prevY = -1;
		minX = -1;
		minY = -1;
		// selectedIndex を初期値（指定なし）に設定
		selectedIndex = -1;
		// selectedIndex -1 and paused false describe "no touch yet", so the first update sees no
		// input until a touch-down arrives.
		paused = false;
		// 初期状態は「フェードイン」
		state = SceneState.FADEIN;
		// 衝突が発生したか
		collided = false;
		// フリーズ残量
		freezeFrames = 0;
		// 被弾後の無敵時間
		flashTimer = 0;
		// These timers start at zero, so neither the hit curtains in draw nor the respawn branch
		// in update can fire before the first real hit.
		animFrame = 0;
		// スコア初期値
		score = 0;
	}

	/**
	 * 選択されたアバターの ID を replayBuffer に渡す
	 * @param avatar ユーザの選択したアバター
	 */
	@Override
	public final void setAvatar(Avatar avatar) {
		// Only the id goes into replayBuffer; getAvatarSize reads the size from App.config
		// instead.
		replayBuffer.setAvatarId(avatar.getId());
	}

	@Override
	public final void draw(final GL10 gl) {
		// Drawing starts with a full black box, and each later call is queued after it in a fixed
		// back-to-front order.
		RenderQueue.fillBox(0, 0, 0, 255);
		// 背景シートを描画する
		background.draw();

		EnemyManager.drawAll();
		// プレイヤーを描画する
		Player.draw(gl);
		// プレイヤー弾を描画する
		BulletPool.draw(gl);

		// 得点アイテムを描画する（27フレーム周期でテクスチャを切り替える）
		int pickupCycle = PickupPool.nextIndex % 27;
		// Takes the animation frame from PickupPool.nextIndex, which update advances once per
		// ACTIVE frame. For example, nextIndex 40 gives 40 % 27 = 13, which falls in the 13..15
		// band and selects 620003 and 620011; the bands get shorter later in the 27-frame cycle.
		int yellowTexId;
		int silverTexId;
		if (pickupCycle <= 8) {
			yellowTexId = 620001;
			silverTexId = 620009;
		} else if (pickupCycle <= 12) {
			yellowTexId = 620002;
			silverTexId = 620010;
		} else if (pickupCycle <= 15) {
			yellowTexId = 620003;
			silverTexId = 620011;
		} else if (pickupCycle <= 17) {
			yellowTexId = 620004;
			silverTexId = 620012;
		} else if (pickupCycle <= 19) {
			yellowTexId = 620005;
			silverTexId = 620013;
		} else if (pickupCycle <= 21) {
			yellowTexId = 620006;
			silverTexId = 620014;
		} else if (pickupCycle <= 23) {
			yellowTexId = 620007;
			silverTexId = 620015;
		} else {
			yellowTexId = 620008;
			silverTexId = 620016;
		}
		// Every pickup in the pool receives the same frame; only its colour decides between the
		// yellow and silver ids.
		for (Pickup p : PickupPool.pickups) {
			if (p.color == Pickup.PickupColor.YELLOW) {
				p.draw(yellowTexId);
			} else {
				p.draw(silverTexId);
			}
		}

		// 有効なパーティクルを描画する（アルファは life を流用）
		for (Particle p : ParticlePool.particles) {
			if (p.active) {
				RenderQueue.drawTextureRotated(1, GeometryUtil.clampByte((int) p.life), 13, 210002, p.x, p.y, p.size, p.size, 0.0f);
			}
		}

		LaserPool.draw();
		BulletManager.sortAndSettle();
		DropEffectPool.draw();

		EffectPool.draw();
		ParticleSystem.drawParticles();
		ShockwavePool.draw();
		// ScreenFadeを描画する
		ScreenFade.draw();
		// プレイヤーアニメーションを描画する
		Player.drawAnimation();

		// スコアを右詰めで1桁ずつ描画する
		final int scoreX = 445;
		// A do-while is used so that a score of 0 still draws one "0". For example, 305 draws 5 at
		// x 445, 0 at 426 and 3 at 407, each digit 19 pixels left of the previous one.
		int remaining = score;
		int digitOffset = 0;
		do {
			this.drawDigit(scoreX - digitOffset, 18, remaining % 10);
			remaining /= 10;
			digitOffset += 19;
		} while (remaining != 0);
		effectManager.draw();

		// 被弾時は自機の上下から黒幕を閉じていく
		if (collided) {
			// 上側の黒幕
			RenderQueue.drawBox(RenderQueue.packColor(0, 0, 0, 190), -1,
				-ScreenConfig.logicalHeight + (int) (Player.posY) - 1,
				ScreenConfig.logicalWidth + 2, (int) (ScreenConfig.logicalHeight -
						ScreenConfig.logicalHeight * (freezeFrames / 60d)));
			// 下側の黒幕
			RenderQueue.drawBox(RenderQueue.packColor(0, 0, 0, 190), -1,
				(int) (Player.posY + ScreenConfig.logicalHeight * (freezeFrames / 60d)),
				ScreenConfig.logicalWidth + 2, ScreenConfig.logicalHeight + 2);
		}
	}

	@Override
	public final void update() {
		// Exactly one state branch runs per frame. The stateFrame increment and the flashTimer
		// decrement at the end run in every state, including FADEIN and RESULT.
		if (state == SceneState.FADEIN) {
			// フェードイン中。背景シートだけ処理して残りロジックはスキップ
			background.tick();
			// FADEIN 終了判定
			if (SceneTransition.frames == 0) {
				// フェードイン終了。プレイ開始へ
				state = SceneState.ACTIVE;
			}
		} else {
			if (state == SceneState.ACTIVE) {
				// アクティブ中のゲームループ
				updateStage();
				// 衝突フラグをリセット
				collided = false;
				// Touch input is read by updateStage before any movement, and collided is cleared
				// each frame, so a hit from an earlier frame never carries over.
				background.tick();
				// EnemyManagerの更新処理
				EnemyManager.spawnDue();
				EnemyManager.updateEnemies();
				EnemyManager.checkCollisions();
				// PickupPoolの更新
				for (Pickup p : PickupPool.pickups) {
					p.update();
				}
				// This counter only advances while ACTIVE, so the pickup sprites stop animating in
				// every other state.
				PickupPool.nextIndex++;
				// ParticlePoolの更新
				for (Particle p : ParticlePool.particles) {
					p.update();
				}

				// 弾を更新する
				BulletManager.updateAll();
				// レーザーを更新する
				LaserPool.update();

				// 移動前のプレイヤー位置
				float prevPlayerX = Player.posX;
				// The start position is saved so that the delta passed to player.update covers all
				// of this frame's sub-steps together.
				float prevPlayerY = Player.posY;
				// 移動を最大8回に分けて進め、その都度当たり判定をする
				for (int i = 0; i < 8; i++) {
					// The value returned by followTarget decides whether another sub-step follows;
					// when it is false the loop ends after this step's checks.
					boolean wait = Player.followTarget();
					if (Player.state == PlayerState.NORMAL) {
						for (Pickup p : PickupPool.pickups) {
							// 落下中のアイテムが半径80以内にあれば引き寄せる
							if (p.state == Pickup.PickupState.FALLING) {
								// A cheap square test of 160 by 160 runs before the exact distance
								// check. A pickup at (100,100) is pulled when the player is at
								// (150,150) (distance about 70.7), but not at (170,170) (distance
								// about 99), although both points pass the square test.
								int aleft = (int) (p.x - 80);
								int aright = (int) (p.x + 80);
								int atop = (int) (p.y - 80);
								int abottom = (int) (p.y + 80);
								if ((Player.posX >= aleft && Player.posX <= aright)
									&& (Player.posY >= atop && Player.posY <= abottom)) {
									// 距離比較
									double itemDist = GeometryUtil.distance(p.x, p.y, Player.posX, Player.posY);
									if (itemDist <= 80d) {
										// 引き寄せ状態へ設定
										p.state = Pickup.PickupState.PULLED;
										p.pullSpeed = 8.0f;
									}
								}
							}
						}
						// アイテム取得判定
						for (Pickup p : PickupPool.pickups) {
							p.tryCollect();
						}

						// Bullets, lasers and enemies are all checked at the truncated integer
						// player position of this sub-step.
						boolean collisionFlag = false;
						// 現在位置で弾・レーザー・敵との当たり判定
						if (BulletManager.isHit((int) Player.posX, (int) Player.posY)
								|| LaserPool.collides((int) Player.posX, (int) Player.posY)
								|| EnemyManager.hitsPoint((int) Player.posX, (int) Player.posY)) {
							collisionFlag = true;
						}
						collided = collisionFlag;
						if (collisionFlag) {
							// startFreeze switches the state to FREEZE, and the break stops
							// further sub-steps, so the player stays at the point where the hit
							// happened.
							startFreeze();
							break;
						}

					}
					if (!wait) {
						break;
					}
				}

				// On the frame of a hit, auto-fire is skipped, but player bullets already in
				// flight still update.
				if (!collided) {
					Player.updateAutoFire();
				}
				BulletPool.update();
				// プレイヤー差分更新
				float deltaX = Player.posX - prevPlayerX;
				float deltaY = Player.posY - prevPlayerY;
				player.update(deltaX, deltaY);
				// flashTimer is set to 60 on respawn and drops by one every frame, so for the next
				// 59 ACTIVE frames these two calls repeat the clearing done at respawn.
				if (flashTimer > 0) {
					BulletManager.renderAll();
					LaserPool.stop();
				}
				effectManager.tick();
				EffectPool.update();
				DropEffectPool.update();
				ParticleSystem.updateParticles();
				ShockwavePool.update();
				// ScreenFadeを更新する
				ScreenFade.update();
			} else {
				if (state == SceneState.FREEZE) {
					// 被弾直後の停止時間
					freezeFrames--;
					// startFreeze sets freezeFrames to 60, so this branch runs on the 60th FREEZE
					// frame. With lives left, play resumes in ACTIVE; otherwise stateFrame is
					// reset for GAMEOVER.
					if (freezeFrames <= 0) {
						Player.onHit();
						player.dyingEffect();
						BulletPool.reset();

						if (Player.lives > 0) {
							// 残機があれば無敵時間付きで再開する
							BulletManager.renderAll();
							LaserPool.stop();
							flashTimer = 60;
							state = SceneState.ACTIVE;
						} else {
							// 残機がなければゲームオーバー
							stateFrame = 0;
							collided = false;
							state = SceneState.GAMEOVER;
						}
					}
				} else {
					if (state == SceneState.TO_RESULT) {
						background.tick();
						// stateFrame counts frames through the increment at the end of update;
						// when it reaches 40, clearTime takes elapsedFrames and the menu opens
						// with no button pressed.
						if (stateFrame == 40) {
							// リザルト表示へ
							stateFrame = 0;
							menuSelection = 0;
							clearTime = elapsedFrames;
							state = SceneState.RESULT;
						}
					} else {
						if (state == SceneState.RESULT) {
							// RESULT表示中はボタン入力を受け付ける
							this.handleResultInput();
						} else {
							// Only bullets, lasers, effects and the fade keep moving here;
							// enemies, pickups and the player stay frozen.
							if (state == SceneState.GAMEOVER) {
								// 背景と弾・エフェクトだけ更新する
								background.tick();
								BulletManager.updateAll();
								LaserPool.update();
								EffectPool.update();
								ParticleSystem.updateParticles();
								ShockwavePool.update();
								// ScreenFadeを更新する
								ScreenFade.update();
							}
						}
					}
				}
			}
		}
		// 状態フレームを進める
		stateFrame++;
		// 被弾後の無敵時間を減らす
		flashTimer--;
	}

	@Override
	public final void leave(final GameBase gameBase) {
		player.dispose(gameBase);
	}

	/**
	 * プレイヤー被弾時のフリーズを開始する。
	 */
	@Override
	public final void startFreeze() {
		// The 60 here is the same base that draw divides by to place the curtains.
		state = SceneState.FREEZE;
		freezeFrames = 60;
		SoundManager.play(R.raw.my_damage, 1.5f);
	}

	@Override
	public final void onResultStart() {
		// The task runs on a new thread on every call, separate from the game loop.
		new Thread(resultTask).start();
	}

	// ----------------------------------------------------------------
	// 入力処理
	// ----------------------------------------------------------------

	@Override
	protected final void updateStage() {
		// Maps the touch action to selectedIndex: 0 for down, 2 for move, 1 for up and -1 for no
		// input. Any other action leaves every field unchanged.
		if (GameBase.touch.action == MotionEvent.ACTION_DOWN) {
			// 新規タップ。現在ポインタ位置を記録して初期化
			selectedIndex = 0;
			prevX = GameBase.touch.getDownX();
			prevY = GameBase.touch.getDownY();
			minX = prevX;
			minY = prevY;
			paused = GameBase.touch.paused;
		} else if (GameBase.touch.action == MotionEvent.ACTION_MOVE) {
			// スライド中
			selectedIndex = 2;
			// タップ位置から移動割合分を変化させる
			minX = prevX + ((GameBase.touch.getX() - prevX) * App.config.sensitivity / 100);
			// The finger's offset from the touch-down point is scaled by the sensitivity as a
			// percentage; for example, prevY 400, finger at 300 and sensitivity 150 give 400 +
			// (-100*150/100) = 250.
			minY = prevY + ((GameBase.touch.getY() - prevY) * App.config.sensitivity / 100);
			paused = GameBase.touch.paused;
		} else if (GameBase.touch.action == MotionEvent.ACTION_UP) {
			// 指が離れた
			selectedIndex = 1;
			paused = GameBase.touch.paused;
		} else if (GameBase.touch.action == -1) {
			// 入力なし
			selectedIndex = -1;
			paused = GameBase.touch.paused;
		}
	}

	@Override
	protected final void onContinue() {
		// リプレイデータを保持してシーンを切り替える
		GameBase.replayData = replayBuffer.getBytes();
		// The recorded bytes are placed in GameBase.replayData before scene 1 is requested, so
		// that ReplayScene.onInit can load them from there.
		SceneManager.requestScene(1);
	}

	@Override
	public final int getAvatarId() {
		// Live play reads the avatar from App.config, while ReplayScene reads it from the replay
		// data.
		return App.config.avatarId;
	}

	@Override
	public final int getAvatarSize() {
		return App.config.avatarSize;
	}
}
