/*
 * Picks the replay reader by input: a 42008-byte array is the headerless base layout, and any
 * other length is read with the version header; new recordings always use the header layout.
 */
package fenlanex.danmakudeath.i;

import fenlanex.danmakudeath.App;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class ReplayFactory {

    public static ReplayBuffer createRecorder() {

        return new HeaderReplayBuffer(App.versionCode, App.config.avatarSize);
    }

    public static ReplayBuffer loadReplay(final byte[] array) {
        if (array.length == 42008) {
            return new ReplayBuffer(array);
        }
        if (ByteBuffer.wrap(array).order(ByteOrder.LITTLE_ENDIAN).getInt(8) < 17) {
            return new HeaderReplayBuffer(array);
        }

        return new HeaderReplayBuffer(array);
    }
}
