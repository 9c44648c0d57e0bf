/*
 * Static access layer over the game's SQLite tables: scores, per-stage history, the single player
 * row, notices and avatars. A GameDatabase must be constructed once to set the shared helper
 * before any static method is used; each method then opens a readable or writable database from
 * it. Hashed rows are rebuilt through the ClearRecord, Player and StageHistory cursor
 * constructors, which throw CorruptDataException on a mismatch. Readers catch that and delete the
 * affected rows or fall back to fresh defaults. Writers recompute the hash from the current field
 * values before storing.
 */
package fenlanex.danmakudeath.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import fenlanex.danmakudeath.App;
import fenlanex.danmakudeath.StageTable;
import fenlanex.danmaku.common.Checksum;

import java.util.ArrayList;
import java.util.List;

///////////////////////////////////////////////////////////////////////////////////////////
// データベース
///////////////////////////////////////////////////////////////////////////////////////////

public final class GameDatabase
{
    /**
     * Shared by every instance and by all static methods; it stays null until the first
     * constructor call, and the static methods dereference it without a check, so calling them
     * earlier throws a NullPointerException.
     */
    private static DatabaseHelper dbHelper = null;

    ///////////////////////////////////////////////////////////////////////////////////////
    // コンストラクタ
    ///////////////////////////////////////////////////////////////////////////////////////

    public GameDatabase()
    {
        // Only the first instance creates the helper; later instances reuse it.
        if(dbHelper == null)
            dbHelper = new DatabaseHelper(App.getContext());
    }

    ///////////////////////////////////////////////////////////////////////////////////////
    // 順位取得（クリアタイムが同じか速いスコアの件数 + 1）
    ///////////////////////////////////////////////////////////////////////////////////////

