/*
 * One notice entry, with a date and a title and body in both Japanese and English. It can be built
 * empty, from explicit values, or from a cursor row of the information table.
 */
package fenlanex.danmakudeath.db;

import android.database.Cursor;

public class Information
{
    public int mId;

    public long mDate;

    public String mTitleJp;

    public String mBodyJp;

    public String mTitleEn;

    public String mBodyEn;


    public Information() {}


    @SuppressWarnings("SameParameterValue")
    public Information(int id, long date,
            String titleJp, String bodyJp,
            String titleEn, String bodyEn)
    {
        mId = id;
        mDate = date;
        mTitleJp = titleJp;
        mBodyJp = bodyJp;
        mTitleEn = titleEn;
        mBodyEn = bodyEn;
    }


    /**
     * Reads by column position, so it relies on SELECT * returning id, date, title_jp, body_jp,
     * title_en, body_en in the table's declared order.
     */
    public Information(Cursor cursor)
    {
        mId = cursor.getInt(0);
        mDate = cursor.getLong(1);
        mTitleJp = cursor.getString(2);
        mBodyJp = cursor.getString(3);
        mTitleEn = cursor.getString(4);
        mBodyEn = cursor.getString(5);
    }
}
