/*
 * Runs a boss stage in which the boss has no hit boxes of its own and the fight is carried by a
 * pool of 80 items placed on 22 fixed slots. Each tick, update drives every item through its state
 * machine: an armed item waits out a delay, claims a random empty slot, grows in, then sits ACTIVE
 * and sometimes shoots. Four hits on an ACTIVE item make it fire bursts scaled by difficulty and
 * by how few items are still active. It then arms a replacement, frees its slot and flies away
 * along three motion legs. Hit tests, overlaps and drawing are all passed through to the items.
 */
package fenlanex.danmakudeath.boss;

import fenlanex.danmakudeath.Actor;
import fenlanex.danmakudeath.Bullet;
import fenlanex.danmakudeath.BulletManager;
import fenlanex.danmakudeath.ShockwavePool;
import fenlanex.danmakudeath.Camera;
import fenlanex.danmakudeath.EffectPool;
import fenlanex.danmakudeath.GameBase;
import fenlanex.danmakudeath.GeometryUtil;
import fenlanex.danmakudeath.Hitbox;
import fenlanex.danmakudeath.HitTestLayer;
import fenlanex.danmakudeath.MersenneRandom;
import fenlanex.danmakudeath.ParticleSystem;
import fenlanex.danmakudeath.Player;
import fenlanex.danmakudeath.R;
import fenlanex.danmakudeath.ScreenFade;
import fenlanex.danmakudeath.SoundManager;
import fenlanex.danmakudeath.blend.TextureManager;
import fenlanex.danmakudeath.graphics.RenderQueue;
import fenlanex.danmakudeath.BattleScene;
import fenlanex.danmakudeath.g.WobbleInterpolator;
import fenlanex.danmakudeath.h.ArcMotion;
import fenlanex.danmakudeath.h.BurstMotion;
import fenlanex.danmakudeath.h.InterpolatedMotion;

public class BombStage extends Boss
{
    /**
     * A slot is EMPTY when created or vacated, and ACTIVE while its item is growing or active.
     */
    public enum SlotState
    {
        STAND_BY, ACTIVE, EMPTY;
    }    
    
    /**
     * Item lifecycle as driven by the code: NONE, then READY after arm, GROWING once placed,
     * ACTIVE at full size, PICKED after its fuse runs out, and DEAD when its last motion leg ends.
     */
    public enum ItemState
    {
        NONE, READY, GROWING, ACTIVE,
        PICKED, WAITING_GROWING, DEAD,
    }
    
    /**
     * Marks which leg of the picked item's flight is in progress, not a screen direction.
     */
    public enum Direction
    {
        UP, LEFT, DOWN,
    }

    /**
     * Indexed in parallel with sizes, so one spriteIndex selects both the texture and its base
     * size.
     */
    private static final int[] spriteIds = 
    {
        680001, 680002, 680003, 680004, 680005, 680006,
    };
    
    /**
     * Base pixel sizes, multiplied by 0.75 and by the growth and wobble factors in draw.
     */
    private static final Size[] sizes = 
    {
        new Size(60, 92), new Size(56, 92), new Size(51, 91),
        new Size(60, 92), new Size(56, 92), new Size(51, 91),
    };

    /**
     * Filled with 22 fixed positions in start; placement only claims slots whose state is EMPTY.
     */
    private Slot[] slots = new Slot[22];
    
    private float spreadRange = 35.0f;
    public float burstSpeed = 40.0f;
    public float burstInterval = 8.0f;
    public float burstAngle = 0.0f;
    public float burstAccel = 2.0f;
    private int bulletType = 27;
    
    /**
     * One pooled target. It reacts to hits only while ACTIVE, and its pick sequence is what moves
     * the stage forward.
     */
    private final class Item extends HitTestLayer
    {
        public float scale;
        public float progress;
        public Direction direction;
        public int timer;
        public float angle;
        private Slot slot;
        private int delay;
        /**
         * Hits still needed while ACTIVE before the item is picked. It is never reset, which is
         * safe because a picked item is never armed again.
         */
        public int fuseCount = 4;
        /**
         * Drives the first leg after a pick, a rise of 65 pixels.
         */
        private InterpolatedMotion moveRight = new InterpolatedMotion(new WobbleInterpolator());
        /**
         * Reused for both the second and third legs of the flight.
         */
        private ArcMotion moveDown = new ArcMotion();
        /**
         * Separate actor whose position is added as a draw offset while the item is PICKED.
         */
        private Motion motion = new Motion();
        private int spriteIndex = 0;
        public ItemState state = ItemState.NONE;
        
