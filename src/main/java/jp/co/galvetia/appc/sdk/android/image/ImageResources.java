/*
 * Turns a fixed set of thirty-six embedded images into Android bitmaps on demand. A caller passes
 * an index from 0 to 35 to loadBitmap, which creates the matching ImageDataN holder, reads its
 * imageBase64 string and hands it to decodeBase64. That helper converts the Base64 text to bytes
 * and lets BitmapFactory build the bitmap with purgeable options. Nothing is cached, so every call
 * decodes again.
 */
package jp.co.galvetia.appc.sdk.android.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import jp.co.galvetia.appc.sdk.android.image2.ImageData0;
import jp.co.galvetia.appc.sdk.android.image2.ImageData1;
import jp.co.galvetia.appc.sdk.android.image2.ImageData2;
import jp.co.galvetia.appc.sdk.android.image2.ImageData3;
import jp.co.galvetia.appc.sdk.android.image2.ImageData4;
import jp.co.galvetia.appc.sdk.android.image2.ImageData5;
import jp.co.galvetia.appc.sdk.android.image2.ImageData6;
import jp.co.galvetia.appc.sdk.android.image2.ImageData7;
import jp.co.galvetia.appc.sdk.android.image2.ImageData8;
import jp.co.galvetia.appc.sdk.android.image2.ImageData9;
import jp.co.galvetia.appc.sdk.android.image2.ImageData10;
import jp.co.galvetia.appc.sdk.android.image2.ImageData11;
import jp.co.galvetia.appc.sdk.android.image2.ImageData12;
import jp.co.galvetia.appc.sdk.android.image2.ImageData13;
import jp.co.galvetia.appc.sdk.android.image2.ImageData14;
import jp.co.galvetia.appc.sdk.android.image2.ImageData15;
import jp.co.galvetia.appc.sdk.android.image2.ImageData16;
import jp.co.galvetia.appc.sdk.android.image2.ImageData17;
import jp.co.galvetia.appc.sdk.android.image2.ImageData18;
import jp.co.galvetia.appc.sdk.android.image2.ImageData19;
import jp.co.galvetia.appc.sdk.android.image2.ImageData20;
import jp.co.galvetia.appc.sdk.android.image2.ImageData21;
import jp.co.galvetia.appc.sdk.android.image2.ImageData22;
import jp.co.galvetia.appc.sdk.android.image2.ImageData23;
import jp.co.galvetia.appc.sdk.android.image2.ImageData24;
import jp.co.galvetia.appc.sdk.android.image2.ImageData25;
import jp.co.galvetia.appc.sdk.android.image2.ImageData26;
import jp.co.galvetia.appc.sdk.android.image2.ImageData27;
import jp.co.galvetia.appc.sdk.android.image2.ImageData28;
import jp.co.galvetia.appc.sdk.android.image2.ImageData29;
import jp.co.galvetia.appc.sdk.android.image2.ImageData30;
import jp.co.galvetia.appc.sdk.android.image2.ImageData31;
import jp.co.galvetia.appc.sdk.android.image2.ImageData32;
import jp.co.galvetia.appc.sdk.android.image2.ImageData33;
import jp.co.galvetia.appc.sdk.android.image2.ImageData34;
import jp.co.galvetia.appc.sdk.android.image2.ImageData35;

/**
 * Holds only static members and is final, so it cannot be subclassed.
 */
public final class ImageResources {

	/**
	 * Decode options prepared once by the static initializer below, when the class is first
	 * loaded.
	 */
	static BitmapFactory.Options decodeOptions;
	static {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// inPurgeable lets the system reclaim the decoded pixel memory and decode again from the
		// source bytes when the bitmap is needed later.
		opts.inPurgeable = true;
		decodeOptions = opts;
	}

