/*
 * Drives a battle from saved replay data instead of live touches. onInit loads
 * GameBase.replayData, rewinds it and seeds MersenneRandom with the recorded seed. Each call to
 * updateStage then reads one frame and rebuilds the touch state by comparing it with the previous
 * frame. A hit during playback does not freeze the game; startFreeze only posts a one-time toast.
 */
package fenlanex.danmakudeath;

import fenlanex.danmakudeath.i.ReplayFactory;

/**
 * リプレイ再生シーン。
 * 保存済みリプレイを読み込み、記録された座標を入力として反映する。
 */
public abstract class ReplayScene extends BattleScene {

	// ----------------------------------------------------------------
	// コンストラクタ・初期化
	// ----------------------------------------------------------------

	/**
	 * コンストラクタ。
	 * @param gameBase ゲーム全体の基底クラス
	 */
	public ReplayScene(GameBase gameBase) {
		super(gameBase);
	}

	/**
	 * リプレイデータを読み込む。
	 */
	@Override
	protected final void onInit() {
		// Rewinding before seeding means playback always starts from the first recorded frame with
		// the recorded random sequence.
		replayBuffer = ReplayFactory.loadReplay(GameBase.replayData);
		replayBuffer.rewind();
		// 乱数系列をリプレイに記録されたシードで初期化する
		MersenneRandom.setSeed(replayBuffer.getSeed());
	}

	/** 壊れたリプレイの通知を出したかどうか */
	private boolean toastPosted = false;

	@Override
	public final void startFreeze() {
		// リプレイ中の被弾は壊れたデータとして一度だけ通知する
		collided = false;
		// collided is cleared and the state is left unchanged, so playback continues past a hit
		// while the toast is queued at most once per scene.
		if (!toastPosted) {
			toastPosted = true;
			// The toast is posted through GameBase.handler rather than shown directly from the
			// game loop.
			GameBase.handler.post(new BrokenReplayToast(this));
		}
	}

	@Override
	protected final void updateStage() {
		// Before next() runs, Camera still holds the previous frame, so comparing it with the
		// frame after next() gives the same transition table in both formats: none to input means
		// tap start (0), input to input means slide (2), input to none means release (1), and none
		// to none gives -1.
		if (GameBase.replayVersion <= 41) {
			// 古い形式では (-1, -1) が入力なしを表す
			if (!replayBuffer.hasNext()) {
				// Once the data runs out, the previous frame is forced to the sentinel, so it
				// reads as no input.
				Camera.x = -1.0;
				Camera.y = -1.0;
			}
			if (Camera.x == -1.0 && Camera.y == -1.0) {
				replayBuffer.next();
				if (Camera.x == -1.0 && Camera.y == -1.0) {
					// 変更なし
					selectedIndex = -1;
				} else {
					// タップ開始
					selectedIndex = 0;
					prevX = (int) Camera.x;
					prevY = (int) Camera.y;
					minX = prevX;
					minY = prevY;
				}
			} else {
				replayBuffer.next();
				if (Camera.x == -1.0 && Camera.y == -1.0) {
					// 指が離れた
					selectedIndex = 1;
				} else {
					// スライド中
					selectedIndex = 2;
					// Recorded coordinates are already scaled, so they become minX and minY as
					// they are.
					minX = (int) Camera.x;
					minY = (int) Camera.y;
				}
			}
		} else {
			// 新しい形式では x = -32768 が入力なしを表す
			if (!replayBuffer.hasNext()) {
				Camera.x = -32768.0;
				Camera.y = -32768.0;
			}
			// The newer format tests only x against -32768.
			if (Camera.x == -32768.0) {
				replayBuffer.next();
				if (Camera.x != -32768.0) {
					// タップ開始
					selectedIndex = 0;
					prevX = (int) Camera.x;
					prevY = (int) Camera.y;
					minX = prevX;
					minY = prevY;
				} else {
					// 変更なし
					selectedIndex = -1;
				}
			} else {
				replayBuffer.next();
				if (Camera.x != -32768.0) {
					// スライド中
					selectedIndex = 2;
					minX = (int) Camera.x;
					minY = (int) Camera.y;
				} else {
					// 指が離れた
					selectedIndex = 1;
				}
			}
		}
	}

	@Override
	public final int getAvatarId() {
		// The avatar id and size come from the replay, so playback uses the avatar that was
		// recorded, not the current setting.
		return replayBuffer.getAvatarId();
	}

	@Override
	public final int getAvatarSize() {
		return replayBuffer.getAvatarSize();
	}
}
