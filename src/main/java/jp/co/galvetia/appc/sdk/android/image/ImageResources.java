package jp.co.galvetia.appc.sdk.android.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import jp.co.galvetia.appc.sdk.android.image2.EmbeddedAssets;
import jp.co.galvetia.appc.sdk.android.image2.EmbeddedImage;
import jp.co.galvetia.appc.sdk.android.image2.EmbeddedImage2;
import jp.co.galvetia.appc.sdk.android.image2.EmbeddedPngAssets;
import jp.co.galvetia.appc.sdk.android.image2.EmbeddedPngHolder;
import jp.co.galvetia.appc.sdk.android.image2.EncodedImage;
import jp.co.galvetia.appc.sdk.android.image2.EncodedPngBadge;
import jp.co.galvetia.appc.sdk.android.image2.EncodedPngIcon;
import jp.co.galvetia.appc.sdk.android.image2.EncodedPngImage;
import jp.co.galvetia.appc.sdk.android.image2.IconImage;
import jp.co.galvetia.appc.sdk.android.image2.ImageConstants;
import jp.co.galvetia.appc.sdk.android.image2.ImageData;
import jp.co.galvetia.appc.sdk.android.image2.ImageData1;
import jp.co.galvetia.appc.sdk.android.image2.ImageData18;
import jp.co.galvetia.appc.sdk.android.image2.ImageData19;
import jp.co.galvetia.appc.sdk.android.image2.ImageData2;
import jp.co.galvetia.appc.sdk.android.image2.ImageData26;
import jp.co.galvetia.appc.sdk.android.image2.ImageData27;
import jp.co.galvetia.appc.sdk.android.image2.ImageData3;
import jp.co.galvetia.appc.sdk.android.image2.ImageData32;
import jp.co.galvetia.appc.sdk.android.image2.ImageData6;
import jp.co.galvetia.appc.sdk.android.image2.ImageData9;
import jp.co.galvetia.appc.sdk.android.image2.ImageResource;
import jp.co.galvetia.appc.sdk.android.image2.InlineImageData;
import jp.co.galvetia.appc.sdk.android.image2.InlineImageDataAlt;
import jp.co.galvetia.appc.sdk.android.image2.PngAssetU;
import jp.co.galvetia.appc.sdk.android.image2.PngAssetV;
import jp.co.galvetia.appc.sdk.android.image2.PngAssetW;
import jp.co.galvetia.appc.sdk.android.image2.PngAssetX;
import jp.co.galvetia.appc.sdk.android.image2.PngAssetY;
import jp.co.galvetia.appc.sdk.android.image2.PngAssetZ;
import jp.co.galvetia.appc.sdk.android.image2.PngImage;
import jp.co.galvetia.appc.sdk.android.image2.PngImageO;
import jp.co.galvetia.appc.sdk.android.image2.PngImageP;
import jp.co.galvetia.appc.sdk.android.image2.PngImageR;
import jp.co.galvetia.appc.sdk.android.image2.PngResource;

public final class ImageResources {

	static BitmapFactory.Options decodeOptions;
	static {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPurgeable = true;
		decodeOptions = opts;
	}

	// Decodes one of the embedded Base64 images by its index; unknown indexes give null.
	public static Bitmap loadBitmap(int id) {
		Bitmap bm = null;
		switch(id) {
			case 0:
				bm = decodeBase64((new IconImage()).imageBase64);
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
				bm = decodeBase64((new EmbeddedAssets()).payload);
				break;				
			case 5:
				bm = decodeBase64((new EncodedImage()).imageBase64);
				break;				
			case 6:
				bm = decodeBase64((new ImageData6()).imageBase64);
				break;				
			case 7:
				bm = decodeBase64((new EmbeddedPngHolder()).imageData);
				break;				
			case 8:
				bm = decodeBase64((new PngImage()).imageBase64);
				break;				
			case 9:
				bm = decodeBase64((new ImageData9()).imageBase64);
				break;				
			case 10:
				bm = decodeBase64((new PngResource()).imageBase64);
				break;				
			case 11:
				bm = decodeBase64((new EmbeddedPngAssets()).imageData);
				break;				
			case 12:
				bm = decodeBase64((new ImageConstants()).imageBase64);
				break;				
			case 13:
				bm = decodeBase64((new EmbeddedImage()).payload);
				break;				
			case 14:
				bm = decodeBase64((new PngImageO()).pngBase64);
				break;				
			case 15:
				bm = decodeBase64((new PngImageP()).imageBase64);
				break;				
			case 16:
				bm = decodeBase64((new EmbeddedImage2()).imageBase64);
				break;				
			case 17:
				bm = decodeBase64((new PngImageR()).pngBase64);
				break;				
			case 18:
				bm = decodeBase64((new ImageData18()).imageData);
				break;				
			case 19:
				bm = decodeBase64((new ImageData19()).imageData);
				break;				
			case 20:
				bm = decodeBase64((new PngAssetU()).payload);
				break;				
			case 21:
				bm = decodeBase64((new PngAssetV()).payload);
				break;				
			case 22:
				bm = decodeBase64((new PngAssetW()).dataBase64);
				break;				
			case 23:
				bm = decodeBase64((new PngAssetX()).base64Data);
				break;				
			case 24:
				bm = decodeBase64((new PngAssetY()).dataBase64);
				break;				
			case 25:
				bm = decodeBase64((new PngAssetZ()).imageBase64);
				break;				
			case 26:
				bm = decodeBase64((new ImageData26()).imageBase64);
				break;				
			case 27:
				bm = decodeBase64((new ImageData27()).imageBase64);
				break;				
			case 28:
				bm = decodeBase64((new ImageResource()).encodedImage);
				break;				
			case 29:
				bm = decodeBase64((new ImageData()).encodedImage);
				break;				
			case 30:
				bm = decodeBase64((new EncodedPngImage()).base64Data);
				break;				
			case 31:
				bm = decodeBase64((new EncodedPngIcon()).base64Data);
				break;				
			case 32:
				bm = decodeBase64((new ImageData32()).imageData);
				break;
			case 33:
				bm = decodeBase64((new EncodedPngBadge()).base64Data);
				break;
			case 34:
				bm = decodeBase64((new InlineImageData()).imageBase64);
				break;
			case 35:
				bm = decodeBase64((new InlineImageDataAlt()).imageBase64);
				break;
			}
		return bm;
	}

	private static Bitmap decodeBase64(String base64) {
		byte[] bytes = null;
		try {
			byte[] re = Base64.decode(base64, 0);
			bytes = re;
		}catch(Exception ex){
			ex.printStackTrace();
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPurgeable = true;
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
	}
}
