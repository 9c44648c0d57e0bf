package fenlanex.danmakudeath;

/** Stand-in for the native OpenGL renderer (libjni): texture upload hands out texture names, nothing is drawn. */
public final class JniBridge
{
	private static int lastTexture;

	public static int loadTexture(int[] pixels, int width, int height)
	{
		return ++lastTexture;
	}
}
