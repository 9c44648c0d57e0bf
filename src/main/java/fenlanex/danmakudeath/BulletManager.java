/*
 * Keeps a fixed pool of enemy bullets along with the routines that fill, test, update and draw it.
 * initPool must run before anything else: it sizes the shared bullets array by
 * GameBase.replayVersion and puts an EnemyBullet in every slot. Most fire methods ask findFree for
 * an INACTIVE slot, which it searches for starting at cursor. They then turn a degree angle and a
 * speed into velocity components with y negated, and pass those to an EnemyBullet.launch overload.
 * The spawn methods loop over angles and call the fire methods. isHit and aimAtPlayer test ACTIVE
 * bullets against a point using the same per-kind shapes, and sortAndSettle draws the bullets,
 * reordering the shared array itself for replay versions 34 and below.
 */
package fenlanex.danmakudeath;

import fenlanex.danmakudeath.stage.StageBase;

import java.util.Arrays;
import java.util.Comparator;

/**
 * 弾プールと発射ユーティリティ。各種形式の発射に加えて、当たり判定・かすり判定・更新・描画・ソートを扱う。
 */
public final class BulletManager {
    /** 弾プールの総数。GameBase.replayVersion が 34 以下なら 768、それ以降は 1200。 */
    public static int capacity;
    /** 事前確保済みの弾配列。INACTIVE の弾を使い回す。 */
    public static EnemyBullet[] bullets;
    /** 空きを探し始める配列位置。 */
    public static int cursor = 0;
    /** 描画順ソート用コンパレータ。 */
    public static final BulletOrder comparator = new BulletOrder();

    /**
     * プールを構築する。GameBase.replayVersion により配列サイズを切り替え、空の EnemyBullet を事前に生成する。
     */
    public static void initPool() {
        // Replay version 34 or lower gets 768 slots and 35 or higher gets 1200. This matters
        // beyond memory because findFree wraps at capacity, so the version decides where later
        // shots land once the scan wraps.
        if (GameBase.replayVersion <= 34) {
            BulletManager.capacity = 768;
        } else {
            BulletManager.capacity = 1200;
        }

        // The array length must equal capacity: findFree wraps at capacity, while isHit and the
        // other loops stop at bullets.length.
        bullets = new EnemyBullet[BulletManager.capacity];

        // Every slot is filled up front, so the loops elsewhere read b.state without any null
        // check.
        for (int i = 0; i < bullets.length; i++) {
            bullets[i] = new EnemyBullet();
        }
    }

    /** 角度 startAngle を起点に 9 度間隔で 40 方向へ正円状に発射する。 */
    public static void spawnRing(float x, float y, float startAngle) {
        // 360 / 40f is exactly 9, so with startAngle 0 the angles run 0, 9, ..., 351. That gives
        // forty shots through fireHoming with kind 100, color 19 and speed 3.5.
        for (float a = startAngle; a < 360 + startAngle; a += 360 / 40f) {
            fireHoming(x, y, 100, 19, 3.5f, a, 3);
        }
    }

    /**
     * 中央角 centerAngle を中心に、count 本を角度間隔 angleStep で扇状に並べて fireRaw で発射する。
     */
    public static void spawnStack(float x, float y, int count, float angleStep, float speed, float centerAngle, float offsetX, float offsetY) {
        float start = centerAngle;
        // The first angle backs off by half the fan width. For example, count 5, angleStep 10 and
        // centerAngle 90 give a start of 90 - 4 * 10 / 2 = 70, so shots go out at 70, 80, 90, 100
        // and 110. With count 0 the loop body never runs.
        if (count != 0) {
            start -= ((count - 1) * angleStep / 2f);
        }
        for (float i = 0; i < count; i++) {
            // Every shot uses kind 20, size 1.5 and mode 1, and only the angle changes. A false
            // result from a full pool is ignored, so later angles still try.
            fireRaw(x, y, 20, 1.5f, speed, start, offsetX, offsetY, 1);
            start += angleStep;
        }

    }

