/*
 * Loads a bitmap for the icon URL, scales it with the fixed arguments 48, 48 and 5, and posts an
 * ImageApplyRunnable to the given handler so the result is shown in the image view.
 */
package jp.co.galvetia.appc.sdk.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import jp.co.galvetia.appc.sdk.android.agreement.ImageUtils;

final class ImageLoadTask implements Runnable {
    ImageLoadTask(AppHorizontalScrollView appHorizontalScrollView, String iconUrl, Context context, Handler handler, ImageView imageView) {
        this.scrollView = appHorizontalScrollView;
        this.url = iconUrl;
        this.context = context;
        this.handler = handler;
        this.imageView = imageView;
    }

    @Override
    public final void run() {
        // Any failure in loading, scaling or posting is swallowed, so nothing is posted and the
        // image view keeps what it showed before.
        try {
            Bitmap source = ImageUtils.loadBitmap(this.url, this.context);
            final Bitmap scaled = ImageUtils.scaleBitmap(source, 48, 48, 5);
            // Showing the bitmap is handed to the handler because this run may be on a background
            // thread, and Android only lets the main thread touch views.
            handler.post(new ImageApplyRunnable(this, imageView, scaled));
        } catch (Exception e) { }
    }

    final AppHorizontalScrollView scrollView;
    private final String url;
    private final Context context;
    private final Handler handler;
    private final ImageView imageView;
}
