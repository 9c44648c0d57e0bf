package fenlanex.danmakudeath;

/**
 * Geometry helpers: angles, interpolation, distance and circle/rectangle
 * tests. setPolarOffset and bounceOffRect write their result to
 * Camera.x / Camera.y.
 */
public final class GeometryUtil {

	/** Angle in degrees from (y2,x2) toward (y1,x1), plus 90°. */
	public static double angleDegrees(double y1, double x1, double y2, double x2) {
		// atan2 returns (-180°, 180°], so the result lies in (-90°, 270°].
		return Math.toDegrees(Math.atan2(y1 - y2, x1 - x2)) + 90;
	}

	/** Angle between a point and the current player position. */
	public static double angleToPlayer(float x, float y) {
		// The callee's first pair is (y1, x1), so this computes atan2(x - Player.posX, y -
		// Player.posY) in degrees, plus 90.
		return angleDegrees(x, y, Player.posX, Player.posY);
	}

	/**
	 * Linearly interpolates from a to b as i goes from n to k. The fraction
	 * is clamped to [0, 1] and is 0 when n == k.
	 */
	public static float lerpByIndex(float a, float b, int n, int k, int i) {
		// The cast avoids integer division, and n == k would divide by zero. Example: n = 10, k =
		// 20, i = 15 gives t = 0.5, so a = 0, b = 100 yields 50.
		float t = (n == k) ? 0 : (float) (i - n) / (k - n);
		if (t < 0) t = 0; else if (t > 1) t = 1;
		return a + t * (b - a);
	}

	/** Clamps an int to [0, 255], suitable for an 8-bit color channel. */
	public static int clampByte(int value) {
		if (value < 0) return 0;
		if (value > 255) return 255;
		return value;
	}

	/**
	 * Sets (Camera.x, Camera.y) to a point at the distance of (r, theta) from
	 * (cx, cy), at the angle between the two points offset by thetaOffset
	 * degrees. The Y axis is flipped.
	 */
	public static void setPolarOffset(int cx, int cy, double r, double theta, double thetaOffset) {
		double mr = distance(cx, cy, r, theta);
		double t = Math.toRadians(angleDegrees(cx, cy, r, theta) + thetaOffset);
		Camera.x = Math.cos(t) * mr + cx;
		// Subtracting the sine term flips Y, so a positive sine moves the point toward smaller y.
		Camera.y = -(Math.sin(t) * mr - cy);
	}

