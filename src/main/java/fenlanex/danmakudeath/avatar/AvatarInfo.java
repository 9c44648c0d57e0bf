/*
 * Keeps a static registry of selectable avatars keyed by numeric id, where each entry holds an
 * implementing class name, a display name, an icon resource id and a sort order. The static
 * initializer fills the table through putAvatarInfo, so the sort order follows registration order,
 * not id. SortOrderComparator uses that order, and getIconResourceId and getTotalAvatarCount read
 * the same table. getUsableAvatarIds asks the database instead of the table.
 */
package fenlanex.danmakudeath.avatar;

import fenlanex.danmakudeath.R;
import fenlanex.danmakudeath.db.GameDatabase;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AvatarInfo {

    /**
     * Raw Comparator that casts both arguments, so comparing anything other than AvatarInfo throws
     * ClassCastException.
     */
    public static final class SortOrderComparator implements Comparator {

        @Override
        public final int compare(Object o1, Object o2) {
            AvatarInfo info1 = (AvatarInfo) o1;
            AvatarInfo info2 = (AvatarInfo) o2;

            // Ascending by sort order.
            return info1.mSortOrder - info2.mSortOrder;
        }
    }

    /**
     * Sentinel id kept outside the registered ids 0 to 10.
     */
    public static final int AVATAR_ID_RANDOM = -1;

    public static Map<Integer, AvatarInfo> AVATAR_INFO_TABLE = new HashMap<>();

    static {
        putAvatarInfo(0, DroidGreen.class.getName(), "DROID (GREEN)", R.drawable.avatar_droid_green_icon);
        putAvatarInfo(1, DroidRed.class.getName(), "DROID (RED)", R.drawable.avatar_droid_red_icon);
        putAvatarInfo(2, DroidBlue.class.getName(), "DROID (BLUE)", R.drawable.avatar_droid_blue_icon);
        putAvatarInfo(3, SpaceShip.class.getName(), "SPACE SHIP", R.drawable.space_ship_icon);
        putAvatarInfo(4, VicViper.class.getName(), "MAMUSHI", R.drawable.vic_viper_icon);
        putAvatarInfo(5, Shinden.class.getName(), "SHINDEN", R.drawable.avatar_shinden_icon);
        // Registered seventh, so GEKKOU (id 9) gets sort order 6 and is placed before REIMU (id 6,
        // sort order 7).
        putAvatarInfo(9, Gekkou.class.getName(), "GEKKOU", R.drawable.gekkou_icon);
        putAvatarInfo(6, Reimu.class.getName(), "REIMU", R.drawable.avatar_reimu_icon);
        putAvatarInfo(7, Hachi.class.getName(), "BEE", R.drawable.avatar_hachi_icon);
        putAvatarInfo(8, Touhu.class.getName(), "TOUFU", R.drawable.avatar_touhu_icon);
        putAvatarInfo(10, Moai.class.getName(), "MOAI", R.drawable.moai_avatar_icon);
    }

    private static void putAvatarInfo(int id, String className, String displayName, int iconResourceId) {
        // The table size is read before the put, so the first entry gets sort order 0, the next 1,
        // and so on.
        AVATAR_INFO_TABLE.put(id, new AvatarInfo(id, className, displayName, iconResourceId,
                AVATAR_INFO_TABLE.size()));
    }

    public static int getIconResourceId(int gameId) {
        // Unknown ids yield 0 instead of throwing on the null lookup.
        if (!AVATAR_INFO_TABLE.containsKey(gameId)) {
            return 0;
        }
        return AVATAR_INFO_TABLE.get(gameId).mIconResourceId;
    }

    public int mId = 0;

    public String mClassName = "";

    public String mDisplayName = "";

    public int mIconResourceId = -1;

    public int mSortOrder = -1;

    public AvatarInfo(int id, String className, String displayName, int iconResourceId, int sortOrder) {
        mId = id;
        mClassName = className;
        mDisplayName = displayName;
        mIconResourceId = iconResourceId;
        mSortOrder = sortOrder;
    }

    public static int getTotalAvatarCount() {
        return AVATAR_INFO_TABLE.size();
    }

	public static List<Integer> getUsableAvatarIds() {
		// Builds a new GameDatabase on every call; the result comes from stored data, not from
		// AVATAR_INFO_TABLE.
		return new GameDatabase().getAvatarIds();
	}
}
