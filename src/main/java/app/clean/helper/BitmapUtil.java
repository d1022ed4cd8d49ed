/*
 * Encodes a bitmap as PNG bytes held in memory, and can recycle the bitmap once those bytes are
 * taken.
 */
package app.clean.helper;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapUtil {

    public static byte[] bitmapToPngBytes(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 does not change the output.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Recycling comes after toByteArray has copied the data, so the returned bytes stay
        // usable. The caller must not touch the bitmap again when needRecycle is true.
        if (needRecycle) {
            bmp.recycle();
        }
        return result;
    }
}
