/*
 * Holds a loaded bitmap, or a null bitmap with an error code and message; the one-argument
 * constructor marks success by leaving both null.
 */
package app.util2;

import android.graphics.Bitmap;

public class BitmapResult {
    private final Bitmap bitmap;
    private final String code;
    private final String message;

    public BitmapResult(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.code = null;
        this.message = null;
    }

    public BitmapResult(Bitmap bitmap, String code, String message) {
        this.bitmap = bitmap;
        this.code = code;
        this.message = message;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getMessage() {
        return message;
    }

    public String getCode() {
        return code;
    }
}
