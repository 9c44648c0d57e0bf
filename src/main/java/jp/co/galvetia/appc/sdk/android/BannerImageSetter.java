/*
 * Runs on the handler's thread after BannerImageLoader has loaded the image; it starts the
 * ImageUtils.createAnimation animation on the ImageView and then sets the loaded bitmap.
 */
package jp.co.galvetia.appc.sdk.android;

import android.graphics.Bitmap;
import android.widget.ImageView;

import jp.co.galvetia.appc.sdk.android.util.ImageUtils;

/** 画像を設定するクラス */
final class BannerImageSetter implements Runnable {

		/** ImageView */
		private final ImageView imageView;
		/** 画像 */
		private final Bitmap image;
		/** ローダーインスタンス */
		final BannerImageLoader loader;

		BannerImageSetter(BannerImageLoader loader, ImageView imageView, Bitmap image) {
			this.loader = loader;
			this.imageView = imageView;
			this.image = image;
		}
		/**
		 * The animation is started before the bitmap is swapped in, so it plays on the view as the
		 * new image appears.
		 */
		public final void run() {
			imageView.startAnimation(ImageUtils.createAnimation());
			imageView.setImageBitmap(image);
		}
	}
