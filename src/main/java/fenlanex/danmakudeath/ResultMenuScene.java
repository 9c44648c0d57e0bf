/*
 * Plays back a replay with a two-button result menu. It uses the same
 * press-then-release-on-the-same-rectangle scheme as the three-button variant, with codes 2 and 4.
 * Confirming resume, when canContinue allows it, requests scene 3, and confirming quit calls
 * requestExit. After either is confirmed, menuSelection becomes -1 and the menu ignores further
 * input.
 */
package fenlanex.danmakudeath;

import android.view.MotionEvent;

import fenlanex.danmakudeath.graphics.RenderQueue;

/**
 * 2つのボタンを持つ結果メニュー付きのリプレイ再生シーン。
 */
public final class ResultMenuScene extends ReplayScene {

	// ----------------------------------------------------------------
	// static フィールド
	// ----------------------------------------------------------------

	/** 「Resume」ボタン矩形（左上座標、幅、高さ） */
	public static final int[] resumeButtonRect = {166, 315, 148, 60};

	/** 「to TITLE」ボタン矩形（左上座標、幅、高さ） */
	public static final int[] quitButtonRect = {188, 395, 104, 60};

	// ----------------------------------------------------------------
	// コンストラクタ・初期化
	// ----------------------------------------------------------------

	/**
	 * コンストラクタ。
	 * @param gameBase ゲーム全体の基底クラス
	 */
	public ResultMenuScene(GameBase gameBase) {
		super(gameBase);
	}

	/**
	 * リザルト画面の入力処理。
	 */
	@Override
	protected final void handleResultInput() {
		// シートのみ更新する
		background.tick();
		// -1 means a choice was already confirmed; from then on, touches only tick the background.
		if (this.menuSelection == -1) {
			// 選択確定後は入力を受け付けない
		} else {
			if (GameBase.touch.action == MotionEvent.ACTION_DOWN) {
				// ① 押下位置でボタンをヒットテストする
				final int tx = GameBase.touch.getDownX();
				final int ty = GameBase.touch.getDownY();
				// resumeButtonRect covers x 166..313 and y 315..375; quitButtonRect covers x
				// 188..291 and y 395..455, so a tap at (200,400) selects quit.
				if (resumeButtonRect[0] <= tx && tx <= resumeButtonRect[0] + resumeButtonRect[2] - 1
						&& resumeButtonRect[1] <= ty && ty <= resumeButtonRect[1] + resumeButtonRect[3]) {
					// Code 3 is never set here; any press outside both buttons sets 0.
					menuSelection = 2;
				} else if (quitButtonRect[0] <= tx && tx <= quitButtonRect[0] + quitButtonRect[2] - 1
						&& quitButtonRect[1] <= ty && ty <= quitButtonRect[1] + quitButtonRect[3]) {
					menuSelection = 4;
				} else {
					menuSelection = 0;
				}
			} else if (GameBase.touch.action == MotionEvent.ACTION_UP) {
				// ② 離した位置が押下時と同じボタン上なら確定する
				final int px = GameBase.touch.getX();
				final int py = GameBase.touch.getY();
				// A release with nothing pressed does nothing.
				if (menuSelection == 0) {
					menuSelection = 0;
				} else {
					// Confirmation needs the stored code and a release inside that same rectangle;
					// a release elsewhere resets the selection to 0.
					if (menuSelection == 2
							&& resumeButtonRect[0] <= px && px <= resumeButtonRect[0] + resumeButtonRect[2] - 1
							&& resumeButtonRect[1] <= py && py <= resumeButtonRect[1] + resumeButtonRect[3]) {
						// コンテニューできる
						if (canContinue()) {
							// The menu is locked before scene 3 is requested, so repeated releases
							// cannot request it twice.
							menuSelection = -1;
							SceneManager.requestScene(3);
						} else {
							// When continuing is not allowed, the press is dropped and the menu
							// stays usable.
							menuSelection = 0;
						}
					} else if (menuSelection == 4
							&& quitButtonRect[0] <= px && px <= quitButtonRect[0] + quitButtonRect[2] - 1
							&& quitButtonRect[1] <= py && py <= quitButtonRect[1] + quitButtonRect[3]) {
						// After the exit request, the method returns at once with the menu locked.
						menuSelection = -1;
						SceneManager.requestExit();
						return;
					} else {
						menuSelection = 0;
					}
				}
			}
		}
	}

	@Override
	protected final void drawResultMenu() {
		// 押下中または無効なボタンは薄く描画する
		if (menuSelection != 2 && canContinue()) {
			RenderQueue.drawTexture(0, 255, 43, 410017, 186, 337, 108, 17);
		} else {
			RenderQueue.drawTexture(0, 150, 43, 410017, 186, 337, 108, 17);
		}
		if (menuSelection == 4) {
			// The quit label is drawn 80 pixels higher than in the three-button menu, matching
			// quitButtonRect at y 395.
			RenderQueue.drawTexture(0, 150, 43, 410019, 208, 417, 64, 17);
		} else {
			RenderQueue.drawTexture(0, 255, 43, 410019, 208, 417, 64, 17);
		}
	}

	@Override
	protected final void onContinue() {
		// Continuing requests scene 3, the same target as the confirmed resume button.
		SceneManager.requestScene(3);
	}
}