    public static int getRank(int stageId, int clearTime)
    {
        // The rank counts stored scores for the stage that are as fast or faster, so ties rank
        // behind existing scores: with stored times 100, 120 and 120, a clearTime of 120 gives 3 +
        // 1 = 4. If the same run is already inserted, it counts itself too.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(
                "SELECT COUNT(*) FROM my_score WHERE stage_id = " + stageId +
                " AND clear_time <= " + clearTime, null);
        // COUNT(*) always yields exactly one row, so moveToFirst succeeds even for an empty table.
        cursor.moveToFirst();
        int rank = cursor.getInt(0) + 1;
        cursor.close();
        return rank;
    }

    ///////////////////////////////////////////////////////////////////////////////////////
    // スコア書き込み
    ///////////////////////////////////////////////////////////////////////////////////////

    public static void insertScore(int stageId, int clearTime, int challenge, int avatarId, byte[] data)
    {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // The timestamp is taken once so the stored datetime and the value fed into the hash are
        // identical.
        long datetime = System.currentTimeMillis();

        ContentValues values = new ContentValues();
        values.put("stage_id",   Integer.valueOf(stageId));
        values.put("clear_time", Integer.valueOf(clearTime));
        values.put("datetime",   Long.valueOf(datetime));
        values.put("try_count",  Integer.valueOf(challenge));
        // New scores start unregistered; markRegistered later rewrites both this flag and the
        // hash, which is computed here over the value 0.
        values.put("registered", Integer.valueOf(0));
        values.put("play_data",  data);
        // Argument order stageId, clearTime, datetime, tryCount, registered, data must match the
        // order markRegistered uses, or rows rewritten there stop verifying.
        values.put("hash",       Checksum.compute(Integer.valueOf(stageId), Integer.valueOf(clearTime), Long.valueOf(datetime), Integer.valueOf(challenge), Integer.valueOf(0), data));
        values.put("avatar_id",  Integer.valueOf(avatarId));

        db.insert("my_score", null, values);
    }

    ///////////////////////////////////////////////////////////////////////////////////////
    // スコア取得
    ///////////////////////////////////////////////////////////////////////////////////////

    public static ClearRecord[] getScores(int stageId)
    {
        ClearRecord[] scores = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try
        {
            // Fastest time first, with equal times in insertion order by id.
            cursor = db.rawQuery(
                    "SELECT * FROM my_score WHERE stage_id=" +
                    stageId + " ORDER BY clear_time,id", null);
            // The array is sized from the row count and filled as the cursor advances, one element
            // per row.
            scores = new ClearRecord[cursor.getCount()];
            boolean hasRow = cursor.moveToFirst();
            for (int i = 0; hasRow; ++i)
            {
                scores[i] = new ClearRecord(cursor);

                // A non-positive clear time is treated like corruption: control jumps to the
                // handler below, which deletes the whole stage's scores.
                if(scores[i].clearTime <= 0)
                {
                    String msg = "Invalid clearTime. stageId=" + stageId +
                                 ", clearTime=" + scores[i].clearTime;
                    throw new InvalidClearTimeException("");
                }

                hasRow = cursor.moveToNext();
            }
        }
        catch(CorruptDataException ignored)
        {
            deleteScores(stageId);
            // 削除した行は返さない
            scores = new ClearRecord[0];
        }
        catch(InvalidClearTimeException ignored)
        {
            deleteScores(stageId);
            scores = new ClearRecord[0];
        }
        finally
        {
            cursor.close();
        }
        return scores;
    }

    ///////////////////////////////////////////////////////////////////////////////////////
    // スコア削除
    ///////////////////////////////////////////////////////////////////////////////////////

    public static void deleteScores(int stageId)
    {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("DELETE FROM my_score WHERE stage_id = " + stageId);
    }

    ///////////////////////////////////////////////////////////////////////////////////////
    // 上位3件以外のスコアを削除
    ///////////////////////////////////////////////////////////////////////////////////////

    public static void pruneScores(int stageId)
    {
        // Keeps the three fastest rows, breaking ties by lower id, and deletes the rest: times 90,
        // 100, 100, 110, 130 leave the rows with 90 and both 100s.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL(
            "DELETE FROM my_score WHERE stage_id = " + stageId +
                " AND id NOT IN" +
                "(" +
                "\tSELECT id FROM my_score" +
                "\t\tWHERE stage_id = " + stageId +
                "\t\tORDER BY clear_time, id" +
                "\t\tLIMIT " + 3 +
                ")");
    }

    ///////////////////////////////////////////////////////////////////////////////////////
    // スコア登録済みマーク
    ///////////////////////////////////////////////////////////////////////////////////////

    public static void markRegistered(int stageId)
    {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = null;
        try
        {
            // Only the first row in clear_time,id order, the stage's best score, gets marked; an
            // empty result changes nothing.
            cursor = db.rawQuery("SELECT * FROM my_score" +
                    " WHERE stage_id=" + stageId +
                    " ORDER BY clear_time,id", null);
            if(cursor.moveToFirst())
            {
                ClearRecord record = new ClearRecord(cursor);
                ContentValues values = new ContentValues();
                values.put("registered", Integer.valueOf(1));
                // The hash is recomputed from the row's own stored values with registered set to
                // 1, so the updated row still verifies when read back.
                values.put("hash", Checksum.compute(
                        Integer.valueOf(stageId), Integer.valueOf(record.clearTime),
                        Long.valueOf(record.dateTime), Integer.valueOf(record.tryCount),
                        Integer.valueOf(1), record.replayData));
                db.update("my_score", values, "id=" + record.id, null);
            }
        }
        catch(CorruptDataException ignored)
        {
            // A row failing verification here deletes all scores of the stage, as in getScores.
            deleteScores(stageId);
        }
        finally
        {
            cursor.close();
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////
    // プレイデータ取得
    ///////////////////////////////////////////////////////////////////////////////////////

    public static Player getPlayer()
    {
        Player player;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try
        {
            // Only the first row is read. With no rows or a corrupt one, a fresh Player with a new
            // UUID is returned but not stored; the next savePlayer overwrites every existing row.
            cursor = db.rawQuery("SELECT * FROM player", null);
            player = cursor.moveToFirst() ? new Player(cursor) : new Player();
        }
        catch(CorruptDataException ignored)
        {
            player = new Player();
        }
        finally
        {
            if(cursor != null)
                cursor.close();
        }
        return player;
    }

    ///////////////////////////////////////////////////////////////////////////////////////
    // プレイデータ永続化
    ///////////////////////////////////////////////////////////////////////////////////////

    public static void savePlayer(Player player)
    {
        // The hash is refreshed first so the stored value always matches the fields being written.
        player.updateHash();
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("user_id",     player.userId);
        values.put("user_name",   player.userName);
        values.put("play_time",   Integer.valueOf(player.playTime));
        values.put("boot_count",  Integer.valueOf(player.bootCount));
        values.put("first_boot",  Long.valueOf(player.firstBoot));
        values.put("device_name", player.deviceName);
        values.put("hash",        player.hash);

        // With a null where clause the update rewrites every player row; only when the table is
        // empty does it insert, so the first save creates the single row.
        if(db.update("player", values, null, null) == 0)
            db.insert("player", null, values);
    }

    ///////////////////////////////////////////////////////////////////////////////////////
    // ステージ履歴取得
    ///////////////////////////////////////////////////////////////////////////////////////

    public static StageHistory[] getStageHistories()
    {
        StageHistory[] history = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try
        {
            // Any corrupt row clears the whole stage_history table, and an empty array is
            // returned.
            cursor = db.rawQuery("SELECT * FROM stage_history", null);
            history = new StageHistory[cursor.getCount()];
            boolean hasRow = cursor.moveToFirst();
            for(int i = 0; hasRow; ++i)
            {
                history[i] = new StageHistory(cursor);
                hasRow = cursor.moveToNext();
            }
        }
        catch(CorruptDataException ignored)
        {
            clearStageHistories();
            history = new StageHistory[0];
        }
        finally
        {
            cursor.close();
        }
        return history;
    }

    ///////////////////////////////////////////////////////////////////////////////////////
    // ステージ履歴取得（ステージ指定）
    ///////////////////////////////////////////////////////////////////////////////////////

    public static StageHistory getStageHistory(int stageId)
    {
        StageHistory history;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try
        {
            String sql = "SELECT * FROM stage_history WHERE stage_id = " + stageId;
            cursor = db.rawQuery(sql, null);
            // A stage never played yields a zeroed history with a valid hash that is not stored
            // until saved.
            history = cursor.moveToFirst() ? new StageHistory(cursor) : new StageHistory(stageId);
        }
        catch(CorruptDataException ignored)
        {
            deleteStageHistory(stageId);
            // 壊れた履歴は捨てて初期状態から数え直す
            history = new StageHistory(stageId);
        }
        finally
        {
            cursor.close();
        }
        return history;
    }

    ///////////////////////////////////////////////////////////////////////////////////////

    public static void saveStageHistory(StageHistory history)
    {
        history.updateHash();
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("stage_id",   Integer.valueOf(history.stageId));
        values.put("challenge",  Integer.valueOf(history.challenge));
        values.put("shoot_down", Integer.valueOf(history.shootDown));
        values.put("stars",      Integer.valueOf(history.stars));
        values.put("hash",       history.hash);

        // Upsert keyed on stage_id: an existing row is overwritten, otherwise a new one is
        // inserted.
        if(db.update("stage_history", values, "stage_id=" + history.stageId, null) == 0)
        {
            db.insert("stage_history", null, values);
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////

    public static void clearScores()
    {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("DELETE FROM my_score");
    }

    public static void clearStageHistories()
    {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("DELETE FROM stage_history");
    }

    public static void deleteStageHistory(int stageId)
    {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("DELETE FROM stage_history WHERE stage_id = " + stageId);
    }

    ///////////////////////////////////////////////////////////////////////////////////////

    public static void incrementBootCount()
    {
        // These counters read, change and rewrite the row; a missing or corrupt player row becomes
        // a fresh Player first, so its bootCount is saved as 1 under a new userId.
        Player player = getPlayer();
        ++player.bootCount;
        savePlayer(player);
    }

    public static void addPlayTime(long playTime)
    {
        Player player = getPlayer();
        // playTime is an int, so the compound assignment narrows the long sum and a total beyond
        // int range wraps.
        player.playTime += playTime;
        savePlayer(player);
    }

    public static void incrementChallenge(int stageId)
    {
        StageHistory history = getStageHistory(stageId);
        ++history.challenge;
        saveStageHistory(history);
    }

    ///////////////////////////////////////////////////////////////////////////////////////

    public static int sumChallenges(StageHistory[] history)
    {
        int sum = 0;
        for (StageHistory sh : history)
            sum += sh.challenge;
        return sum;
    }

    public static int sumShootDowns(StageHistory[] history)
    {
        int sum = 0;
        for (StageHistory sh : history)
            sum += sh.shootDown;
        return sum;
    }

    public static int sumStars(StageHistory[] history)
    {
        int sum = 0;
        for (StageHistory sh : history)
            sum += sh.stars;
        return sum;
    }

    public static int[] countStars(StageHistory[] history)
    {
        // Index n holds how many stages have n stars. Slots without a history row count as zero
        // stars, and a stars value outside 0..3 throws ArrayIndexOutOfBoundsException. Example:
        // totalSlots 30 and histories with 1, 3, 3 and 0 stars give {27, 1, 0, 2}.
        int[] stars = new int[4];

        stars[0] = StageTable.totalSlots();

        // With no history, every slot counts as having zero stars.
        if(history == null || history.length == 0)
            return stars;

        for (StageHistory sh : history)
            ++stars[sh.stars];

        // Recomputed from slots, overwriting the increments made by zero-star rows so those are
        // not counted twice.
        stars[0] = StageTable.totalSlots() - (stars[1] + stars[2] + stars[3]);

        return stars;
    }

    public static int sumStarsInWorld(StageHistory[] history, int worldId)
    {
        int sum = 0;
        for (StageHistory sh : history)
        {
            // The world is the thousands part of the stage id: stage 2003 belongs to world 2.
            if(sh.stageId / 1000 == worldId)
            {
                sum += sh.stars;
            }
        }
        return sum;
    }

    ///////////////////////////////////////////////////////////////////////////////////////

    public static List<Information> getInformations()
    {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<Information> infos = new ArrayList<>();
        // Newest notices first, by descending id.
        Cursor cursor = db.rawQuery("SELECT * FROM information ORDER BY id DESC", null);

        boolean hasRow = cursor.moveToFirst();
        while (hasRow)
        {
            infos.add(new Information(cursor));
            hasRow = cursor.moveToNext();
        }

        if(cursor != null)
            cursor.close();

        return infos;
    }

    public static void saveInformations(List<Information> informations)
    {
        // Incoming notices are expected newest first. With a stored maximum of 12, an incoming 15,
        // 14, 12, 11 inserts 15 and 14, then stops at 12.
        int lastId = 0;

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        Cursor cursor = db.rawQuery(
                "SELECT * FROM information ORDER BY id DESC LIMIT 1", null);

        if(cursor.moveToFirst())
        {
            Information information = new Information(cursor);
            // lastId stays 0 on an empty table, so every positive incoming id is inserted.
            lastId = information.mId;
        }

        cursor.close();

        // 先頭から、保存済みの最新ID以下のものが現れるまで挿入する
        for (int i = 0; i < informations.size() && informations.get(i).mId > lastId; ++i)
        {
            ContentValues values = new ContentValues();
            Information information = informations.get(i);
            values.put("id",       information.mId);
            values.put("date",     information.mDate);
            values.put("title_jp", information.mTitleJp);
            values.put("body_jp",  information.mBodyJp);
            values.put("title_en", information.mTitleEn);
            values.put("body_en",  information.mBodyEn);
            db.insert("information", null, values);
        }
    }

    /**
     *  アバターリストを取得
     */
    public static List<Integer> getAvatarIds()
    {
        Cursor cursor = null;
        List<Integer> ids = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        try
        {
            // moveToNext from the initial position visits every row, and an empty table gives an
            // empty list.
            cursor = db.rawQuery("SELECT id FROM avatar", null);
            int idColumn = cursor.getColumnIndex("id");

            // データベースから取得
            while(cursor.moveToNext())
            {
                ids.add(cursor.getInt(idColumn));
            }
        }
        finally
        {
            if(cursor != null)
                cursor.close();
        }
        return ids;
    }

    /**
     *  アバター追加
     */
    public static void insertAvatar(int avatarId)
    {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("id", avatarId);

        // A duplicate id conflicts with the primary key; SQLiteDatabase.insert then returns -1
        // instead of adding a row.
        long id = db.insert("avatar", null, values);
        String text = "** inserted row's ID =" + id;
    }
}
