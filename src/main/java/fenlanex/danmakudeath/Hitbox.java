package fenlanex.danmakudeath;

/**
 * Axis-aligned hit rectangle. When anchor == null, the rectangle is fixed at
 * world coordinates (centerX, centerY). When anchored, all edges are added
 * to anchor.posX / anchor.posY so the rectangle tracks the anchor's position
 * as it moves.
 */
public final class Hitbox {
	public int centerX;
	public int centerY;
	public int width;
	public int height;

	public Actor anchor;

	public Hitbox(int centerX, int centerY, int width, int height, Actor anchor) {
		this.centerX = centerX;
		this.centerY = centerY;
		this.width = width;
		this.height = height;
		this.anchor = anchor;
	}

	/**
	 * width/2 uses integer division, so width 5 at centerX 10 spans 8..12. Anchored edges add a
	 * float position, and the cast then truncates toward zero.
	 */
	public final int left()   { return anchor == null ? centerX - (width/2)  : (int)(anchor.posX + centerX - (width/2)); }
	public final int right()  { return anchor == null ? centerX + (width/2)  : (int)(anchor.posX + centerX + (width/2)); }
	public final int top()    { return anchor == null ? centerY - (height/2) : (int)(anchor.posY + centerY - (height/2)); }
	public final int bottom() { return anchor == null ? centerY + (height/2) : (int)(anchor.posY + centerY + (height/2)); }

	public final boolean contains(int X, int Y) {
		// Edges are inclusive, so a point on the border counts as inside.
		return ((X >= left()) && (X <= right()) && (Y >= top()) && (Y <= bottom()));
	}
}