    /**
     * 中央角 offsetX を中心に、count 本を角度間隔 angleStep で扇状に並べて fireBurst で発射する。
     */
    public static void spawnLayered(float x, float y, int count, float angleStep, int kind, float speed, float offsetX, int var) {
        // This uses the same centering as spawnStack, but the center comes from offsetX. For
        // example, count 3, angleStep 15 and offsetX 270 fire at 255, 270 and 285 through
        // fireBurst, with var passed in fireBurst's count slot.
        float start = offsetX;
        if (count != 0) {
            start -= ((count - 1) * angleStep / 2f);
        }
        for (float i = 0; i < count; i++) {
            fireBurst(x, y, kind, speed, start, var);

            start += angleStep;
        }
    }

    /**
     * 中央角 offsetX を中心に、count 本を角度間隔 angleStep で扇状に並べて fireHoming で発射する。
     */
    public static void spawnLayeredPairs(float x, float y, int count, float angleStep, int kind, int color, float speed, float offsetX, int var) {
        // This uses the same fan layout again, but each angle goes to fireHoming, which also
        // records the bullet's travelStep.
        float start = offsetX;
        if (count != 0) {
            start -= ((count - 1) * angleStep / 2f);
        }
        for (float i = 0; i < count; i++) {
            fireHoming(x, y, kind, color, speed, start, var);

            start += angleStep;
        }

    }

    /**
     * 角度 offsetX を起点に 360 度を count 等分した方向へ fireRawShort で発射する。
     */
    public static void spawnRadial(float x, float y, int count, int kind, float speed, float offsetX, float offsetY, int color) {
        // The step is 360 / count, so count 8 with offsetX 10 fires at 10, 55, ..., 325. With
        // count 0 the step is infinite: one shot goes out at offsetX and the next increment ends
        // the loop.
        float unit = 360.0f / count;

        for (float i = offsetX; i < 360 + offsetX; i = i + unit) {
            fireRawShort(x, y, kind, speed, i, offsetY, color);
        }
    }

    /** 空きを探し始める位置を設定する（apiLevel 35 以上のときのみ）。 */
    public static void setCursor(int direction) {
        // Below replay version 35 this call does nothing, so the search start stays where it was.
        // direction must lie between 0 and capacity - 1, because findFree reads bullets[cursor]
        // directly.
        if (GameBase.replayVersion >= 35) {
            cursor = direction;
        }
    }

    /**
     * 種別 35 の弾を角度 angle・速度 speed で発射し、角度 accelAngle 方向の加速を設定する。
     */
    public static boolean fireAimed(float x, float y, double angle, float speed, int kind1, int color, double accelAngle, float accel, float limit) {
        // A null slot means every slot is in use. The shot is then dropped and false is returned,
        // here and in each fire method below that returns boolean.
        EnemyBullet b = findFree();
        if (b == null) return false;
        float speedX = (float) (Math.cos(Math.toRadians(angle)) * speed);
        // Angles are in degrees with y negated, so angle 90 and speed 2 give speedX of about 0 and
        // speedY of -2; 90 degrees therefore moves toward smaller y.
        float speedY = -(float) (Math.sin(Math.toRadians(angle)) * speed);
        float accelX = (float) Math.cos(Math.toRadians(accelAngle));
        float accelY = -(float) Math.sin(Math.toRadians(accelAngle));
        // The unit vector toward accelAngle is passed twice, once scaled by 0.1 and once by accel,
        // followed by limit. Kind 35 and the trailing 4 are fixed for this shot.
        b.launch(x, y, 35, speedX, speedY, kind1, color, accelX * 0.1f, accelY * 0.1f, accelX * accel, accelY * accel, limit, 4);
        return true;
    }

    /** 種別 32 の弾を速度 speed・角度 angle で発射し、弾の向きを angle にする。 */
    public static boolean fireAngled(float x, float y, float speed, double angle) {
        EnemyBullet b = findFree();
        if (b == null) return false;
        float speedX = (float) (Math.cos(Math.toRadians(angle)) * speed);
        float speedY = (float) -(Math.sin(Math.toRadians(angle)) * speed);
        b.launch(x, y, 32, speedX, speedY, 4, 0);
        // b.angle is written after launch, so it holds the firing angle in degrees whatever launch
        // stored there. isHit and aimAtPlayer rotate by b.angle for kind 2, and the comparator
        // buckets it for kind 3.
        b.angle = (float) angle;
        return true;
    }