        public Item()
        {
            
            this.hitBoxes = new Hitbox[]
            {
                new Hitbox(0, -35, 25, 50, this),
            };
        }
        
        /**
         * timer advances in every state, and the READY case reads it to decide when the item
         * appears.
         */
        @Override
        public final void update()
        {
            super.update();
            ++this.timer;

            switch (this.state)
            {
            // Spins the wobble phase used by draw, 5 degrees per tick.
            case ACTIVE:
                this.angle += 5.0f;
                
                if ((Player.posY <= 130.0f) && MersenneRandom.chance(4))
                {
                    // The cursor is shared BulletManager state, so it is set for this one shot and
                    // put back to 0 so later calls in the tick are not affected.
                    BulletManager.setCursor(900);
                    BulletManager.fireOne(this.posX, this.posY - 25.0f, 19, 2.0f, MersenneRandom.nextSignedInt(60) + 90, 3);
                    BulletManager.setCursor(0);
                }
                
                // On HELL only, punishes a player hugging either side with an aimed shot jittered
                // by nextSignedFloat(10).
                if ((difficulty == Difficulty.HELL) 
                        && ((Player.posX <= 20.0f) || (Player.posX >= 460.0f)) 
                        && MersenneRandom.chance(3))
                {
                    float angle = (float)(GeometryUtil.angleToPlayer(this.posX, this.posY - 25.0f) 
                            + MersenneRandom.nextSignedFloat(10.0f));
                    BulletManager.setCursor(900);
                    BulletManager.fireOne(this.posX, this.posY - 25.0f, 19, 4.0f, angle, 3);
                    BulletManager.setCursor(0);
                }
                break;

            // Growth adds 0.03 per tick, so the item reaches full size after about 34 ticks, then
            // gets clamped to exactly 1.0.
            case GROWING:
                this.progress += 0.03f;
                this.scale = this.progress;

                if (1.0f <= this.progress)
                {
                    this.scale = 1.0f;
                    this.progress = 1.0f;
                    this.state = ItemState.ACTIVE;
                }
                break;

            // motion.update runs first so the easing offset advances before the leg checks.
            case PICKED:
                this.motion.update();

                switch (this.direction)
                {
                // After the rise, arcs toward x near 50 and y near 100 over 40.
                case UP:
                    if (this.moveRight.isFinished())
                    {
                        final int x = MersenneRandom.nextSignedInt(30) + 50;
                        final int y = MersenneRandom.nextSignedInt(20) + 100;
                        this.moveDown.start(this, x, y, 40);
                        this.direction = Direction.LEFT;
                    }
                    break;

                case LEFT:
                    if (this.moveDown.isFinished())
                    {
                        // Midpoint between the current x and 50; for example, posX 70 gives 60.
                        final int x = (int)((this.posX + 50.0f) / 2.0f);
                        final int y = MersenneRandom.nextSignedInt(5) + 640;
                        this.moveDown.start(this, x, y, 32);
                        this.direction = Direction.DOWN;
                    }
                    break;

                // The item leaves drawing and hit tests only when the final leg reports finished.
                case DOWN:
                    if (this.moveDown.isFinished())
                    {
                        this.state = ItemState.DEAD;
                    }
                    break;
                }
                break;
                
            // Once the delay has elapsed, the item claims a slot starting at a random index and
            // wrapping around, so every slot is checked once.
            case READY:
                if (this.timer >= this.delay)
                {
                    this.timer = 0;
                    this.state = ItemState.GROWING;
                    
                    int i = MersenneRandom.nextInt(slots.length);
                    final int start = i;
                    
                    do
                    {
                        final Slot slot = slots[i];
                        
                        if (slot.state == SlotState.EMPTY)
                        {
                            final float posX = slot.posX;
                            final float posY = slot.posY;
                            // Jitters the item around the slot centre so items on the same slot do
                            // not land in exactly the same spot.
                            this.posX = posX + MersenneRandom.nextSignedInt(5);
                            this.posY = MersenneRandom.nextSignedInt(5) + posY;
                            this.slot = slot;
                            this.scale = 0.0f;
                            this.progress = 0.0f;
                            this.timer = 0;
                            this.angle = 0.0f;
                            this.spriteIndex = MersenneRandom.nextInt(spriteIds.length);
                            this.state = ItemState.GROWING;
                            // The slot records its item so drawBody can draw slot items in slot
                            // order.
                            slot.state = SlotState.ACTIVE;
                            slot.item = this;
                            break;
                        }
                        
                        ++i;
                        
                        if (i >= slots.length)
                        {
                            i = 0;
                        }
                        
                        // Reached only if all 22 slots are occupied. Items that are READY, GROWING
                        // or ACTIVE start at 22, and each pick removes one and arms at most one,
                        // so an empty slot stays available.
                        if (i == start)
                        {
                            throw new IllegalStateException();
                        }
                    } while (true);
                }
                break;
            }
        }

