/*
 * Base type for one game scene; subclasses implement drawing, updating and the leave step.
 */
package fenlanex.danmakudeath;

import javax.microedition.khronos.opengles.GL10;

/**
 * ゲーム内の描画・更新処理を持つ単位．
 * 　ゲーム内では，同時に1つのみSceneが処理の中心を占める．
 */
public abstract class Scene {
	public abstract void draw(GL10 gl);
	public abstract void leave(GameBase game);
	public abstract void update();
}