    /** 速度 speed・角度 angle の弾を発射する。 */
    public static boolean fireVelocity(float x, float y, float speed, float angle, float modifier, int kind, int color) {
        EnemyBullet b = findFree();
        if (b == null) return false;
        // modifier is forwarded unchanged after the two velocity components, followed by kind and
        // color.
        b.launch(x, y,
                (float) (Math.cos(Math.toRadians(angle)) * speed),
                (float) -(Math.sin(Math.toRadians(angle)) * speed),
                modifier, kind, color);
        return true;
    }

    /** 速度 speed・角度 angle の弾を発射する。 */
    public static boolean fireSpeed(float x, float y, float speed, float angle, int kind) {
        EnemyBullet b = findFree();
        if (b == null) return false;
        b.launch(x, y,
                (float) (Math.cos(Math.toRadians(angle)) * speed),
                (float) -(Math.sin(Math.toRadians(angle)) * speed),
                kind);
        return true;
    }

    /**
     * 再利用可能な弾を探して返す。
     * cursor から順に走査し、末尾で先頭へ戻って cursor に戻るまで探す。空きが無ければ null を返す。
     */
    private static EnemyBullet findFree() {
        // The scan starts at cursor and wraps from capacity - 1 to 0. With capacity 768 and cursor
        // 700, it checks 700 to 767 and then 0 to 699, and returns null once it is back at 700.
        // Neither cursor nor any slot's state changes here, so two searches with nothing changed
        // in between return the same slot.
        int i = cursor;

        // initPool must have built bullets, and cursor must be in range, or this first read fails.
        while (bullets[i].state != BulletState.INACTIVE) {
            i++;

            if (i == capacity) {
                i = 0;
            }

            if (i == cursor) {
                return null;
            }
        }

        return bullets[i];
    }

    /** 初速 0 から角度 angle 方向へ加速する弾を発射する。 */
    public static boolean fireSmall(float x, float y, float angle, int kind) {
        EnemyBullet b = findFree();
        if (b == null) return false;
        // The first velocity pair is the direction times 0.0, which makes it zero. Only the second
        // pair carries the direction, scaled by 0.09.
        b.launch(x, y,
                (float) (Math.cos(Math.toRadians(angle)) * 0.0),
                (float) -(Math.sin(Math.toRadians(angle)) * 0.0),
                (float) (Math.cos(Math.toRadians(angle)) * 0.09f),
                (float) -(Math.sin(Math.toRadians(angle)) * 0.09f),
                kind);
        return true;
    }

    /** 角度 angle1 へ速度 speed で発射し、角度 angle2 方向へ加速度 speed2 を与える。 */
    public static boolean fireDual(float x, float y, int kind, double angle1, float speed, int kind1, double angle2, float speed2) {
        EnemyBullet b = findFree();
        if (b == null) return false;
        // angle2's direction times speed2 goes where fireAimed passes its 0.1-scaled direction.
        // The zero pair and Float.MAX_VALUE take the slots of fireAimed's accel vector and limit.
        b.launch(x, y, kind,
                (float) (Math.cos(Math.toRadians(angle1)) * speed),
                (float) -(Math.sin(Math.toRadians(angle1)) * speed),
                kind1, 0,
                (float) Math.cos(Math.toRadians(angle2)) * speed2,
                (float) -Math.sin(Math.toRadians(angle2)) * speed2,
                0, 0, Float.MAX_VALUE, 0);
        return true;
    }

    /** 位置・速度などをそのまま渡して発射する。 */
    public static boolean fireRaw(float x, float y, int kind, float size, float speed, float angle, float offsetX, float offsetY, int mode) {
        EnemyBullet b = findFree();
        if (b == null) return false;
        // No trigonometry runs here: speed and angle reach launch exactly as given.
        b.launch(x, y, kind, size, speed, angle, offsetX, offsetY, mode);
        return true;
    }

    /** 位置・速度などをそのまま渡して発射する。 */
    public static boolean fireRawShort(float x, float y, int kind, float speed, float angle, float offset, int color) {
        EnemyBullet b = findFree();
        if (b == null) return false;
        b.launch(x, y, kind, speed, angle, offset, color);
        return true;
    }