        /**
         * A direct hit counts toward the fuse only while ACTIVE; the shield effect spawns at the
         * camera position.
         */
        @Override
        protected final void onHit(int hitboxId)
        {
            if (this.state == ItemState.ACTIVE)
            {
                EffectPool.spawnShield((float)Camera.x, (float)Camera.y);
                this.fireSpread();
            }
        }

        /**
         * An overlapping bullet is consumed: an effect spawns at its position, the bullet is
         * reset, and the hit counts toward the fuse.
         */
        @Override
        protected final void onTargetOverlap(Bullet bullet, int hitboxId)
        {
            if (this.state == ItemState.ACTIVE)
            {
                EffectPool.spawnBullet(bullet.posX, bullet.posY, bullet);
                bullet.reset();
                this.fireSpread();
            }
        }

        /**
         * Non-ACTIVE items never report a hit, so growing, picked and idle pool entries are
         * ignored.
         */
        @Override
        public final boolean hitsAny(int type, int index)
        {
            if (this.state != ItemState.ACTIVE)
            {
                return false;
            }
            else
            {
                return super.hitsAny(type, index);
            }
        }

        @Override
        public final void checkShieldHits()
        {
            if (this.state == ItemState.ACTIVE)
            {
                super.checkShieldHits();
            }
        }
        
