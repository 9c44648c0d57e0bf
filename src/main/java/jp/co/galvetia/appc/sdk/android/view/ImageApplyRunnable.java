/*
 * Runs on the handler that ImageLoadTask posts it to. It starts a view animation on the image view
 * and then shows the scaled bitmap in it. The parent field is kept but not read here.
 */
package jp.co.galvetia.appc.sdk.android.view;

import android.graphics.Bitmap;
import android.widget.ImageView;

import jp.co.galvetia.appc.sdk.android.agreement.ImageUtils;

final class ImageApplyRunnable implements Runnable {
    ImageApplyRunnable(ImageLoadTask imageLoadTask, ImageView imageView, Bitmap bitmap) {
        this.parent = imageLoadTask;
        this.imageView = imageView;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        imageView.startAnimation(ImageUtils.createAnimation());
        imageView.setImageBitmap(bitmap);
    }

    final ImageLoadTask parent;
    private final ImageView imageView;
    private final Bitmap bitmap;
}
