/*
 * Replay playback that requests scene 1 on continue and otherwise adds nothing to ReplayScene.
 */
package fenlanex.danmakudeath;

/**
 * 結果メニューを持たないリプレイ再生シーン。
 */
public final class ReplaySimpleScene extends ReplayScene {

	/**
	 * コンストラクタ。
	 * @param gameBase ゲーム全体の基底クラス
	 */
	public ReplaySimpleScene(GameBase gameBase) {
		super(gameBase);
	}

	@Override
	protected final void onContinue() {
		SceneManager.requestScene(1);
	}

}
