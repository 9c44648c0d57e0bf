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
	 * 視覚表現（Motion 系）。
	 */
	public Motion sprite;

	// ----------------------------------------------------------------
	// メソッド
	// ----------------------------------------------------------------

	/**
	 * 毎フレームの更新。sprite があれば更新する。
	 */
	public void update() {
		if (sprite != null) {
			sprite.update();
		}
	}
}