        /**
         * Called once per counted hit; all the work below runs only on the hit that empties the
         * fuse.
         */
        private void fireSpread()
        {
            --this.fuseCount;
            
            if (this.fuseCount <= 0)
            {
                SoundManager.play(R.raw.buyo, 0.8f);
                
                // アクティブ数を数える
                int actives = 0;
                
                // Counted before this item changes state, so the total includes this item itself.
                for (Item item : items)
                {
                    if (item.state == ItemState.ACTIVE)
                    {
                        ++actives;
                    }
                }

                // Speed multiplier by difficulty: 0.5, 0.75, 1.0, or 1.2 for any other difficulty.
                final float s;

                // 難易度に応じて弾速の倍率が変わる
                if (difficulty == Difficulty.EASY)
                {
                    s = 0.5f;
                }
                else if (difficulty == Difficulty.NORMAL)
                {
                    s = 0.75f;
                }
                else if (difficulty == Difficulty.HARD)
                {
                    s = 1.0f;
                }
                else
                {
                    s = 1.2f;
                }

                // Extra slow downward shot on HELL, using its own cursor value, then restored.
                if (difficulty == Difficulty.HELL)
                {
                    BulletManager.setCursor(700);
                    BulletManager.fireOne(this.posX, this.posY - 10.0f, 39, 0.7f, 270.0f, 3);
                    BulletManager.setCursor(0);
                }

                // アクティブ数が少ないほど弾が増える
                BulletManager.fireBurst(this.posX, this.posY - 10.0f, 27, (2.5f + MersenneRandom.nextSignedFloat(0.5f)) * s, 270.0f + MersenneRandom.nextSignedFloat(17.0f), 0);

                // Each threshold below adds one more burst, so fewer active items means denser
                // fire. For example, HARD with 7 actives fires the base burst plus those at 19,
                // 16, 13, 10 and 8, for 6 bursts in all.
                if (actives < 19)
                {
                    BulletManager.fireBurst(this.posX, this.posY - 10.0f, 27, (2.0f + MersenneRandom.nextSignedFloat(0.5f)) * s, 270.0f + MersenneRandom.nextSignedFloat(17.0f), 0);
                }
                if (actives < 16)
                {
                    BulletManager.fireBurst(this.posX, this.posY - 10.0f, 27, (1.5f + MersenneRandom.nextSignedFloat(0.3f)) * s, 270.0f + MersenneRandom.nextSignedFloat(17.0f), 0);
                }

                // Deeper blocks unlock more thresholds: EASY stops at 16, NORMAL at 10, HARD at 3.
                if (difficulty != Difficulty.EASY)
                {
                    if (actives < 13)
                    {
                        BulletManager.fireBurst(this.posX, this.posY - 10.0f, 27, (3.5f + MersenneRandom.nextSignedFloat(0.5f)) * s, 270.0f + MersenneRandom.nextSignedFloat(17.0f), 0);
                    }
                    if (actives < 10)
                    {
                        BulletManager.fireBurst(this.posX, this.posY - 10.0f, 27, (1.0f + MersenneRandom.nextSignedFloat(0.3f)) * s, 270.0f + MersenneRandom.nextSignedFloat(17.0f), 0);
                    }
                    
                    if (difficulty != Difficulty.NORMAL)
                    {
                        if (actives < 8)
                        {
                            BulletManager.fireBurst(this.posX, this.posY - 10.0f, 27, (3.0f + MersenneRandom.nextSignedFloat(0.5f)) * s, 270.0f + MersenneRandom.nextSignedFloat(17.0f), 0);
                        }
                        if (actives < 6)
                        {
                            BulletManager.fireBurst(this.posX, this.posY - 10.0f, 27, (2.5f + MersenneRandom.nextSignedFloat(0.5f)) * s, 270.0f + MersenneRandom.nextSignedFloat(17.0f), 0);
                        }
                        if (actives < 5)
                        {
                            BulletManager.fireBurst(this.posX, this.posY - 10.0f, 27, (1.5f + MersenneRandom.nextSignedFloat(0.3f)) * s, 270.0f + MersenneRandom.nextSignedFloat(17.0f), 0);
                        }
                        if (actives < 4)
                        {
                            BulletManager.fireBurst(this.posX, this.posY - 10.0f, 27, (1.0f + MersenneRandom.nextSignedFloat(0.3f)) * s, 270.0f + MersenneRandom.nextSignedFloat(17.0f), 0);
                        }
                        if (actives < 3)
                        {
                            BulletManager.fireBurst(this.posX, this.posY - 10.0f, 27, (3.0f + MersenneRandom.nextSignedFloat(0.5f)) * s, 270.0f + MersenneRandom.nextSignedFloat(17.0f), 0);
                        }
                        
                        // Only difficulties other than EASY, NORMAL and HARD reach these last
                        // thresholds.
                        if (difficulty != Difficulty.HARD)
                        {
                            if (actives < 2)
                            {
                                BulletManager.fireBurst(this.posX, this.posY - 10.0f, 27, (2.0f + MersenneRandom.nextSignedFloat(0.5f)) * s, 270.0f + MersenneRandom.nextSignedFloat(17.0f), 0);
                            }
                            if (actives <= 0)
                            {
                                BulletManager.fireBurst(this.posX, this.posY - 10.0f, 27, (1.0f + MersenneRandom.nextSignedFloat(0.3f)) * s, 270.0f + MersenneRandom.nextSignedFloat(17.0f), 0);
                            }
                        }
                    }
                }

                // まだ待っているアイテムのタイマーを進めて出現を早める
                for (Item item : items)
                {
                    if (item.state == ItemState.READY)
                    {
                        // Each pick brings every waiting item 20 ticks closer; a replacement armed
                        // with 430 appears after 410 ticks if one more pick happens meanwhile.
                        item.timer += 20;
                    }
                }
                
                // Arms the first unused pool entry, if any remain, to replace this item. The 58
                // spare entries run out after 58 picks.
                for (Item item : items)
                {
                    if (item.state == ItemState.NONE)
                    {
                        item.arm(430);
                        break;
                    }
                }
                
                // The state changes only after counting and firing, so this item is still counted
                // as active above.
                this.state = ItemState.PICKED;
                this.direction = Direction.UP;
                // Frees the slot so a READY item can claim it on its next update.
                this.slot.state = SlotState.EMPTY;
                this.slot.item = null;
                this.moveRight.start(this, (int)this.posX, (int)this.posY - 65, 40);
                // Starts the burst easing on the offset actor that draw adds while PICKED.
                this.motion.updateEasing();

                // Calls the boss's advance once per picked item.
                BombStage.this.advance(4);
            }
        }

