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
			Class cc[] = new Class[3];
			cc[0] = GameBase.class;
			cc[1] = Integer.TYPE;
			cc[2] = Integer.TYPE;
			
			Object oo[] = new Object[3];
			oo[0] = context;
			oo[1] = id;
			oo[2] = displaySize;
			
			try {
				Class<?> c = Class.forName(AvatarInfo.AVATAR_INFO_TABLE.get(id).mClassName);
				Log.w("ddeath", "  c =" + c);
				Constructor<?> cs = c.getConstructor(cc);
				ret = (Avatar) cs.newInstance(oo);
			} catch (Exception e) {
			}
		}
		return ret;
	}
	
}
