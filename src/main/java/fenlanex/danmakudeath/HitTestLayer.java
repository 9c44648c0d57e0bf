/*
 * Collision checks for an actor that owns an array of hitboxes: it tests a point, the shield
 * circle and every active pooled bullet against those boxes. It reports matches to the subclass
 * through onHit and onTargetOverlap, passing the box's array index as the slot.
 */
package fenlanex.danmakudeath;

public abstract class HitTestLayer extends Actor {
    public Hitbox[] hitBoxes;

    @Override
    public void update() {
        super.update();
    }

    protected abstract void onHit(int slot);

    protected abstract void onTargetOverlap(Bullet entity, int slot);

    public boolean hitsAny(final int x, final int y) {
        boolean ret = false;
        for (int i = 0; i < hitBoxes.length; ++i) {
            if (hitBoxes[i].contains(x, y)) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    public void checkShieldHits() {
        if (!ShieldSkill.active) {
            return;
        }
        for (int i = 0; i < hitBoxes.length; ++i) {
            final Hitbox box = hitBoxes[i];
            // The circle uses half of ShieldSkill.radius. The first box it touches triggers onHit
            // and the method returns, so at most one slot is reported per call.
            if (GeometryUtil.bounceOffRect(box.left(), box.right(), box.top(), box.bottom(), ShieldSkill.posX, ShieldSkill.posY, ShieldSkill.radius / 2.0f)) {
                onHit(i);
                return;
            }
        }
    }

    public void checkOverlaps() {
        for (int i = 0; i < BulletPool.bullets.length; ++i) {
            if (BulletPool.bullets[i].active) {
                for (int b = 0; b < hitBoxes.length; ++b) {
                    // The edge tests are inclusive, so edges that only touch count. A bullet that
                    // overlaps several boxes calls onTargetOverlap once per box.
                    if (BulletPool.bullets[i].getLeft() <= hitBoxes[b].right() && BulletPool.bullets[i].getRight() >= hitBoxes[b].left() && BulletPool.bullets[i].getTop() <= hitBoxes[b].bottom() && BulletPool.bullets[i].getBottom() >= hitBoxes[b].top()) {
                        onTargetOverlap(BulletPool.bullets[i], b);
                    }
                }
            }
        }
    }
}