	/**
	 * If the circle (ex, ey, radius) overlaps the rectangle, stores a random
	 * point near the overlap in Camera.x / Camera.y. Which rules apply
	 * depends on whether GameBase.replayVersion is at least 23.
	 *
	 * @param rl,rr,rt,rb rectangle bounds (left, right, top, bottom)
	 * @param ex,ey circle center
	 * @param radius circle radius
	 * @return true if a point was stored, false if no rule fired
	 */
	public static boolean bounceOffRect(float rl, float rr, float rt, float rb,
										float ex, float ey, float radius) {
		double u, r;
		double theta;
		double e2t, e2b, e2l, e2r;
		e2t = ey - radius;
		e2b = ey + radius;
		e2l = ex - radius;
		e2r = ex + radius;

		// Rejects when the circle's bounding square misses the rectangle. Past here the square
		// overlaps it, but the circle itself may not, and the corner tests settle that.
		if(e2b < rt || e2t > rb || e2r < rl || e2l > rr)
			return false;

		// Every branch draws exactly two numbers from MersenneRandom, the length first and then
		// the angle. Keep that count, that order and the version gates as they are, since any
		// change shifts every later draw.
		if( GameBase.replayVersion >= 23 && e2l >= rl && e2r <= rr && e2t >= rt && e2b <= rb) {
			r = MersenneRandom.nextDouble() * radius;
			theta = MersenneRandom.nextDouble() * Math.PI * 2;
			Camera.x = ex + Math.cos(theta) * r;
			Camera.y = ey - r * Math.sin(theta);
			return true;
		}

		if(ex >= rl && ex <= rr) {
			if(GameBase.replayVersion >= 23 && e2t >= rt && e2b <= rb) {
				// e2t - e2b equals -2 * radius, so r falls in (-2 * radius, 0].
				r = (MersenneRandom.nextDouble() * (e2t - e2b));
				theta = MersenneRandom.nextDouble() * Math.PI * 2;
				Camera.x = ex + Math.cos(theta) * r;
				Camera.y = ey - r * Math.sin(theta);
				return true;
			}
			else if(e2b >= rt && e2b <= rb) {
				r = MersenneRandom.nextDouble() * (e2b - rt);
				theta = MersenneRandom.nextDouble() * Math.PI * 2;
				Camera.x = ex + Math.cos(theta) * r;
				Camera.y = (e2b + rt) / 2 - r * Math.sin(theta);
				return true;
			}
			else if(e2t >= rt && e2t <= rb) {
				r = MersenneRandom.nextDouble() * (rb - e2t);
				theta = MersenneRandom.nextDouble() * Math.PI * 2;
				Camera.x = ex + Math.cos(theta) * r;
				Camera.y = (e2t + rb) / 2 - r * Math.sin(theta);
				return true;
			}
			else if(GameBase.replayVersion < 23 && e2t <= rt && e2b >= rb) {
				r = MersenneRandom.nextDouble() * (rt - rb);
				theta = MersenneRandom.nextDouble() * Math.PI * 2;
				Camera.x = ex + Math.cos(theta) * r;
				Camera.y = (rt + rb) / 2 - r * Math.sin(theta);
				return true;
			}
		}
		if(ey >= rt && ey <= rb) {
			if(e2r >= rl && e2r <= rr) {
				r = MersenneRandom.nextDouble() * (rl - e2r);
				theta = MersenneRandom.nextDouble() * Math.PI * 2;
				Camera.x = (rl + e2r) / 2 + Math.cos(theta) * r;
				Camera.y = ey - r * Math.sin(theta);
				return true;
			}
			else if(e2l >= rl && e2l <= rr) {
				r = MersenneRandom.nextDouble() * (rr - e2l);
				theta = MersenneRandom.nextDouble() * Math.PI * 2;
				Camera.x = (rr + e2l) / 2 + Math.cos(theta) * r;
				Camera.y = ey - r * Math.sin(theta);
				return true;
			}
			else if(e2l <= rl && e2r >= rr) {
				r = MersenneRandom.nextDouble() * (rr - rl);
				theta = MersenneRandom.nextDouble() * Math.PI * 2;
				Camera.x = (rr + rl) / 2 + Math.cos(theta) * r;
				Camera.y = ey- r * Math.sin(theta);
				return true;
			}
		}

		// Corner rules run only when no edge rule fired. Each scatters around the midpoint between
		// the corner and the circle point facing it, within half that gap.
		if(distance(rr, rt, ex, ey) < radius) {
			u = angleDegrees(ex, ey, rr,rt);
			e2r = ex + Math.cos(Math.toRadians(u)) * radius;
			e2t = ey - Math.sin(Math.toRadians(u)) * radius;
			r = distance(e2r, e2t, rr, rt) * MersenneRandom.nextDouble()/2;
			theta = MersenneRandom.nextDouble() * Math.PI *2;
			Camera.x = (e2r + rr)/2 + Math.cos(theta) * r;
			Camera.y = (e2t + rt)/2 - Math.sin(theta) * r;
			return true;
		}
		if(distance(rl, rt, ex, ey) < radius) {
			u = angleDegrees(ex, ey, rl, rt);
			e2l = ex + Math.cos(Math.toRadians(u)) * radius;
			e2t = ey - Math.sin(Math.toRadians(u)) * radius;
			r = distance(e2l, e2t, rl, rt) * MersenneRandom.nextDouble()/2;
			theta = MersenneRandom.nextDouble() * Math.PI *2;
			Camera.x = (e2l + rl)/2 + Math.cos(theta) * r;
			Camera.y = (e2t + rt)/2 - Math.sin(theta) * r;
			return true;
		}
		if(distance(rl, rb, ex, ey) < radius) {
			u = angleDegrees(ex, ey, rl, rb);
			e2l = ex + Math.cos(Math.toRadians(u)) * radius;
			e2b = ey - Math.sin(Math.toRadians(u)) * radius;
			r = distance(e2l, e2b, rl, rb) * MersenneRandom.nextDouble()/2;
			theta = MersenneRandom.nextDouble() * Math.PI *2;
			Camera.x = (e2l + rl)/2 + Math.cos(theta) * r;
			Camera.y = (e2b + rb)/2 - Math.sin(theta) * r;
			return true;
		}
		if(distance(rr, rb, ex, ey) < radius) {
			u = angleDegrees(ex, ey, rr, rb);
			e2r = ex + Math.cos(Math.toRadians(u)) * radius;
			e2b = ey - Math.sin(Math.toRadians(u)) * radius;
			r = distance(e2r, e2b, rr, rb) * MersenneRandom.nextDouble()/2;
			theta = MersenneRandom.nextDouble() * Math.PI *2;
			Camera.x = (e2r + rr)/2 + Math.cos(theta) * r;
			Camera.y = (e2b + rb)/2 - Math.sin(theta) * r;
			return true;
		}

		return false;
	}

