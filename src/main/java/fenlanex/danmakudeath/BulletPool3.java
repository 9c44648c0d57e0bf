package fenlanex.danmakudeath;

public final class BulletPool3
{
    public static PopupAnimator[] bullets;

    public static PopupAnimator spawn(float x, float y, boolean rev, int sp, int len, int fo)
    {
        for (int i = 0; i < 32; i++)
        {
            if (!bullets[i].visible)
            {
                bullets[i].open(x, y, rev, sp, len, fo);
                return bullets[i];
            }
        }
        return null;
    }

    public static void init()
    {
        bullets = new PopupAnimator[32];
        for (int i = 0; i < 32; i++)
        {
            bullets[i] = new PopupAnimator();
            bullets[i].visible = false;

        }

    }

    public static boolean collides(int px, int py)
    {
        boolean ret = false;
        for (int i = 0; i < 32; i++)
        {
            if (bullets[i].visible && bullets[i].flipped && bullets[i].contains(px, py))
            {
                ret = true;
                break;
            }
        }

        return ret;
    }
    
    public static void update()
    {
        for (int i = 0; i < 32; i++)
        {
            if (bullets[i].visible)
            {
                bullets[i].update();
            }
        }
    }
    
    public static void draw()
    {
        for (int i = 0; i < 32; i++)
        {
            if (bullets[i].visible)
            {
                bullets[i].draw();
            }
        }
    }
}
