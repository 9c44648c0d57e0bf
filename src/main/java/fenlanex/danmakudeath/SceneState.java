/*
 * Lists the phases a scene can be in, such as fade-in, active play, dying, result and game over.
 */
package fenlanex.danmakudeath;

public enum SceneState {
  FADEIN,
  ACTIVE,
  FREEZE,
  DYING,
  FADEOUT,
  TO_RESULT,
  RESULT,
  GAMEOVER,
}
