// Replacement for Glide's RequestBuilder: into(ImageView) decodes the image at once, from the app's
// assets for a file:///android_asset/ path, else from the file, and sets it on the view.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class RequestBuilder {

    private static final String ASSET_PREFIX = "file:///android_asset/";

    private final Context context;
    private final String path;

    RequestBuilder(Context context, String path) {
        this.context = context;
        this.path = path;
    }

    /**
     * Decodes synchronously at full size and returns void. Real Glide loads in the background,
     * downsamples to the view and returns a Target.
     */
    public void into(ImageView view) {
        Bitmap bitmap = null;
        if (path.startsWith(ASSET_PREFIX)) {
            try (InputStream in = context.getAssets().open(path.substring(ASSET_PREFIX.length()))) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                Log.w("Glide", "load failed " + path, e);
            }
        } else {
            bitmap = BitmapFactory.decodeFile(Uri.parse(path).getPath());
        }
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        }
    }
}
