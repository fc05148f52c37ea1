/*
 * Fetches one bitmap per task by URL off the main thread. It returns the CacheUtil entry keyed by
 * that URL when there is one; otherwise it downloads the image and caches any non-null result. On
 * the main thread the result is wrapped with the constructor's tag and the URL in a Bundle and
 * handed to the listener. setOnCompleteListener stores the listener and returns this for chaining,
 * and the listener is read only when the task finishes.
 */
package com.ralviza.weme.http;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;

import com.elrelin.toolkit.extent.util.BitmapUtil;
import com.elrelin.toolkit.extent.util.CacheUtil;

public class ImageTask extends AsyncTask<String, Void, Bitmap> {
    private OnCompleteListener listener;
    private String url;
    private Object tag;

    public ImageTask() {}

    public ImageTask(Object tag) {
        this.tag = tag;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        if (listener != null) {
            listener.onComplete(new Bundle(tag, url, result));
        }
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        Bitmap result;
        // Only params[0] is read, and it is kept in url so onPostExecute can report it. A null
        // download is not cached, so a later task for the same URL downloads again.
        url = params[0];
        if (CacheUtil.containsKey(url)) {
            result = CacheUtil.getCache(url, Bitmap.class);
        } else {
            result = BitmapUtil.download(params[0], 7000);
            if (result != null) {
                CacheUtil.addCache(url, result);
            }
        }
        return result;
    }

    public ImageTask setOnCompleteListener(OnCompleteListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnCompleteListener {
        void onComplete(Bundle bundle);
    }

    public class Bundle {
        private Object tag;
        private String url;
        private Bitmap bitmap;

        public Bundle() {}

        public Bundle(Object tag, String url, Bitmap bitmap) {
            this.tag = tag;
            this.url = url;
            this.bitmap = bitmap;
        }

        public Object getTag() {
            return tag;
        }

        public String getUrl() {
            return url;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        /**
         * Stretches the bitmap to exactly width by height without keeping the aspect ratio:
         * scaling 200x100 to 100x100 uses factors 0.5 and 1.0. A null bitmap yields null.
         */
        public Bitmap getBitmap(int width, int height) {
            Bitmap scaled;

            if (bitmap == null) {
                scaled = bitmap;
            } else {
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();
                Matrix matrix = new Matrix();
                float scaleWidth = ((float) width) / w;
                float scaleHeight = ((float) height) / h;
                matrix.postScale(scaleWidth, scaleHeight);
                scaled = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
            }
            return scaled;
        }
    }
}
