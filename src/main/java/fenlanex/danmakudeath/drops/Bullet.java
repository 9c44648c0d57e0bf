/*
 * Mutable record for one pooled drop effect: position, heading in degrees, speed, spin, size, fade
 * and lifetime, with active marking a slot in use.
 */
package fenlanex.danmakudeath.drops;

public final class Bullet {
    public Bullet() { super(); this.reset(); }
    public float x;
    public float y;
    public double angle;
    public float speed;
    public double rotation;
    public double spin;
    public int baseSize;
    public int size;
    public int age;
    public int maxAge;
    public int alpha;
    public boolean active;
    /**
     * Parks the slot off-screen at -999 and inactive; rotation, spin, size and maxAge keep their
     * old values until a spawner overwrites them.
     */
    public final void reset() {
        this.active = false;
        this.x = -999f;
        this.y = -999f;
        this.angle = 0.;
        this.speed = 0;
        this.baseSize = 0;
        this.alpha = 255;
        this.age = 0;
    }
}