    /** 角度 angle 方向に、1 段目の速度 dx・2 段目の速度 dy を持つ弾を発射する。 */
    public static boolean fireRotated(float x, float y, int kind, float dx, float dy, float angle, int kind1, int mode) {
        EnemyBullet b = findFree();
        if (b == null) return false;
        // Both pairs share angle's direction, scaled first by dx and then by dy. For example,
        // angle 0, dx 2 and dy 4 give (2, 0) and (4, 0).
        b.launch(x, y, kind,
                (float) (Math.cos(Math.toRadians(angle)) * dx),
                (float) -(Math.sin(Math.toRadians(angle)) * dx),
                (float) (Math.cos(Math.toRadians(angle)) * dy),
                (float) -(Math.sin(Math.toRadians(angle)) * dy),
                kind1, mode);
        return true;
    }

    /** 速度 speed・角度 angle の弾を発射する。 */
    public static boolean fireBurst(float x, float y, int kind, float speed, float angle, int count) {
        EnemyBullet b = findFree();
        if (b == null) return false;
        // The fifth value is a fixed 0, and count goes last. spawnLayered feeds var into this
        // slot, and spawnRotatedRing feeds color.
        b.launch(x, y, kind,
                (float) (Math.cos(Math.toRadians(angle)) * speed),
                (float) -(Math.sin(Math.toRadians(angle)) * speed),
                0, count);
        return true;
    }

    /** 速度 (speedX, speedY) で発射し、縦方向の加速度 accelY を与える。 */
    public static boolean fireSpread(float x, float y, int kind, float speedX, float speedY, int color, float accelY) {
        EnemyBullet b = findFree();
        if (b == null) return false;
        // The velocity is given directly rather than built from an angle. accelY takes the slot
        // fireAimed uses for the y part of its 0.1-scaled direction, and the x part is 0.
        b.launch(x, y, kind, speedX, speedY, color, 0, 0.0f, accelY, 0.0f, 0.0f, Float.MAX_VALUE, 0);
        return true;
    }

    /** 速度 speed・角度 angle の弾をフラグ付きで発射する。 */
    public static boolean fireFlag(float x, float y, int kind, float speed, float angle, int color, boolean flag) {
        EnemyBullet b = findFree();
        if (b == null) return false;
        b.launch(x, y, kind,
                (float) (Math.cos(Math.toRadians(angle)) * speed),
                (float) -(Math.sin(Math.toRadians(angle)) * speed),
                color, flag);
        return true;
    }

    /** 速度 speed・角度 angle の弾を発射し、速さを記録する。 */
    public static boolean fireHoming(float x, float y, int kind, int color, float speed, float angle, int var) {
        EnemyBullet b = findFree();
        if (b == null) return false;
        float speedX = (float) (Math.cos(Math.toRadians(angle)) * speed);
        float speedY = (float) -(Math.sin(Math.toRadians(angle)) * speed);
        // color is passed before kind here, the reverse of the parameter order. var goes last with
        // a 0 before it; fireHomingReverse swaps only those last two.
        b.launch(x, y, color, kind, speedX, speedY, angle, 0, var);
        // travelStep is the length of the velocity vector, which equals the absolute value of
        // speed up to float rounding. For example, speed 3.5 stores about 3.5 at any angle.
        b.travelStep = (float) Math.sqrt(speedX * speedX + speedY * speedY);
        return true;
    }

    /** 種別などの整数値だけを渡して発射する。 */
    public static boolean fireIndexed(float x, float y, int kind, int color, int mode) {
        EnemyBullet b = findFree();
        if (b == null) return false;
        b.launch(x, y, kind, color, mode);
        return true;
    }

