/*
 * Turns image ids into native textures. resourceIds maps an image id to a drawable. uploadTexture
 * decodes that drawable without density scaling, copies its pixels into an int array and passes
 * them to the native loader. textureIds keeps the returned handle under the same id. All tables
 * share 200 slots indexed by that image id, so one id selects the resource, the handle and both
 * flags.
 */
package fenlanex.danmakudeath.blend;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import fenlanex.danmakudeath.App;
import fenlanex.danmakudeath.JniBridge;
import fenlanex.danmakudeath.R;

public abstract class TextureManager {
	/**
	 * Shared by every decode call; its settings are fixed in the static block below, which runs
	 * during class initialisation, before uploadTexture can be called.
	 */
	private static final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
	/**
	 * Native texture handle per image id; entries stay 0 until uploadTexture writes them or
	 * resetTextureIds sets every slot to -1.
	 */
	public static int[] textureIds = new int[200];
	// image id -> drawable resource id
	public static int[] resourceIds = new int[200];
	static {
		// Only ids 1 to 79 are mapped; slot 0 and slots 80 to 199 keep the default 0.
		resourceIds[1]   = R.drawable.avatar_droid_blue;
		resourceIds[2]   = R.drawable.avatar_droid_green;
		resourceIds[3]   = R.drawable.avatar_droid_red;
		resourceIds[4]   = R.drawable.avatar_hachi;
		resourceIds[5]   = R.drawable.beach;
		resourceIds[6]   = R.drawable.big_laser_main;
		resourceIds[7]   = R.drawable.big_laser_top;
		resourceIds[8]   = R.drawable.blackhall;
		resourceIds[9]   = R.drawable.blackheart;
		resourceIds[10]  = R.drawable.boss_shield_tutorial;
		resourceIds[11]  = R.drawable.boss02_64;
		resourceIds[12]  = R.drawable.boss02main;
		resourceIds[13]  = R.drawable.bullets;
		resourceIds[14]  = R.drawable.cloud_sky;
		resourceIds[15]  = R.drawable.cores;
		resourceIds[16]  = R.drawable.crystal;
		resourceIds[17]  = R.drawable.cube;
		resourceIds[18]  = R.drawable.daibutsu;
		resourceIds[19]  = R.drawable.daikon;
		resourceIds[20]  = R.drawable.doguu;
		resourceIds[21]  = R.drawable.explosion_blue;
		resourceIds[22]  = R.drawable.explosion_emerald;
		resourceIds[23]  = R.drawable.explosion_green;
		resourceIds[24]  = R.drawable.explosion_purple;
		resourceIds[25]  = R.drawable.explosion_red;
		resourceIds[26]  = R.drawable.explosion_white;
		resourceIds[27]  = R.drawable.explosion_yellow;
		resourceIds[28]  = R.drawable.face_light;
		resourceIds[29]  = R.drawable.fire5;
		resourceIds[30]  = R.drawable.flame;
		resourceIds[31]  = R.drawable.flower;
		resourceIds[32]  = R.drawable.flower64;
		resourceIds[33]  = R.drawable.fugaku;
		resourceIds[34]  = R.drawable.gekkou;
		resourceIds[35]  = R.drawable.graze_spark;
		resourceIds[36]  = R.drawable.hallball;
		resourceIds[37]  = R.drawable.hibachi_bullet;
		resourceIds[38]  = R.drawable.hibachi;
		resourceIds[39]  = R.drawable.ikkitousen_enemies;
		resourceIds[40]  = R.drawable.ikkitousen_star;
		resourceIds[41] = R.drawable.kyabetsu;
		resourceIds[42] = R.drawable.laser;
		resourceIds[43] = R.drawable.main;
		resourceIds[44] = R.drawable.man;
		resourceIds[45] = R.drawable.mukku_antenna;
		resourceIds[46] = R.drawable.mukku_bg;
		resourceIds[47] = R.drawable.pendulam_bar;
		resourceIds[48] = R.drawable.pendulam;
		resourceIds[49] = R.drawable.pon_de_ring_bg;
		resourceIds[50] = R.drawable.pon_de_ring;
		resourceIds[51] = R.drawable.reimu;
		resourceIds[52] = R.drawable.scull_in_crystal;
		resourceIds[53] = R.drawable.shield;
		resourceIds[54] = R.drawable.shinden;
		resourceIds[55] = R.drawable.shockwave_circle;
		resourceIds[56] = R.drawable.shockwave;
		resourceIds[57] = R.drawable.sixhall;
		resourceIds[58] = R.drawable.slime;
		resourceIds[59] = R.drawable.slime2;
		resourceIds[60] = R.drawable.smoke;
		resourceIds[61] = R.drawable.space_ship;
		resourceIds[62] = R.drawable.space;
		resourceIds[63] = R.drawable.spider_bg;
		resourceIds[64] = R.drawable.spider;
		resourceIds[65] = R.drawable.suika_seed;
		resourceIds[66] = R.drawable.suika;
		resourceIds[67] = R.drawable.ufo;
		resourceIds[68] = R.drawable.vic_viper;
		resourceIds[69] = R.drawable.white_eyes_black_ball;
		resourceIds[70] = R.drawable.woman;
		resourceIds[71] = R.drawable.yukkuri_mahoujin;
		resourceIds[72] = R.drawable.yukkuri;
		resourceIds[73] = R.drawable.avatar_touhu;
		resourceIds[74] = R.drawable.first_anniversary_bg;
		resourceIds[75] = R.drawable.moai01;
		resourceIds[76] = R.drawable.moai01bg;
		resourceIds[77] = R.drawable.moai_nameko_bg;
		resourceIds[78] = R.drawable.moai_nameko;
		resourceIds[79] = R.drawable.moai_avatar;
	}
	/**
	 * Only rewrites this Java array; it leaves loaded, pending and any texture already created on
	 * the native side untouched.
	 */
	public static void resetTextureIds() {
		for (int i = 0; i < textureIds.length; i++) {
			textureIds[i] = -1;
		}
	}
	/**
	 * Per-image-id flags sharing the 200-slot indexing; markLoaded sets one, while clearLoaded and
	 * clearPending reset all slots with a fixed bound of 200.
	 */
	public static boolean[] loaded = new boolean[200];
	public static boolean[] pending = new boolean[200];
	/**
	 * No range check: a texNo outside 0 to 199 throws ArrayIndexOutOfBoundsException.
	 */
	public static void markLoaded(int texNo) {
		loaded[texNo] = true;
	}
	public static void clearLoaded() {
		for (int i = 0; i < 200; i++) {
			loaded[i] = false;
		}
	}
	public static void clearPending() {
		for (int i = 0; i < 200; i++) {
			pending[i] = false;
		}
	}
	static {
		decodeOptions.inScaled = false; // これでデンシティーによるリサイズをキャンセルする
		// Asks for 32-bit ARGB decoding, so alpha and each colour channel keep eight bits.
		decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
	}
	/**
	 * imageId must be a mapped slot (1 to 79); if decoding yields null, getWidth throws before
	 * textureIds is written, so the old handle stays.
	 */
	public static void uploadTexture(int imageId) {
		Bitmap image = BitmapFactory.decodeResource(App.getContext().getResources(), resourceIds[imageId], decodeOptions);
		final int w = image.getWidth();
		final int h = image.getHeight();
		// One int per pixel, e.g. a 64x32 image gives 2048 entries.
		final int[] pixels = new int[w * h];
		// Stride w with offset 0 packs rows end to end, so pixel (x, y) lands at index y*w + x.
		image.getPixels(pixels, 0, w, 0, 0, w, h);
		// Frees the bitmap's pixel memory right away; only the copied array is used afterwards.
		image.recycle();
		textureIds[imageId] = JniBridge.loadTexture(pixels, w, h);
		String s = "loadTexture. imageId=" + imageId + ", textureId=" + textureIds[imageId];
	}
}
