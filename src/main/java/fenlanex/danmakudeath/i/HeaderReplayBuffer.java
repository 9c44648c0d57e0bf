/*
 * Extends the replay layout with a 12-byte header after the 8-byte seed: version at offset 8,
 * avatar id at 12 and avatar size at 16, so positions start at 20 and the array is 42020 bytes.
 * Both constructors also publish the version to GameBase.replayVersion.
 */
package fenlanex.danmakudeath.i;

import fenlanex.danmakudeath.GameBase;

/**
 * ヘッダ付きレプレイバッファ。
 *
 */
public final class HeaderReplayBuffer extends ReplayBuffer {

    /**
     * The implicit super() already calls the overridden totalSize and headerSize and fills every
     * byte with -1, so the avatar id reads -1 until setAvatarId writes it.
     */
    public HeaderReplayBuffer(final int versionCode, final int avatarSize) {
        //バージョン書き込み
        super.buffer.putInt(8, versionCode);
        GameBase.replayVersion = versionCode;

        //アバターサイズ書き込み
        super.buffer.putInt(16, avatarSize);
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
        //アバターサイズ（4 byte）

        return super.totalSize() + 4 + 4 + 4;
    }

    @Override
    protected int flagsOffset() {
        return super.flagsOffset() + 12;
    }

    @Override
    public int getAvatarSize() {
        final int rawSize = super.buffer.getInt(16);
        if (rawSize > 300) {
            return 300;
        }

        if (rawSize < 30) {
            return 30;
        }
        return rawSize;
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
