/*
 * Records a play session as a replay while the game runs. onInit creates the recorder and seeds
 * both the recorder and MersenneRandom with one timestamp. updateStage then writes one frame per
 * touch event, in the coordinate format that ReplayScene reads back. When the results start,
 * onResultStart hands the database work to SaveRecordTask on a new thread.
 */
package fenlanex.danmakudeath;

import android.view.MotionEvent;

import fenlanex.danmakudeath.avatar.Avatar;
import fenlanex.danmakudeath.i.ReplayFactory;

/**
 * リプレイ記録シーン。
 * プレイヤーの入力座標をリプレイに記録し、ゲーム終了後にデータベースへ保存する。
 */
public final class RecordScene extends BattleScene {

	// ----------------------------------------------------------------
	// コンストラクタ・初期化
	// ----------------------------------------------------------------

	/**
	 * コンストラクタ。
	 * @param gameBase ゲーム全体の基底クラス
	 */
	public RecordScene(GameBase gameBase) {
		// newRecord is cleared for each new recording scene; SaveRecordTask sets it again only for
		// a rank-1 result.
		super(gameBase);
		// 新記録フラグをリセット
		GameBase.newRecord = false;
	}

	/**
	 * リプレイ記録用のオブジェクトを生成する。
	 */
	@Override
	protected final void onInit() {
		replayBuffer = ReplayFactory.createRecorder();
		// 現在時刻をシードとしてリプレイに記録し、乱数を初期化する
		long millisecond = System.currentTimeMillis();
		// The same timestamp goes into the replay and into the generator, so playback can rebuild
		// the identical random sequence.
		replayBuffer.setSeed(millisecond);
		MersenneRandom.setSeed(millisecond);
	}

	/**
	 * 選択されたアバターの ID をリプレイに記録する
	 * @param avatar ユーザの選択したアバター
	 */
	@Override
	public final void setAvatar(Avatar avatar) {
		replayBuffer.setAvatarId(avatar.getId());
	}

	@Override
	public final void onResultStart() {
		// saveTask はバックグラウンドでデータベース保存処理を担う
		new Thread(saveTask).start();
	}

	/**
	 * データベース保存用スレッド
	 */
	private Runnable saveTask = new SaveRecordTask(this);

	// ----------------------------------------------------------------
	// updateStage
	// ----------------------------------------------------------------

	@Override
	protected final void updateStage() {
		if (GameBase.touch.action == MotionEvent.ACTION_DOWN) {
			// 新規タップ。現在ポインタ位置を記録して初期化
			selectedIndex = 0;
			prevX = GameBase.touch.getDownX();
			prevY = GameBase.touch.getDownY();
			minX = prevX;
			minY = prevY;
			paused = GameBase.touch.paused;
			// On touch-down, the raw touch position is recorded, and it becomes the base for the
			// offsets in later move frames.
			replayBuffer.recordFrame(prevX, prevY, paused);
		} else if (GameBase.touch.action == MotionEvent.ACTION_MOVE) {
			// スライド中
			selectedIndex = 2;
			// During departure, the base moves with the finger on each move, so the sensitivity
			// scaling starts from wherever the finger is when departure ends.
			if (Player.state == PlayerState.DEPARTURE) {
				// 出撃中は現在位置をそのまま基準にする
				prevX = GameBase.touch.getX();
				prevY = GameBase.touch.getY();
				minX = prevX;
				minY = prevY;
			} else {
				// タップ位置から移動割合分を変化させる
				minX = prevX + ((GameBase.touch.getX() - prevX) * App.config.sensitivity / 100);
				minY = prevY + ((GameBase.touch.getY() - prevY) * App.config.sensitivity / 100);
			}
			paused = GameBase.touch.paused;
			// The scaled position is recorded, not the raw finger position, so ReplayScene can use
			// it directly as minX and minY without reapplying the sensitivity.
			replayBuffer.recordFrame(minX, minY, paused);
		} else if (GameBase.touch.action == MotionEvent.ACTION_UP) {
			// 指が離れた
			selectedIndex = 1;
			paused = GameBase.touch.paused;
			// -32768 is the no-input sentinel of the newer replay format; ReplayScene tells a
			// release from idle by comparing it with the previous frame.
			replayBuffer.recordFrame(-32768, -32768, paused);
		} else if (GameBase.touch.action == -1) {
			// 入力なし
			selectedIndex = -1;
			paused = GameBase.touch.paused;
			replayBuffer.recordFrame(-32768, -32768, paused);
		}
	}

	@Override
	protected final void onContinue() {
		// リプレイデータを保持してシーンを切り替える
		GameBase.replayData = replayBuffer.getBytes();
		// The recorded bytes are stored in GameBase.replayData before scene 1 is requested.
		SceneManager.requestScene(1);
	}

	@Override
	public final int getAvatarId() {
		return App.config.avatarId;
	}

	@Override
	public final int getAvatarSize() {
		return App.config.avatarSize;
	}
}