	/**
	 * Tests whether the circle (circleX, circleY, circleR) overlaps a
	 * rectangle whose center is (cx, cy) and whose size is w x h, rotated by
	 * deg degrees around the center.
	 */
	public static boolean circleHitsRect(float cx, float cy, float w, float h, float deg,
										 float circleX, float circleY, float circleR) {
		int rdx, dy;

		int x, y;
		double distance;
		double theta;

		// The cast truncates toward zero, so the offsets are whole units.
		rdx = (int)(circleX - cx);
		dy = (int)(circleY - cy);

		distance = Math.sqrt(rdx * rdx + dy * dy);

		// Rotates the circle center around (cx, cy) by deg so the tests below can use unrotated
		// bounds. deg = 0 returns roughly (cx + rdx, cy + dy).
		theta = Math.atan2(rdx,dy) - Math.PI/2 - Math.toRadians(deg);
		x = (int)(cx + (int) (Math.cos(theta) * distance));
		y = (int)(cy - (int) (Math.sin(theta) * distance));

		double rt = cy - h/2;
		double rb = cy + h/2;
		double rl = cx - w/2;
		double rr = cx + w/2;
		double it = y - circleR;
		double ib = y + circleR;
		double il = x - circleR;
		double ir = x + circleR;

		if(ib < rt || it > rb || ir < rl || il > rr) return false;

		// Past the bounding test, any circle-box edge inside the rectangle's span counts as a hit.
		if(ib >= rt && ib <= rb || it >= rt && it <= rb)
			return true;
		if(it <= rt && ib >= rb && x >= rl && x <= rr)
			return true;

		if(ir >= rl && ir <= rr || il >= rl && il <= rr)
			return true;
		if(il <= rl && ir >= rr && y >= rt && y <= rb)
			return true;

		if(distance(rr, rt, x, y) < circleR) return true;
		if(distance(rl, rt, x, y) < circleR) return true;
		if(distance(rl, rb, x, y) < circleR) return true;
		if(distance(rr, rb, x, y) < circleR)return true;

		return false;
	}

	/** Straight-line distance between (x1, y1) and (x2, y2). */
	public static double distance(double x1, double y1, double x2, double y2) {
		return Math.sqrt((x2 - x1)*(x2 - x1) + (y2 - y1)*(y2 - y1));
	}
}
