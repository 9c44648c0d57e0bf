/*
 * Expanding spark: each update grows size by 2.7 and drains life by 13, so a spark started at 255
 * deactivates on its 20th update (255 - 260 < 0).
 */
package fenlanex.danmakudeath.drops;

public final class Particle {
    public Particle() { super(); reset(); }
    public float x;
    public float y;
    public float size;
    public float life; //0-255 value
    public boolean active;
    private void reset() {
        active = false;
        this.x = -999f;
        this.y = -999f;
    }
    public final void update() {
        if (!this.active) { return; }
        this.size += 2.7f;
        this.life -= 13.f;
        if (this.life <= 0.f) {
            this.reset();
        }
    }
}
