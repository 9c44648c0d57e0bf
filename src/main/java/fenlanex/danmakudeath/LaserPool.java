package fenlanex.danmakudeath;

import fenlanex.danmakudeath.graphics.RenderQueue;

public final class LaserPool
{
    /**
     * Fixed pool of 16 lasers built by init, which must run before any other method here.
     */
    public static Laser[] lasers;
    
    /**
     * Takes the first NONE slot. When all 16 are busy it returns null, with no sound and no
     * shockwave. Duration is the number of updates spent FIREING before closing.
     */
    public static Laser fire(float x, float y, int width, float angle, float speed, int duration)
    {
        Laser ret = null;
        for(int i = 0; i < lasers.length; i++){
            if(lasers[i].state != LaserState.NONE){
                continue;
            }
            ret = lasers[i];
            ret.x = x;
            ret.y = y;
            ret.length = 0;
            ret.width = width;
            ret.angle = angle;
            ret.frame = 0;
            ret.speed = speed;
            ret.remaining = duration;
            ret.state = LaserState.FIREING;
            ret.age = 0;
            SoundManager.play(R.raw.big_laser);
            
            // Offsets the shockwave by width along the firing angle, facing backwards. Example:
            // angle 0 and width 20 puts it at (x + 20, y), aimed at 180.
            float css = (float)(Math.cos(Math.toRadians(angle)) * width);
            float sns = (float)(-Math.sin(Math.toRadians(angle)) * width);
            ShockwavePool.spawnEllipse(x + css, y + sns, angle + 180, width * 0.04f, (int)(width * 1.2), 9*width, 30);
            break;
        }
        return ret;
    }
    
    public static void init()
    {
        lasers = new Laser[16];
        for (int i = 0; i < lasers.length; i++)
        {
            lasers[i] = new Laser();
        }
    }
    
    /**
     * Returns true on the first active laser whose box holds the point. CLOSING lasers still hit
     * until their width drops below 1.
     */
    public static boolean collides(int px, int py)
    {
        boolean ret = false;
        for(int i = 0; i < lasers.length; i++){
            if(lasers[i].state == LaserState.NONE){
                continue;
            }
            Laser lsr = lasers[i];
            // Rotate the point into the laser's frame around its center, then test against the box
            if (GameBase.replayVersion >= 33)
            {
                double css = Math.cos((float)Math.toRadians(lsr.angle)) * lsr.length;
                double sns = -Math.sin((float)Math.toRadians(lsr.angle)) * lsr.length;
                double cx = lsr.x + css * 0.5;
                double cy = lsr.y + sns * 0.5;
                float dx = (float)(px - cx);
                float dy = (float)(py - cy);
                double radius = Math.sqrt(dx * dx + dy * dy);
                double theta = Math.atan2(dx, dy);
                double alpha = theta - Math.PI / 2.0;
                double omega = alpha - (float)Math.toRadians(lsr.angle);
                float nx = (float)(cx + (float)(Math.cos(omega) * radius));
                float ny = (float)(cy - (float)(Math.sin(omega) * radius));
                // After rotation the beam is axis-aligned around its midpoint, with length along x
                // and width along y. Edges count as hits. Example: length 200 and width 20 hit
                // when |ny - cy| <= 10 and |nx - cx| <= 100.
                if(ny < cy - lsr.width * 0.5)
                    continue;
                else if(ny > cy + lsr.width * 0.5)
                    continue;
                
                if(nx < cx - lsr.length * 0.5)
                    continue;
                else if(nx > cx + lsr.length * 0.5)
                    continue;
            }
            else
            {
                // Below version 33 the offsets and rotated point are truncated to int at each
                // step. Editing either branch changes which hits that version reports.
                double css = Math.cos((float)Math.toRadians(lsr.angle)) * lsr.length;
                double sns = -Math.sin((float)Math.toRadians(lsr.angle)) * lsr.length;
                double cx = lsr.x + css * 0.5;
                double cy = lsr.y + sns * 0.5;
                int dx = (int)(px - cx);
                int dy = (int)(py - cy);
                double radius = Math.sqrt(dx * dx + dy * dy);
                double theta = Math.atan2(dx, dy);
                double alpha = theta - Math.PI / 2.0;
                double omega = alpha - (float)Math.toRadians(lsr.angle);
                int nx = (int)(cx + (int)(Math.cos(omega) * radius));
                int ny = (int)(cy - (int)(Math.sin(omega) * radius));
                if(ny < cy - lsr.width * 0.5)
                    continue;
                else if(ny > cy + lsr.width * 0.5)
                    continue;
                
                if(nx < cx - lsr.length * 0.5)
                    continue;
                else if(nx > cx + lsr.length * 0.5)
                    continue;
            }
            ret = true;
            break;
        }
        return ret;
    }
    