	// Decodes one of the embedded Base64 images by its index; unknown indexes give null.
	public static Bitmap loadBitmap(int id) {
		// Starts as null, so an index with no matching case, such as -1 or 36, leaves the switch
		// untouched and returns null.
		Bitmap bm = null;
		// Index n maps to class ImageDataN; for example, id 7 constructs ImageData7 and decodes
		// its imageBase64 field. Each case ends with break, so only one holder is created per
		// call.
		switch(id) {
			case 0:
				// The holder is created fresh and dropped once its string is read, so loading the
				// same index twice decodes twice.
				bm = decodeBase64((new ImageData0()).imageBase64);
				break;				
			case 1:
				bm = decodeBase64((new ImageData1()).imageBase64);
				break;				
			case 2:
				bm = decodeBase64((new ImageData2()).imageBase64);
				break;				
			case 3:
				bm = decodeBase64((new ImageData3()).imageBase64);
				break;				
			case 4:
				bm = decodeBase64((new ImageData4()).imageBase64);
				break;				
			case 5:
				bm = decodeBase64((new ImageData5()).imageBase64);
				break;				
			case 6:
				bm = decodeBase64((new ImageData6()).imageBase64);
				break;				
			case 7:
				bm = decodeBase64((new ImageData7()).imageBase64);
				break;				
			case 8:
				bm = decodeBase64((new ImageData8()).imageBase64);
				break;				
			case 9:
				bm = decodeBase64((new ImageData9()).imageBase64);
				break;				
			case 10:
				bm = decodeBase64((new ImageData10()).imageBase64);
				break;				
			case 11:
				bm = decodeBase64((new ImageData11()).imageBase64);
				break;				
			case 12:
				bm = decodeBase64((new ImageData12()).imageBase64);
				break;				
			case 13:
				bm = decodeBase64((new ImageData13()).imageBase64);
				break;				
			case 14:
				bm = decodeBase64((new ImageData14()).imageBase64);
				break;				
			case 15:
				bm = decodeBase64((new ImageData15()).imageBase64);
				break;				
			case 16:
				bm = decodeBase64((new ImageData16()).imageBase64);
				break;				
			case 17:
				bm = decodeBase64((new ImageData17()).imageBase64);
				break;				
			case 18:
				bm = decodeBase64((new ImageData18()).imageBase64);
				break;				
			case 19:
				bm = decodeBase64((new ImageData19()).imageBase64);
				break;				
			case 20:
				bm = decodeBase64((new ImageData20()).imageBase64);
				break;				
			case 21:
				bm = decodeBase64((new ImageData21()).imageBase64);
				break;				
			case 22:
				bm = decodeBase64((new ImageData22()).imageBase64);
				break;				
			case 23:
				bm = decodeBase64((new ImageData23()).imageBase64);
				break;				
			case 24:
				bm = decodeBase64((new ImageData24()).imageBase64);
				break;				
			case 25:
				bm = decodeBase64((new ImageData25()).imageBase64);
				break;				
			case 26:
				bm = decodeBase64((new ImageData26()).imageBase64);
				break;				
			case 27:
				bm = decodeBase64((new ImageData27()).imageBase64);
				break;				
			case 28:
				bm = decodeBase64((new ImageData28()).imageBase64);
				break;				
			case 29:
				bm = decodeBase64((new ImageData29()).imageBase64);
				break;				
			case 30:
				bm = decodeBase64((new ImageData30()).imageBase64);
				break;				
			case 31:
				bm = decodeBase64((new ImageData31()).imageBase64);
				break;				
			case 32:
				bm = decodeBase64((new ImageData32()).imageBase64);
				break;
			case 33:
				bm = decodeBase64((new ImageData33()).imageBase64);
				break;
			case 34:
				bm = decodeBase64((new ImageData34()).imageBase64);
				break;
			case 35:
				bm = decodeBase64((new ImageData35()).imageBase64);
				break;
			}
		// Also null when decodeBase64 yields null, which BitmapFactory returns for bytes it cannot
		// read as an image.
		return bm;
	}

	/**
	 * Converts Base64 text to raw image bytes, then decodes the whole array into a bitmap.
	 */
	private static Bitmap decodeBase64(String base64) {
		byte[] bytes = null;
		try {
			// Base64.decode throws IllegalArgumentException for malformed input such as incorrect
			// padding, which the catch below receives.
			bytes = Base64.decode(base64, Base64.DEFAULT);
		}catch(Exception ex){
			// The failure is only printed, not rethrown, and bytes keeps its initial null in that
			// case.
			ex.printStackTrace();
		}
		// A fresh options object with the same purgeable setting as the static field is built for
		// each decode.
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPurgeable = true;
		// Decodes from offset 0 over the full array length, and BitmapFactory returns null when
		// the bytes are not a recognised image format.
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
	}
}
