/*
 * Builds an Avatar for an id. An id of -1 is replaced by a random usable id. Ids missing from
 * AVATAR_INFO_TABLE get a DroidGreen, and listed ids are instantiated by reflection from the
 * table's class name through a (GameBase, int, int) constructor. Any reflection failure is
 * swallowed, and null is returned.
 */
package fenlanex.danmakudeath.avatar;

import android.util.Log;

import fenlanex.danmakudeath.GameBase;

import java.lang.reflect.Constructor;
import java.util.List;

public final class AvatarFactory {

	public static Avatar createAvatar(int id, int displaySize, GameBase context) {
		// -1 picks a random usable avatar
		while (id == -1) {
			List<Integer> list = AvatarInfo.getUsableAvatarIds();
			id = list.get((int)(Math.random() * list.size()));
		}
		Avatar ret = null;
		if (!AvatarInfo.AVATAR_INFO_TABLE.containsKey(id)) {
			ret = new DroidGreen(context, id, displaySize);
		} else {
			// Integer.TYPE is primitive int, so the lookup matches constructors declared with int
			// parameters, and newInstance unboxes the Integer arguments.
			Class paramTypes[] = new Class[3];
			paramTypes[0] = GameBase.class;
			paramTypes[1] = Integer.TYPE;
			paramTypes[2] = Integer.TYPE;
			
			Object args[] = new Object[3];
			args[0] = context;
			args[1] = id;
			args[2] = displaySize;
			
			try {
				Class<?> c = Class.forName(AvatarInfo.AVATAR_INFO_TABLE.get(id).mClassName);
				Log.w("ddeath", "  c =" + c);
				Constructor<?> cs = c.getConstructor(paramTypes);
				ret = (Avatar) cs.newInstance(args);
			} catch (Exception e) {
			}
		}
		return ret;
	}
	
}
