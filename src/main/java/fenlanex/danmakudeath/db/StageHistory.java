/*
 * Per-stage counters for challenges, shoot-downs and stars, plus a hash over those four values and
 * the stage id. A fresh history starts at zero; a stored one is read from a cursor and rejected
 * with CorruptDataException on hash mismatch. Callers must run updateHash after changing fields
 * before storing, as GameDatabase.saveStageHistory does.
 */
package fenlanex.danmakudeath.db;

import android.database.Cursor;

import fenlanex.danmaku.common.Checksum;

public final class StageHistory
{
    public int stageId;

    public int challenge;

    public int shootDown;

    public int stars;

    public byte[] hash;

    ///////////////////////////////////////////////////////////////////////////////////////

    public StageHistory(int stageId)
    {
        // Zeroed counters with a matching hash, used when a stage has no stored row.
        this.stageId = stageId;
        challenge = 0;
        shootDown = 0;
        stars = 0;
        updateHash();
    }

    ///////////////////////////////////////////////////////////////////////////////////////

    public StageHistory(Cursor cursor) throws CorruptDataException
    {
        // Columns are read by position in the stage_history table's order, with the hash at index
        // 4.
        stageId = cursor.getInt(0);
        challenge = cursor.getInt(1);
        shootDown = cursor.getInt(2);
        stars = cursor.getInt(3);
        hash = cursor.getBlob(4);
        byte[] correctHash = computeHash();
        // A failed check throws, and GameDatabase then deletes the stored row or table.
        if(!Checksum.matches(hash, correctHash))
        {
            StringBuilder s = new StringBuilder();
            s.append("StageHistory:").append(stageId).append(",").append(challenge).append(",");
            s.append(shootDown).append(",").append(stars).append(",").append(hash);
            throw new CorruptDataException(s.toString());
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////

    private byte[] computeHash()
    {
        // The field order here defines the stored hash; changing it invalidates all existing rows.
        return Checksum.compute(
            Integer.valueOf(stageId), Integer.valueOf(challenge),
                Integer.valueOf(shootDown), Integer.valueOf(stars)
            );
    }

    ///////////////////////////////////////////////////////////////////////////////////////

    public final void updateHash()
    {
        hash = computeHash();
    }

    ///////////////////////////////////////////////////////////////////////////////////////
}
