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

	public float halfWidth;
	public float halfHeight;
	public float originX;
	public float originY;
	public float fadeAlpha = 0f;
	public int frame;
	public float scale;

	public int hitCount = 0;
	public boolean dead = false;
}
