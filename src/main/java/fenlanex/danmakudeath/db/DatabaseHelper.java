/*
 * Creates and migrates the game's SQLite schema through Android's SQLiteOpenHelper. On a fresh
 * install onCreate builds all six tables at the current layout. An existing database with an older
 * version number goes through onUpgrade, whose steps add what later versions introduced.
 */
package fenlanex.danmakudeath.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

@SuppressWarnings("WeakerAccess")
public final class DatabaseHelper extends SQLiteOpenHelper
{
    public DatabaseHelper(Context context)
    {
        // Schema version 11: raising it makes onUpgrade run on devices holding an older version,
        // so a new table or column needs both an onCreate change and an upgrade step.
        super(context, "test", null, 11);
    }

    @Override
    public final void onCreate(SQLiteDatabase db)
    {
        String sql;
        // play_data and hash have no declared type, so SQLite keeps whatever is bound, here the
        // byte arrays written by GameDatabase.
        sql = "CREATE TABLE my_score("+
                "\t\tid INTEGER PRIMARY KEY AUTOINCREMENT,"+
                "\t\tstage_id INTEGER,"+
                "\t\tclear_time INTEGER,"+
                "\t\tdatetime INTEGER,"+
                "\t\ttry_count INTEGER,"+
                "\t\tregistered INTEGER,"+
                "\t\tplay_data,"+
                "\t\thash," +
                "\t\tavatar_id INTEGER DEFAULT 0 NOT NULL" +
                "\t); ";
        db.execSQL(sql);

        sql = "CREATE TABLE stage_history("+
                "\t\tstage_id INTEGER PRIMARY KEY,"+
                "\t\tchallenge INTEGER,"+
                "\t\tshoot_down INTEGER,"+
                "\t\tstars INTEGER,"+
                "\t\thash"+
                "\t);";
        db.execSQL(sql);

        sql = "CREATE TABLE player("+
                "\t\tuser_id TEXT PRIMARY KEY,"+
                "\t\tuser_name TEXT,"+
                "\t\tplay_time INTEGER,"+
                "\t\tboot_count INTEGER,"+
                "\t\tfirst_boot INTEGER,"+
                "\t\tdevice_name TEXT,"+
                "\t\thash"+
                ");";
        db.execSQL(sql);

        sql = "CREATE TABLE information("+
                "\t\tid INTEGER KEY,"+
                "\t\tdate INTEGER,"+
                "\t\ttitle_jp TEXT,"+
                "\t\tbody_jp TEXT,"+
                "\t\ttitle_en TEXT,"+
                "\t\tbody_en TEXT"+
                ");";
        db.execSQL(sql);

        sql = "CREATE TABLE IF NOT EXISTS buying_history("+
              "\t\titem_id INTEGER PRIMARY KEY,"+
              "\t\tnumber INTEGER,"+
              "\t\thash"+
              ");";
        db.execSQL(sql);

        sql = "CREATE TABLE IF NOT EXISTS avatar(    id INTEGER PRIMARY KEY );";
        db.execSQL(sql);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // The steps are not exclusive: each compares against oldVersion, so a database at version
        // 6 runs all four blocks in order, while one at version 9 runs only the avatar step.
        if(oldVersion <= 6)
        {
            // Removes stored scores for these stage ids from databases at version 6 or earlier.
            String sql = "DELETE FROM my_score WHERE " +
                         "(stage_id = 1008) OR " +
                         "(stage_id = 2008) OR " +
                         "(stage_id = 3008) OR " +
                         "(stage_id = 2003) OR " +
                         "(stage_id = 3003) ";
            db.execSQL(sql);
        }

        if(oldVersion <= 7)
        {
            // Repeats the onCreate definition of buying_history so upgraded and fresh databases
            // end with the same table.
            String sql = "CREATE TABLE IF NOT EXISTS buying_history("+
                         "\t\titem_id INTEGER PRIMARY KEY,"+
                         "\t\tnumber INTEGER,"+
                         "\t\thash"+
                         ");";
            db.execSQL(sql);
        }

        if(oldVersion <= 8)
        {
            // Any error from the ALTER, such as the column already being present, is caught and
            // dropped so the following steps still run.
            try
            {
                String sql = "ALTER TABLE my_score ADD avatar_id INTEGER DEFAULT 0 NOT NULL;";
                db.execSQL(sql);
            }
            catch(Exception e)
            {
                String s = e.toString();

            }
        }

        if(oldVersion <= 10)
        {
            // Same avatar definition as onCreate; IF NOT EXISTS lets it run on a database that
            // already has the table.
            String sql = "CREATE TABLE IF NOT EXISTS avatar(    id INTEGER PRIMARY KEY );";
            db.execSQL(sql);
        }
    }
}
