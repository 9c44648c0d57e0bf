/*
 * Stores a replay in one little-endian byte array: an 8-byte seed, then 8400 frames of short x and
 * y, then one pause byte per frame, for 42008 bytes in this base layout. A single cursor serves
 * both sides: recordFrame writes a frame and advances, next loads a frame into Camera and
 * BattleScene.paused and advances, and rewind returns to frame 0. Subclasses change the layout
 * through totalSize, headerSize and flagsOffset, which the constructors call.
 */
package fenlanex.danmakudeath.i;

import fenlanex.danmakudeath.BattleScene;
import fenlanex.danmakudeath.Camera;
import fenlanex.danmakudeath.GameBase;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

/**
 * Avatar ID not supported.
 */
public class ReplayBuffer {
    protected ByteBuffer buffer;
    private int cursor;
    private boolean recording;

    /**
     * レプレイのバイナリ格納部。
     */
    private byte[] data;

    /**
     * 8400フレーム分の座標 (x, y)。
     */
    private ShortBuffer positions;

    public ReplayBuffer() {
        cursor = 0;
        data = new byte[totalSize()];
        buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        // The short view starts at headerSize, so short index 2·frame holds x and 2·frame+1 holds
        // y for that frame.
        positions = ByteBuffer.wrap(data, headerSize(), 2 * 2 * 8400).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();


        // 値を-1で初期化する
        for (int i = 0; i < data.length; i++) {
            // Because of this fill, unrecorded frames read back as x = y = -1, and the seed reads
            // -1 until setSeed is called.
            data[i] = -1;
        }
        recording = true;
    }

    public ReplayBuffer(final byte[] bytes) {
        cursor = 0;
        data = bytes;
        buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        positions = ByteBuffer.wrap(data, headerSize(), 2 * 2 * 8400).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
        recording = true;
        cursor = 0;
        GameBase.replayVersion = 16;
    }

    protected int totalSize() {
        return 8 + 2 * 2 * 8400 + (1 * 8400);
    }

    protected int headerSize() {
        return 8;
    }

    protected int flagsOffset() {
        return 8 + 2 * 2 * 8400;
    }

    public final void setSeed(final long seed) {
        buffer.putLong(0, seed);
    }

    public long getSeed() {
        return buffer.getLong(0);
    }

    public final boolean isRecording() {
        return recording;
    }

    /**
     * 1フレーム分の入力を記録する。空きがなければ記録を終える。
     */
    public final void recordFrame(final int newX, final int newY, final boolean paused) {
        if (cursor >= 8400) {
            recording = false;
            return;
        }

        // Coordinates are stored as shorts, so values outside −32768 to 32767 wrap.
        positions.put(cursor * 2, (short) newX);
        positions.put(cursor * 2 + 1, (short) newY);

        final int pausedInt = paused ? 1 : 0;
        buffer.put(flagsOffset() + cursor, (byte) pausedInt);
        cursor++;
    }


    public final boolean next() {
        boolean result = false;
        if (cursor >= 8400) {
            return result;
        }

        Camera.x = positions.get(cursor * 2);
        Camera.y = positions.get(cursor * 2 + 1);

        BattleScene.paused = buffer.get(flagsOffset() + cursor) == 1;

        cursor++;
        result = true;
        return result;
    }

    public final boolean hasNext() {
        boolean result = true;

        // Rereads the frame that the last call to next loaded, without moving the cursor; it
        // returns false before any frame has been read.
        final int pos = cursor - 1;
        if (pos < 0 || pos >= 8400) {
            result = false;
        } else {
            Camera.x = positions.get(pos * 2);
            Camera.y = positions.get(pos * 2 + 1);

            BattleScene.paused = buffer.get(pos + flagsOffset()) != 0;
        }

        return result;
    }

    public final void rewind() {
        cursor = 0;
    }

    public final byte[] getBytes() {
        return data;
    }

    public int getAvatarSize() {
        return 100;
    }

    public void setAvatarId(final int i) {
    }

    public int getAvatarId() {
        return 0;
    }
}
