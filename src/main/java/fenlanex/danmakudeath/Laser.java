/*
 * Holds one laser's position, length, width, angle, timing counters and LaserState as public
 * fields with no behavior.
 */
package fenlanex.danmakudeath;

public final class Laser
{
    public float x = -999;
    public float y = -999;
    public float length = 0;
    public int width = 0;
    public float angle = 0;
    public int frame = 0;
    public float speed = 3;
    public int remaining = 0;
    public LaserState state = LaserState.NONE;
    public int age = 0;
    

    
}
