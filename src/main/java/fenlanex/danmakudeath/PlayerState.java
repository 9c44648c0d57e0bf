/*
 * Lists the player's phases, from entry glide to game over.
 */
package fenlanex.danmakudeath;

public enum PlayerState { DEPARTURE, NORMAL, DAMAGED, GAMEOVER }