        /**
         * Resets timer so the delay counts from this call; the item stays invisible and unhittable
         * until it places itself.
         */
        public final void arm(int delay)
        {
            this.delay = delay;
            this.state = ItemState.READY;
            this.timer = 0;
        }
        
        /**
         * Draws nothing for items that have not been placed yet or that are DEAD.
         */
        public final void draw()
        {
            if ((this.state != ItemState.NONE) 
                    && (this.state != ItemState.READY) 
                    && (this.state != ItemState.DEAD))
            {
                // Height swells while width shrinks with the same sine, a squash-and-stretch
                // effect.
                final float sin = (float)(Math.sin(Math.toRadians(this.angle)));

                final float scaleY = (1.0f + (sin * 0.045f));
                final float scaleX = (1.0f - (sin * 0.02f));

                final Size size = sizes[this.spriteIndex];
                // Height uses scale and width uses progress; these are equal during growth.
                // Example: a 60x92 sprite at full size with sin 1 is 44.1 wide and about 72.1
                // tall.
                float scaledHeight = (size.height * this.scale) * scaleY * 0.75f;
                float scaledWidth = (size.width * this.progress) * scaleX * 0.75f;

                // Anchors the sprite at bottom centre, so it grows up from the slot point.
                final float posY = this.posY - scaledHeight;
                final float posX = this.posX - (scaledWidth * 0.5f);
                
                // 拾われた後は揺れのオフセットを加える
                float x = 0.0f;
                float y = 0.0f;

                if (this.state == ItemState.PICKED)
                {
                    x = this.motion.posX;
                    y = this.motion.posY;
                }
                
                // Texture layer 78 is the one marked loaded in start.
                RenderQueue.drawTexture(0, 255, 78, 
                        spriteIds[this.spriteIndex], 
                        x + posX, y + posY, 
                        scaledWidth, scaledHeight);
            }
        }        
    }

    private static final class Size
    {
        public float width;
        public float height;

        public Size(int width, int height)
        {
            this.width = width;
            this.height = height;
        }
    }

    /**
     * A fixed placement point that holds at most one item at a time.
     */
    public final class Slot
    {
        private Item item;
        private float posX;
        private float posY;
        public SlotState state;

        public Slot(float x, float y)
        {
            this.posX = x;
            this.posY = y;
            this.state = SlotState.EMPTY;
        }
    }

    /**
     * An actor used only as an animated offset; BurstMotion moves its position after updateEasing.
     */
    public final class Motion extends Actor
    {
        private BurstMotion easing = new BurstMotion();

        public final void updateEasing()
        {
            easing.start(this, 4.5f, 0.25f);
        }
    }
    
    /**
     * Items are never created after start; items and drawList share a size, so every item fits in
     * the draw list.
     */
    private Item[] items = new Item[80];
    private Item[] drawList = new Item[80];
    
    /**
     * Every pool entry updates each tick, including idle and dead ones, which only advance their
     * timers.
     */
    @Override
    public final void update()
    {
        super.update();

        for (Item item : this.items)
        {
            item.update();
        }
    }

