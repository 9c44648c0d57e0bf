package fenlanex.danmakudeath.i;

import fenlanex.danmakudeath.GameBase;

/**
 * ヘッダ付きレプレイバッファ。
 *
 */
public final class HeaderReplayBuffer extends ReplayBuffer {

    public HeaderReplayBuffer(final int versionCode, final int maxDuration) {
        //バージョン書き込み
        super.buffer.putInt(8, versionCode);
        GameBase.replayVersion = versionCode;

        //録画時間書き込み
        super.buffer.putInt(16, maxDuration);
    }

    public HeaderReplayBuffer(final byte[] bytes) {
        super(bytes);
        //リプレイバージョンを取得
        GameBase.replayVersion = super.buffer.getInt(8);
    }

    @Override
    protected int totalSize() {
        //追加ヘッダ
        //レプレイバージョン(4 byte)
        //アバターID(4 byte)
        //プレイ時間上限（4 byte）

        return super.totalSize() + 4 + 4 + 4;
    }

    @Override
    protected int flagsOffset() {
        return super.flagsOffset() + 12;
    }

    @Override
    public int getDurationLimit() {
        final int rawDuration = super.buffer.getInt(16);
        if (rawDuration > 300) {
            return 300;
        }

        if (rawDuration < 30) {
            return 30;
        }
        return rawDuration;
    }

    @Override
    protected int headerSize() {
        return 8 + 4 + 4 + 4;
    }

    @Override
    public int getAvatarId() {
        return super.buffer.getInt(12);
    }

    @Override
    public void setAvatarId(final int id) {
        final String message = "setAvatarId=" + id;
        super.buffer.putInt(12, id);
    }

    @Override
    public long getSeed() {
        return super.buffer.getLong(0);
    }
}
