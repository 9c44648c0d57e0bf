/*
 * Holds the single player row: id, name, play time, boot count, first boot time, device name and a
 * hash over the other six fields. A new profile is built with a random id and zeroed counters. A
 * stored one is built from a cursor and rejected with CorruptDataException when its stored hash
 * differs from one recomputed from the read fields. After changing any field, updateHash must run
 * before storing, which GameDatabase.savePlayer does.
 */
package fenlanex.danmakudeath.db;

import android.database.Cursor;
import android.os.Build;

import fenlanex.danmaku.common.Checksum;

import java.util.UUID;

public final class Player
{
    public String userId;

    public String userName;

    public int playTime;

    public int bootCount;

    public long firstBoot;

    public String deviceName;

    public byte[] hash;

    ///////////////////////////////////////////////////////////////////////////////////////
    // コンストラクタ
    ///////////////////////////////////////////////////////////////////////////////////////

    public Player()
    {
        // Each fresh Player gets a new random identity.
        userId = UUID.randomUUID().toString();
        userName = "";
        playTime = 0;
        bootCount = 0;
        firstBoot = System.currentTimeMillis();
        deviceName = Build.MODEL + "(" + Build.DEVICE + ")";
        // Hashed at once so a freshly built profile verifies if saved unchanged.
        updateHash();
    }

    ///////////////////////////////////////////////////////////////////////////////////////
    // コンストラクタ
    ///////////////////////////////////////////////////////////////////////////////////////

    public Player(Cursor cursor) throws CorruptDataException
    {
        // Columns are read by position in the player table's declared order, with the hash last at
        // index 6.
        userId = cursor.getString(0);
        userName = cursor.getString(1);
        playTime = cursor.getInt(2);
        bootCount = cursor.getInt(3);
        firstBoot = cursor.getLong(4);
        deviceName = cursor.getString(5);
        hash = cursor.getBlob(6);
        byte[] correctHash = computeHash();
        // A mismatch means the row's fields differ from those it was hashed with; the exception
        // message lists the field values read.
        if(!Checksum.matches(hash, correctHash))
        {
            StringBuilder s = new StringBuilder();
            s.append("Player:").append(userId).append(",").append(userName).append(",");
            s.append(playTime).append(",").append(bootCount).append(",").append(firstBoot);
            s.append(",").append(deviceName).append(",").append(hash);
            throw new CorruptDataException(s.toString());
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////
    // ハッシュ計算
    ///////////////////////////////////////////////////////////////////////////////////////

    private byte[] computeHash()
    {
        // Changing the fields or their order here makes every previously stored player hash fail
        // verification.
        return Checksum.compute(
            userId, userName, Integer.valueOf(playTime), Integer.valueOf(bootCount),
                Long.valueOf(firstBoot), deviceName
            );
    }

    ///////////////////////////////////////////////////////////////////////////////////////

    public final void updateHash()
    {
        hash = computeHash();
    }
}