    @Override
    public final void start(GameBase base, int type)
    {
        super.start(base, type);
        
        // Marks texture layer 78 as loaded, the layer used by item and stage drawing.
        TextureManager.markLoaded(78);
        
        this.posX = 240.0f;
        this.posY = 150.0f;
        
        // An empty hit box array means hits can only land on items.
        this.hitBoxes = new Hitbox[0];
        
        // Three rows at y 130, 173 and 216, spaced 57 apart; the middle row is offset by half a
        // step and holds 8 slots instead of 7.
        this.slots[0] = new Slot(69.0f, 130.0f);
        this.slots[1] = new Slot(126.0f, 130.0f);
        this.slots[2] = new Slot(183.0f, 130.0f);
        this.slots[3] = new Slot(240.0f, 130.0f);
        this.slots[4] = new Slot(297.0f, 130.0f);
        this.slots[5] = new Slot(354.0f, 130.0f);
        this.slots[6] = new Slot(411.0f, 130.0f);
        
        this.slots[7] = new Slot(40.5f, 173.0f);
        this.slots[8] = new Slot(97.5f, 173.0f);
        this.slots[9] = new Slot(154.5f, 173.0f);
        this.slots[10] = new Slot(211.5f, 173.0f);
        this.slots[11] = new Slot(268.5f, 173.0f);
        this.slots[12] = new Slot(325.5f, 173.0f);
        this.slots[13] = new Slot(382.5f, 173.0f);
        this.slots[14] = new Slot(439.5f, 173.0f);
        
        this.slots[15] = new Slot(69.0f, 216.0f);
        this.slots[16] = new Slot(126.0f, 216.0f);
        this.slots[17] = new Slot(183.0f, 216.0f);
        this.slots[18] = new Slot(240.0f, 216.0f);
        this.slots[19] = new Slot(297.0f, 216.0f);
        this.slots[20] = new Slot(354.0f, 216.0f);
        this.slots[21] = new Slot(411.0f, 216.0f);
        
        // アイテムを作る。しばらくのあいだ使われないままだけど...
        for (int i = 0; i < this.items.length; ++i)
        {
            this.items[i] = new Item();
        }

        // 最初はスロットの数だけArmする
        for (int i = 0; i < 22; ++i)
        {
            // Initial delays centre on 30 ticks, jittered by nextSignedInt(15), so the slots fill
            // almost together.
            this.items[i].arm(MersenneRandom.nextSignedInt(15) + 30);
        }

        this.phaseDurations = new int[]
        {
            320,
        };
        // One hit point for each phase duration, one here.
        this.hitPoints = this.phaseDurations.length;
    }
    
    /**
     * Stops at the first item that reports a hit, so later items are not tested in that call.
     */
    @Override
    public final boolean hitsAny(int type, int damage)
    {
        boolean hit = false;

        for (Item item : this.items)
        {
            final boolean result = item.hitsAny(type, damage);

            if (result)
            {
                hit = true;
                break;
            }
        }

        return hit;
    }

    /**
     * Visits items from the end of the pool toward the start.
     */
    @Override
    public final void checkShieldHits()
    {
        for (int i = this.items.length - 1; 0 <= i; --i)
        {
            this.items[i].checkShieldHits();
        }
    }
    
    /**
     * Same reverse order as the shield checks.
     */
    @Override
    public final void checkOverlaps()
    {
        for (int i = this.items.length - 1; 0 <= i; --i)
        {
            this.items[i].checkOverlaps();
        }
    }

    @Override
    protected final void onPhasesEnd()
    {
    }

    /**
     * Rejects any difficulty outside the four handled values with an exception.
     */
    @Override
    protected final void onStart()
    {
        switch (difficulty)
        {
        default:
            throw new IllegalStateException("mDifficulty=" + difficulty);
            
        case EASY:
            break;
            
        case NORMAL:
            break;
            
        case HARD:
            break;
            
        case HELL:
            break;
        }
    }
    
    /**
     * Switches to ACTIVE exactly when stateTicks reaches 100, restarting the tick count.
     */
    @Override
    protected final void onDeparture()
    {
        if (this.stateTicks == 100)
        {
            this.stateTicks = 0;
            this.state = EnemyState.ACTIVE;
        }
    }
    