    /** 座標 (x, y) に当たる ACTIVE な弾があるかを返す。 */
    public static boolean isHit(int x, int y) {
        // Bullets are tested in array order, and the first hit returns true. DYING and INACTIVE
        // slots never count.
        for (int i = 0; i < bullets.length; i++) {
            EnemyBullet b = bullets[i];
            if (b.state == BulletState.ACTIVE) {
                // Kind 0 is an axis-aligned square with half-width diameter / 5, which is 4 for
                // diameter 20. A point exactly on an edge hits, because only strict comparisons
                // reject.
                if (b.kind == 0) {
                    if (b.x - (b.diameter / 5) > x) continue;
                    if (b.x + (b.diameter / 5) < x) continue;
                    if (b.y - (b.diameter / 5) > y) continue;
                    if (b.y + (b.diameter / 5) < y) continue;
                    return true;
                } else if (b.kind == 1 || b.kind == 5) {
                    // Kinds 1 and 5 first reject points outside a bounding box of half-size
                    // diameter / 2, truncated to int. A point inside the box must then lie closer
                    // than 0.41 * diameter, which for diameter 20 is a radius of 8.2.
                    int minY = (int) (b.y - b.diameter / 2);
                    int maxY = (int) (b.y + b.diameter / 2);
                    int minX = (int) (b.x - b.diameter / 2);
                    int maxX = (int) (b.x + b.diameter / 2);
                    if (minX <= x && maxX >= x && minY <= y && maxY >= y) {

                        float xLen = Math.abs(b.x - x);
                        float yLen = Math.abs(b.y - y);
                        double distance = Math.sqrt(xLen * xLen + yLen * yLen);

                        if (distance < b.diameter * 0.41f) return true;
                    }
                } else if (b.kind == 2) {
                    // Kind 2 is an oriented box. Its half-diagonal is at most about 0.46 times the
                    // larger of diameter and travel, so this square covers the box at any heading.
                    int max = (int) (Math.max(b.diameter, b.travel));
                    int minY = (int) (b.y - max);
                    int maxY = (int) (b.y + max);
                    int minX = (int) (b.x - max);
                    int maxX = (int) (b.x + max);
                    if (minX <= x && maxX >= x && minY <= y && maxY >= y) {
                        int xLen = (int) (x - b.x);
                        int yLen = (int) (y - b.y);
                        double distance = Math.sqrt(xLen * xLen + yLen * yLen);
                        // atan2 receives (xLen, yLen), so subtracting pi/2 gives the offset's
                        // angle with y pointing up, the same convention the fire methods use.
                        double additionalAngle = Math.atan2(xLen, yLen) - Math.PI / 2;
                        // 弾の向きに合わせて座標を回転し、矩形判定する
                        int rotateX = (int) (b.x + (int) (Math.cos(additionalAngle - Math.toRadians(b.angle)) * distance));
                        int rotateY = (int) (b.y - (int) (Math.sin(additionalAngle - Math.toRadians(b.angle)) * distance));

                        // The box half-extent is 0.19 * diameter across the heading and 0.415 *
                        // travel along it. For example, with b.angle 90 and a point 10 above the
                        // center, additionalAngle is pi/2, so the rotated point is (b.x + 10,
                        // b.y). It hits only if 10 is within 0.415 * travel.
                        if (rotateY < b.y - b.diameter * 0.19) continue;
                        if (rotateY > b.y + b.diameter * 0.19) continue;
                        if (rotateX < b.x - b.travel * 0.415) continue;
                        if (rotateX > b.x + b.travel * 0.415) continue;

                        return true;
                    }

                } else if (b.kind == 3 || b.kind == 4) {
                    // Kinds 3 and 4 ignore diameter and use a fixed square reaching 7 on each side
                    // of the center.
                    if (b.x - 7 > x) continue;
                    if (b.x + 7 < x) continue;
                    if (b.y - 7 > y) continue;
                    if (b.y + 7 < y) continue;
                    return true;
                } else {
                    // Any other kind throws, so every ACTIVE bullet must carry a kind from 0 to 5
                    // when this runs.
                    throw new IllegalStateException();
                }
            }
        }
        return false;
    }

    /** 弾を更新する。INACTIVE 以外の弾だけを更新する。 */
    public static void updateAll() {
        // ACTIVE and DYING bullets are both updated; only INACTIVE slots are skipped.
        for (int i = 0; i < bullets.length; i++) {
            if (bullets[i].state != BulletState.INACTIVE) {
                bullets[i].update();
            }
        }
    }

    /**
     * 角度 dx を中心に 9 度間隔で 3 本、種別 49 の弾を発射する。
     */
    public static void spawnFan(float x, float y, float dx) {
        // The angles run dx - 9, dx and dx + 9, so dx 270 gives 261, 270 and 279. Each shot goes
        // through fireOne with type 49, speed 3 and kind 1.
        float rad = dx - 9.0f;
        for (float i = 0; i < 3; i++) {
            fireOne(x, y, 49, 3f, rad, 1);

            rad += 9;
        }
    }

    /** 速度 speed・角度 angle の弾を発射する。 */
    public static boolean fireWide(float x, float y, int kind, float speed, float angle) {
        EnemyBullet b = findFree();
        if (b == null) return false;
        float speedX = (float) (Math.cos(Math.toRadians(angle)) * speed);
        float speedY = (float) -(Math.sin(Math.toRadians(angle)) * speed);
        b.launch(x, y, kind, speedX, speedY, 5, 3);
        return true;
    }

