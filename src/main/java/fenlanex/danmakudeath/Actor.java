package fenlanex.danmakudeath;

import fenlanex.danmakudeath.h.Motion;

/**
 * 座標と Motion を持つオブジェクトの基底クラス。
 */
public class Actor {

	// ----------------------------------------------------------------
	// フィールド
	// ----------------------------------------------------------------

	/**
	 * 画面上の X 座標。
	 */
	public float posX;

	/**
	 * 画面上の Y 座標。
	 */
	public float posY;

	/**
	 * 実行中の Motion。
	 */
	public Motion activeMotion;

	// ----------------------------------------------------------------
	// メソッド
	// ----------------------------------------------------------------

	/**
	 * 毎フレームの更新。activeMotion があれば更新する。
	 */
	public void update() {
		// activeMotion may be null when nothing is running; update then does nothing, so
		// subclasses and callers need no null check.
		if (activeMotion != null) {
			activeMotion.update();
		}
	}
}
