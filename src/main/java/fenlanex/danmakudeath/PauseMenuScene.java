/*
 * Plays back a replay and adds a three-button result menu. Each button is a press-and-release on
 * the same rectangle: handleResultInput stores the pressed button in menuSelection on touch-down,
 * and confirms it only if the release lands inside that same rectangle. drawResultMenu reads
 * menuSelection to dim the pressed button. Once a choice is confirmed, menuSelection becomes -1
 * and all further input is ignored.
 */
package fenlanex.danmakudeath;

import android.view.MotionEvent;

import fenlanex.danmakudeath.graphics.RenderQueue;

/**
 * 3つのボタンを持つ結果メニュー付きのリプレイ再生シーン。
 */
public final class PauseMenuScene extends ReplayScene {

	// ----------------------------------------------------------------
	// static フィールド
	// ----------------------------------------------------------------

	/** 「Resume」ボタン矩形（左上座標、幅、高さ） */
	public static final int[] continueButtonRect = {166, 315, 148, 60};

	/** 「Retry」ボタン矩形（左上座標、幅、高さ） */
	public static final int[] retryButtonRect = {174, 395, 132, 60};

	/** 「to TITLE」ボタン矩形（左上座標、幅、高さ） */
	public static final int[] titleButtonRect = {188, 475, 104, 60};

	// ----------------------------------------------------------------
	// コンストラクタ・初期化
	// ----------------------------------------------------------------

	/**
	 * コンストラクタ。
	 * @param gameBase ゲーム全体の基底クラス
	 */
	public PauseMenuScene(GameBase gameBase) {
		super(gameBase);
	}

	/**
	 * リザルト画面の入力処理。
	 */
	@Override
	protected final void handleResultInput() {
		// シートのみ更新する
		background.tick();
		// -1 locks the menu after a scene change or exit has been requested.
		if (this.menuSelection == -1) {
			// 選択確定後は入力を受け付けない
		} else {
			if (GameBase.touch.action == MotionEvent.ACTION_DOWN) {
				// ① 押下位置でボタンをヒットテストする
				final int tx = GameBase.touch.getDownX();
				final int ty = GameBase.touch.getDownY();
				// The x range is inclusive and has width-1 applied, while the y range includes the
				// full height. For continueButtonRect this gives x 166..313 and y 315..375, so a
				// tap at (313,375) hits and (314,340) misses.
				if (continueButtonRect[0] <= tx && tx <= continueButtonRect[0] + continueButtonRect[2] - 1
						&& continueButtonRect[1] <= ty && ty <= continueButtonRect[1] + continueButtonRect[3]) {
					// Codes are 2 for the first button, 3 for the second, 4 for the third and 0
					// for none; a press outside all three clears any earlier choice.
					menuSelection = 2;
				} else if (retryButtonRect[0] <= tx && tx <= retryButtonRect[0] + retryButtonRect[2] - 1
						&& retryButtonRect[1] <= ty && ty <= retryButtonRect[1] + retryButtonRect[3]) {
					menuSelection = 3;
				} else if (titleButtonRect[0] <= tx && tx <= titleButtonRect[0] + titleButtonRect[2] - 1
						&& titleButtonRect[1] <= ty && ty <= titleButtonRect[1] + titleButtonRect[3]) {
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
					// The release must match both the stored code and that button's rectangle, so
					// dragging off a button cancels the press.
					if (menuSelection == 2
							&& continueButtonRect[0] <= px && px <= continueButtonRect[0] + continueButtonRect[2] - 1
							&& continueButtonRect[1] <= py && py <= continueButtonRect[1] + continueButtonRect[3]) {
						// コンテニューできる
						if (canContinue()) {
							// menuSelection is set to -1 before the request, so touches that come
							// before the scene switch are ignored.
							menuSelection = -1;
							SceneManager.requestScene(2);
						} else {
							// When continuing is not allowed, the press is discarded and the menu
							// stays active.
							menuSelection = 0;
						}
					} else if (menuSelection == 3
							&& retryButtonRect[0] <= px && px <= retryButtonRect[0] + retryButtonRect[2] - 1
							&& retryButtonRect[1] <= py && py <= retryButtonRect[1] + retryButtonRect[3]) {
						menuSelection = 0;
						// This button stays available: the selection returns to 0 after
						// shareResult, so it can be pressed again.
						this.shareResult();
					} else if (menuSelection == 4
							&& titleButtonRect[0] <= px && px <= titleButtonRect[0] + titleButtonRect[2] - 1
							&& titleButtonRect[1] <= py && py <= titleButtonRect[1] + titleButtonRect[3]) {
						// Exit locks the menu and returns at once, so nothing else in this method
						// runs afterwards.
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
			// Labels are placed inside their buttons; for example, 186,337 sits 20 and 22 pixels
			// into the rectangle that starts at 166,315.
			RenderQueue.drawTexture(0, 255, 43, 410017, 186, 337, 108, 17);
		} else {
			RenderQueue.drawTexture(0, 150, 43, 410017, 186, 337, 108, 17);
		}
		if (menuSelection == 3) {
			RenderQueue.drawTexture(0, 150, 43, 410018, 194, 417, 92, 17);
		} else {
			RenderQueue.drawTexture(0, 255, 43, 410018, 194, 417, 92, 17);
		}
		if (menuSelection == 4) {
			RenderQueue.drawTexture(0, 150, 43, 410019, 208, 497, 64, 17);
		} else {
			RenderQueue.drawTexture(0, 255, 43, 410019, 208, 497, 64, 17);
		}
	}

	@Override
	protected final void onContinue() {
		// Continuing from this scene requests scene 2, the same target as the confirmed first
		// button.
		SceneManager.requestScene(2);
	}
}