    public static void update()
    {
        for(int i = 0; i < lasers.length; i++){
            if(lasers[i].state == LaserState.NONE){
                continue;
            }
            Laser lsr = lasers[i];
            lsr.age--;
            switch(lsr.state){
                case FIREING:
                    // Growth is capped at 850 in both states. CLOSING keeps extending at half
                    // speed while it narrows.
                    lsr.length += lsr.speed;
                    if(lsr.length > 850)
                        lsr.length = 850;
                    lsr.frame++;
                    lsr.remaining--;
                    // A duration of 0 or less still gets one FIREING update before closing.
                    if(lsr.remaining <= 0){
                        lsr.state = LaserState.CLOSING;
                    }
                    break;
                case CLOSING:
                    lsr.length += lsr.speed * 0.5;
                    if(lsr.length > 850)
                        lsr.length = 850;
                    // width is an int, so this truncates, e.g. 12 becomes 11, then 10, then 9.
                    // Once width is 12 or less it drops by at least 1 per update, so closing
                    // always ends.
                    lsr.width *= 0.92;
                    if(lsr.width < 1)
                        lsr.state = LaserState.NONE;
                    break;
            }
        }
    }
    
    public static void draw()
    {
        for(int i = 0; i < lasers.length; i++){
            if(lasers[i].state == LaserState.NONE){
                continue;
            }
            Laser lsr = lasers[i];
            if(lsr.state == LaserState.NONE)
                continue;
            // The pulse cycles over six frames. frame only advances while FIREING, so the pulse
            // freezes during closing.
            float scl = (lsr.frame % 6) == 0 ? 2.72f : (lsr.frame % 6) == 1 ? 2.68f : (lsr.frame % 6) == 2 ? 2.64f : (lsr.frame % 6) == 3 ? 2.61f : (lsr.frame % 6) == 4 ? 2.58f : 2.55f;
            RenderQueue.drawTextureRotated(1, 0xFF, 7, 130001, lsr.x, lsr.y, lsr.width * scl, lsr.width * scl, 0);
            
            float css = (float)(Math.cos((float)Math.toRadians(lsr.angle)) * lsr.length);
            float sns = (float)(-Math.sin((float)Math.toRadians(lsr.angle)) * lsr.length);
            
            float scj = (lsr.frame % 4) == 0 ? 1.7f : (lsr.frame % 4) == 1 ? 1.67f : (lsr.frame % 4) == 2 ? 1.64f : 1.61f;
            // The beam is drawn 1.61 to 1.7 times wider than the box collides tests.
            RenderQueue.drawTextureRotated(1, 0xFF, 6, 120001, lsr.x + css * 0.5f, lsr.y + sns * 0.5f, lsr.length, lsr.width * scj, lsr.angle);
            
            scl = (lsr.frame % 6) == 0 ? 1.7f : (lsr.frame % 6) == 1 ? 1.67f : (lsr.frame % 6) == 2 ? 1.64f : (lsr.frame % 6) == 3 ? 1.61f : (lsr.frame % 6) == 4 ? 1.58f : 1.55f;
            RenderQueue.drawTextureRotated(1, 0xFF, 7, 130001, lsr.x + css, lsr.y + sns, lsr.width * scl, lsr.width * scl, 0);
        }
    }
    
    /**
     * Active lasers shrink out through CLOSING instead of vanishing. NONE and CLOSING slots are
     * left as they are.
     */
    public static void stop()
    {
         for(int i = 0; i < lasers.length; i++){
            if(lasers[i].state == LaserState.WARMING_UP || lasers[i].state == LaserState.FIREING){
                Laser lsr = lasers[i];
                lsr.state = LaserState.CLOSING;
                lsr.remaining = 0;
            }
        }
    }
    
}