    /** 値をそのまま渡して発射し、成否を返す。 */
    public static boolean fireTyped(float x, float y, int type, float dx, float dy, float accelVector, int kind, int color) {
        EnemyBullet b = findFree();
        if (b == null) return false;
        b.launch(x, y, type, dx, dy, accelVector, kind, color);
        return true;
    }

    /** 速度 angle・角度 radian（度）の弾を発射する。 */
    public static boolean fireOne(float x, float y, int type, float angle, float radian, int kind) {
        EnemyBullet b = findFree();
        if (b == null) return false;
        // Whatever the names say, angle scales the velocity and radian is taken in degrees and
        // converted with toRadians. The fixed 1 comes before kind in the launch call.
        b.launch(x, y, type, (float) (Math.cos(Math.toRadians(radian)) * angle), (float) -(Math.sin(Math.toRadians(radian)) * angle), 1, kind);
        return true;
    }

    /** 速度 speed・角度 angle の弾を発射し、速さを記録する。 */
    public static boolean fireHomingReverse(float x, float y, int kind, int color, float speed, float angle, int var) {
        EnemyBullet b = findFree();
        if (b == null) return false;
        float speedX = (float) (Math.cos(Math.toRadians(angle)) * speed);
        float speedY = (float) -(Math.sin(Math.toRadians(angle)) * speed);
        // Compared with fireHoming, only var and the 0 change places; everything else, including
        // travelStep, is the same.
        b.launch(x, y, color, kind, speedX, speedY, angle, var, 0);
        b.travelStep = (float) Math.sqrt(speedX * speedX + speedY * speedY);
        return true;
    }

    /**
     * プレイヤーの近く（判定より 30 外側）にある弾を探し、かすりとして記録して演出を出す。
     */
    public static void aimAtPlayer() {
        // The player position is read once. Every ACTIVE bullet with lifeTicks of 0 or less is
        // then tested against it, using isHit's shapes widened by 30.
        float px = Player.posX;
        float py = Player.posY;
        for (int i = 0; i < bullets.length; i++) {
            EnemyBullet b = bullets[i];
            if (b.state == BulletState.ACTIVE && b.lifeTicks <= 0) {
                if (b.kind == 0) {
                    if (!(b.x - b.diameter / 5 - 30.0f > px) && !(b.x + b.diameter / 5 + 30.0f < px)
                            && !(b.y - b.diameter / 5 - 30.0f > py) && !(b.y + b.diameter / 5 + 30.0f < py)) {
                        // Setting lifeTicks to 30 keeps this bullet out of later calls until
                        // lifeTicks is back at 0 or below.
                        b.lifeTicks = 30;
                        // spawnEffect receives angleDegrees of the player position and the bullet
                        // position, passed in that order.
                        StageBase.spawnEffect((float) GeometryUtil.angleDegrees(Player.posX, Player.posY, b.x, b.y));
                    }
                } else if (b.kind == 1 || b.kind == 5) {
                    // For kinds 1 and 5 the radius grows to 0.41 * diameter + 30, which is 38.2
                    // for diameter 20.
                    int minY = (int) (b.y - b.diameter / 2 - 30.0f);
                    int maxY = (int) (b.y + b.diameter / 2 + 30.0f);
                    int minX = (int) (b.x - b.diameter / 2 - 30.0f);
                    int maxX = (int) (b.x + b.diameter / 2 + 30.0f);
                    if (!(minX > px) && !(maxX < px) && !(minY > py) && !(maxY < py)) {
                        float xLen = Math.abs(b.x - px);
                        float yLen = Math.abs(b.y - py);
                        if (Math.sqrt(xLen * xLen + yLen * yLen) < b.diameter * 0.41f + 30.0f) {
                            b.lifeTicks = 30;
                            StageBase.spawnEffect((float) GeometryUtil.angleDegrees(Player.posX, Player.posY, b.x, b.y));
                        }
                    }
                } else if (b.kind == 2) {
                    int max = (int) Math.max(b.diameter, b.travel);
                    int minY = (int) (b.y - max - 30.0f);
                    int maxY = (int) (b.y + max + 30.0f);
                    int minX = (int) (b.x - max - 30.0f);
                    int maxX = (int) (max + b.x + 30.0f);
                    if (!(minX > px) && !(maxX < px) && !(minY > py) && !(maxY < py)) {
                        // This repeats isHit's rotation for kind 2, but keeps the rotated point in
                        // floats and widens each half-extent by 30.
                        int xLen = (int) (px - b.x);
                        int yLen = (int) (py - b.y);
                        double distance = Math.sqrt(xLen * xLen + yLen * yLen);
                        double additionalAngle = Math.atan2(xLen, yLen) - Math.PI / 2;
                        double bulletAngle = Math.toRadians(b.angle);
                        // 弾の向きに合わせて座標を回転し、矩形判定する
                        float rotateX = b.x + (float) (Math.cos(additionalAngle - bulletAngle) * distance);
                        float rotateY = b.y - (float) (Math.sin(additionalAngle - bulletAngle) * distance);
                        if (!(rotateY < b.y - b.diameter * 0.19 - 30.0) && !(rotateY > b.y + b.diameter * 0.19 + 30.0)
                                && !(rotateX < b.x - b.travel * 0.415 - 30.0) && !(rotateX > b.x + b.travel * 0.415 + 30.0)) {
                            b.lifeTicks = 30;
                            StageBase.spawnEffect((float) GeometryUtil.angleDegrees(Player.posX, Player.posY, b.x, b.y));
                        }
                    }
                } else {
                    // Kinds 3 and 4 reach this branch; any other kind throws, just as in isHit.
                    if (b.kind != 3 && b.kind != 4) {
                        throw new IllegalStateException();
                    }
                    // The fixed square grows to 37 on each side of the center.
                    if (!(b.x - 7.0f - 30.0f > px) && !(b.x + 7.0f + 30.0f < px) && !(b.y - 7.0f - 30.0f > py)
                            && !(b.y + 7.0f + 30.0f < py)) {
                        b.lifeTicks = 30;
                        StageBase.spawnEffect((float) GeometryUtil.angleDegrees(Player.posX, Player.posY, b.x, b.y));
                    }
                }
            }
        }
    }

