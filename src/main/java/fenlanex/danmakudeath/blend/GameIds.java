/*
 * Holds two fixed tables of ten integer ids each, one named for leaderboards and one for
 * achievements, read by zero-based index.
 */
package fenlanex.danmakudeath.blend;

public final class GameIds {
    public final static int[] leaderboardIds = {
        410005,
        410006,
        410007,
        410008,
        410009,
        410010,
        410011,
        410012,
        410013,
        410014
    };
    public final static int[] achievementIds = {
        630001,
        630002,
        630003,
        630004,
        630005,
        630006,
        630007,
        630008,
        630009,
        630010
    };
}
