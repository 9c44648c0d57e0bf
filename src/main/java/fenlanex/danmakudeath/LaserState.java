/*
 * Four phases a Laser's state can hold; new Laser objects start at NONE.
 */
package fenlanex.danmakudeath;

public enum LaserState
{
    NONE,
    WARMING_UP,
    FIREING,
    CLOSING
}