    /**
     * 中央角 angle を中心に、count 本を 6.5 度間隔で種別 32 の弾として発射し、各弾の向きを発射角にする。
     */
    public static void fireSweep(float x, float y, int count, float speed, float angle) {
        // With count 3 and angle 90, the shots go out at 83.5, 90 and 96.5 degrees.
        if (count != 0) {
            angle -= 6.5f * (count - 1) / 2.0f;
        }
        for (float i = 0; i < count; i++) {
            double deg = angle;
            EnemyBullet b = findFree();
            // When the pool is full this shot is skipped, but the angle still advances, so the
            // remaining shots keep their 6.5-degree spacing.
            if (b != null) {
                b.launch(x, y, 32, (float) (Math.cos(Math.toRadians(deg)) * speed), -(float) (Math.sin(Math.toRadians(deg)) * speed),
                        3, 0);
                b.angle = (float) deg;
            }
            angle += 6.5f;
        }
    }

    /** 速度 speed・角度 angle の弾を発射する。 */
    public static boolean fireIndexedAt(float x, float y, int kind, int color, float speed, float angle, int mode) {
        EnemyBullet b = findFree();
        if (b == null) return false;
        b.launch(x, y, kind, color, (float) (Math.cos(Math.toRadians(angle)) * speed),
                (float) -(Math.sin(Math.toRadians(angle)) * speed), mode);
        return true;
    }

    /**
     * 弾を描画する。apiLevel 34 以下ではソートしてから INACTIVE が現れるまで描画し、
     * それ以降ではソートせず INACTIVE 以外を描画する。
     */
    public static void sortAndSettle() {
        // From replay version 35 on, bullets are drawn in pool order and the array is not
        // reordered.
        if (!(GameBase.replayVersion <= 34)) {
            for (EnemyBullet b : bullets) {
                if (b.state != BulletState.INACTIVE) {
                    b.draw();
                }
            }
        } else {
            // Arrays.sort is stable here and permutes the shared pool array in place, pushing
            // INACTIVE slots to the end. findFree later scans this reordered array, so this sort
            // decides which slots later shots reuse.
            Arrays.sort(bullets, comparator);

            for (EnemyBullet b : bullets) {
                // After the sort, the first INACTIVE slot marks the end of all live bullets.
                // Breaking here draws every ACTIVE and DYING bullet and nothing else.
                if (b.state == BulletState.INACTIVE) {
                    break;
                }

                b.draw();
            }
        }

    }

