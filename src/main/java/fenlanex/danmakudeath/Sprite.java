/*
 * Holds one sprite's mutable public state with no behavior; x and y start at -999, and active
 * starts false until other code sets them.
 */
package fenlanex.danmakudeath;

/**
 * Plain data holder for one sprite's state.
 */
public final class Sprite {
	public int kind;
	public float x = -999f;
	public float y = -999f;
	public double angle = 0d;
	public float speed = 0f;

	public float velX;
	public float velY;
	public float decay;
	public float shrink;
	public float size = 0f;
	public int alpha;
	public float fadeStep;

	public int age = 0;
	public boolean active = false;
}
