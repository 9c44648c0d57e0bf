// Stand-in for an appC SDK embedded image (the real one is not in the tree): a 1x1 transparent PNG.
package jp.co.galvetia.appc.sdk.android.image2;

public final class ImageData24 {
	public String imageBase64 = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAAC0lEQVR42mNgAAIAAAUAAen63NgAAAAASUVORK5CYII=";
}