    /**
     * dyingTimer counts down by one per call. The event ticks below are exact matches, so each
     * fires once.
     */
    @Override
    public final void updateDying()
    {
        --this.dyingTimer;
        
        // This check is separate from the else-if chain, so at 100 and 30 both a spark ring and a
        // chain event fire.
        if ((this.dyingTimer == 150) 
                || (this.dyingTimer == 130) 
                || (this.dyingTimer == 100) 
                || (this.dyingTimer == 67) 
                || (this.dyingTimer == 60) 
                || (this.dyingTimer == 30))
        {
            // Places the ring on a circle of radius 160 around the boss; an angle of pi/2 gives an
            // offset of (0, 160).
            final double radius = 160.0;
            final double angle = MersenneRandom.nextDouble() * 2.0 * Math.PI;
            final int x = (int)(Math.cos(angle) * radius);
            final int y = (int)(Math.sin(angle) * radius);
            ParticleSystem.spawnSparkRing(x + (int)this.posX, y + (int)this.posY);

            SoundManager.play(R.raw.bomb_m, 0.4f);
        }
        
        // Aimed rings appear at random offsets from nextSignedInt(150) on each axis around the
        // boss.
        if (this.dyingTimer == 179)
        {
            final int x = (int)this.posX + MersenneRandom.nextSignedInt(150);
            final int y = (int)this.posY + MersenneRandom.nextSignedInt(150);
            ParticleSystem.spawnAimedRing(x, y);

            SoundManager.play(R.raw.bomb_s);
        }
        else if (this.dyingTimer == 100)
        {
            final int x = (int)this.posX + MersenneRandom.nextSignedInt(150);
            final int y = (int)this.posY + MersenneRandom.nextSignedInt(150);
            ParticleSystem.spawnAimedRing(x, y);

            SoundManager.play(R.raw.bomb_s);
        }
        else if (this.dyingTimer == 80)
        {
            final int x = (int)this.posX + MersenneRandom.nextSignedInt(150);
            final int y = (int)this.posY + MersenneRandom.nextSignedInt(150);
            ParticleSystem.spawnAimedRing(x, y);

            SoundManager.play(R.raw.bomb_s);
        }
        else if (this.dyingTimer == 40)
        {
            SoundManager.play(R.raw.fade_in_noize);
        }
        else if (this.dyingTimer == 30)
        {
            BattleScene.effectManager.show((int)this.posY);
        }
        else if (this.dyingTimer == 1)
        {
            // Final shockwave one tick before the boss is marked DEAD.
            ShockwavePool.spawnEllipse(this.posX, this.posY, 270.0, 0.0f, 128, 1200, 35);
        }
        else if (this.dyingTimer == 0)
        {
            // Marks DEAD before the closing burst, fade and sound, so drawBody stops drawing from
            // the next frame.
            this.state = EnemyState.DEAD;
            this.stateTicks = 0;

            ParticleSystem.spawnSparkleBurst((int)this.posX, (int)this.posY);
            ScreenFade.open(this.posX, this.posY);
            SoundManager.play(R.raw.bomb_l);
        }
    }

    /**
     * Rebuilds the draw order each frame instead of drawing the pool in index order.
     */
    @Override
    public final void drawBody()
    {
        if (this.state == EnemyState.DEAD)
        {
            return;
        }

        // 描画リストをクリアする
        for (int i = 0; i < this.drawList.length; ++i)
        {
            this.drawList[i] = null;
        }
        
        // Items go in at most once, since only GROWING or ACTIVE items hold slots and picked items
        // have left theirs, so index stays within 80.
        int index = 0;
        
        // スロットにアイテムがあるなら描画リストに登録する
        for (int i = 0; i < this.slots.length; ++i)
        {
            final Slot slot = this.slots[i];
            
            // Slot items are added in slot order, row by row.
            if (slot.item != null)
            {
                if ((slot.item.state == ItemState.GROWING) 
                        || (slot.item.state == ItemState.ACTIVE))
                {
                    this.drawList[index++] = slot.item;
                }
            }
        }
        
        // 次に拾われたアイテムを登録する
        for (Item item : this.items)
        {
            // Picked items are queued after slot items, so they are drawn later.
            if (item.state == ItemState.PICKED)
            {
                this.drawList[index++] = item;
            }
        }
        
        // ではそれぞれ描画する
        for (Item item : this.drawList)
        {
            // Entries past index stay null after the clear and are skipped.
            if (item != null)
            {
                item.draw();
            }
        }
        
        // Draws a fixed sprite from the same texture layer after all items.
        RenderQueue.drawTextureRotated(0, 255, 78, 
                680007, 86.0f, 562.0f, 173.0f, 157.0f, 0.0f);
    }
    
    @Override
    protected final int getFadeTexture()
    {
        return (25);
    }
}
