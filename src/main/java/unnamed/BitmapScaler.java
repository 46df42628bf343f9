package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public class BitmapScaler {

    /**
     * Decodes the stream and scales it to width by height; null when it is not an image. The
     * stream is left open.
     */
    public static Bitmap decodeScaled(InputStream in, int width, int height) {
        Bitmap bitmap = BitmapFactory.decodeStream(in);
        if (bitmap == null)
            return null;
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        // createScaledBitmap may return the same bitmap when the size already matches, so the
        // source is recycled only when a new one was made.
        if (scaled != bitmap)
            bitmap.recycle();
        return scaled;
    }
}