    /** 角度 level を起点に 360 度を rng 等分した方向へ fireBurst で発射する。 */
    public static void spawnRotatedRing(float x, float y, int rng, int type, float speed, float level, int color) {
        // For example, rng 6 and level 0 fire at 0, 60, ..., 300 through fireBurst, with color
        // passed in its count slot.
        float unit = 360.0f / rng;

        for (float i = level; i < 360 + level; i = i + unit) {
            fireBurst(x, y, type, speed, i, color);
        }
    }

    /** ACTIVE な弾をすべて消滅状態へ移す。 */
    public static void renderAll() {
        for (int i = 0; i < bullets.length; i++) {
            // Only ACTIVE bullets switch; DYING bullets keep their current state and INACTIVE
            // slots stay free.
            if (bullets[i].state == BulletState.ACTIVE) {
                bullets[i].startDying();
            }
        }
    }

    /** 角度 level を起点に 360 度を rng 等分した方向へ fireOne で発射する。 */
    public static void spawnRingFlipped(float x, float y, int rng, int type, float speed, float level, int color) {
        // The angle steps match spawnRotatedRing, but fireOne takes speed before the angle, so the
        // loop value goes in its radian slot.
        float unit = 360.0f / rng;

        for (float i = level; i < 360 + level; i = i + unit) {
            fireOne(x, y, type, speed, i, color);
        }
    }

    /** 真下（270 度）へ速度 speed で発射する。 */
    public static boolean fireFixedAngle(float x, float y, int kind, float speed, float type) {
        EnemyBullet b = findFree();
        if (b == null) return false;
        // In double arithmetic, cos of 270 degrees is a tiny nonzero value, so the x velocity is
        // near 0 but not exactly 0, while -sin gives +speed in y. The float type value is passed
        // after 0.0f.
        b.launch(x, y, kind, (float) (Math.cos(Math.toRadians(270)) * speed), (float) -(Math.sin(Math.toRadians(270)) * speed), 0.0f, type, 0, 0);
        return true;
    }

    /**
     * 描画用の比較クラス。
     * INACTIVE を末尾に回し、種別ごと、種別 3 は向きごと、それ以外は色ごとにまとめる。
     */
    public static final class BulletOrder implements Comparator {
        /** 角度を 0 度以上へ折り返し、5.625 度刻みの区分番号にする。 */
        private static int bucket(double angle) {
            // Negative angles are raised by whole turns, so -10 becomes 350; values of 360 or more
            // are reduced by the % below.
            while (angle < 0) {
                angle += 360;
            }

            // Adding 2.8125, half a bucket, centers each of the 64 buckets on a multiple of 5.625.
            // So angles 0 and 358 both fall in bucket 0, and angle 3 falls in bucket 1.
            return (int) ((angle + 22.5f / 8) % 360 / (360 / 64f));
        }

        /** 両方 INACTIVE なら等しいとみなし、片方だけ INACTIVE ならそれを後ろにする。 */
        @Override
        public final int compare(Object first, Object second) {
            EnemyBullet o = (EnemyBullet) first;
            EnemyBullet o2 = (EnemyBullet) second;

            if (!(o.state == BulletState.INACTIVE && o2.state == BulletState.INACTIVE)) {
                if (o.state == BulletState.INACTIVE) {
                    return 1;
                }

                if (o2.state == BulletState.INACTIVE) {
                    return -1;
                }

                // Live bullets, whether ACTIVE or DYING, sort by kind ascending, then by heading
                // bucket for kind 3 or by colorIndex otherwise. Bullets sharing a kind and color
                // therefore end up adjacent.
                if (o.kind != o2.kind) {
                    return o.kind - o2.kind;
                }

                // colorIndex is never compared for kind 3, so two kind-3 bullets in the same
                // bucket compare equal even when their colors differ.
                if (o.kind == 3) {
                    return (bucket(o.angle) - bucket(o2.angle));
                }

                if (o.colorIndex != o2.colorIndex) {
                    return o.colorIndex - o2.colorIndex;
                }
            }

            return 0;
        }
    }
}
