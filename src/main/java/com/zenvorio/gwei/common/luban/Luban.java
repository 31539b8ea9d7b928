/*
 * with() starts a builder, load() adds one lazily opened file per call, and ignoreBy() sets the
 * size threshold. get() then runs compress on each file in order and closes each file's stream
 * afterwards. compress reads the picture twice: first only its size, then the pixels at the chosen
 * sample size. It writes a new JPEG at quality 80. The input files are never changed, and the
 * outputs are new files.
 */
package com.zenvorio.gwei.common.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Image compression before upload or sharing: each picture larger than the ignore size is scaled down by
 * a power of two until its longer side is at most {@link #MAX_SIDE} pixels and written as JPEG into the
 * app's cache ({@link #getCacheDir}). {@link #get()} blocks: call it off the main thread.
 */
public class Luban {

    private static final int MAX_SIDE = 2560;
    private static final int QUALITY = 80;

    private final Context context;
    private final List<InputStreamProvider> providers = new ArrayList<>();
    /**
     * In KB. It is zero by default, so by default only empty files are skipped.
     */
    private int ignoreSize;

    private Luban(Context context) {
        this.context = context;
    }

    public static Luban with(Context context) {
        return new Luban(context);
    }

    public static File getCacheDir(Context context) {
        return new File(context.getCacheDir(), "luban");
    }

    /**
     * Pictures of at most this many KB are left as they are.
     */
    public Luban ignoreBy(int size) {
        ignoreSize = size;
        return this;
    }

    public Luban load(File file) {
        providers.add(new InputStreamProvider() {
            private InputStream stream;

            @Override
            public InputStream open() throws IOException {
                // Closes any earlier stream first, because compress opens the file once for its
                // size and again for its pixels.
                close();
                stream = new FileInputStream(file);
                return stream;
            }

            @Override
            public void close() {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException ignored) {
                    }
                    stream = null;
                }
            }

            @Override
            public String getPath() {
                return file.getAbsolutePath();
            }
        });
        return this;
    }

    /**
     * The compressed copies, in the order loaded; a picture that is left as it is, or cannot be read, has
     * none.
     */
    public List<File> get() throws IOException {
        List<File> results = new ArrayList<>();
        for (InputStreamProvider provider : providers) {
            try {
                File file = compress(provider);
                if (file != null) {
                    results.add(file);
                }
            } finally {
                // Closed even when compress returns early or throws.
                provider.close();
            }
        }
        return results;
    }

    private File compress(InputStreamProvider provider) throws IOException {
        // For example, ignoreBy(100) leaves a file of 102400 bytes alone and compresses one of
        // 102401 bytes.
        if (new File(provider.getPath()).length() <= ignoreSize * 1024L) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(provider.open(), null, options);
        // A file that cannot be decoded as a picture reports no size and is skipped.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Doubles the sample size until the longer side fits. For example, 6000x4000 tries 1
        // (6000), then 2 (3000), then 4 (1500), and stops at 4.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeStream(provider.open(), null, options);
        if (bitmap == null) {
            return null;
        }
        File dir = getCacheDir(context);
        dir.mkdirs();
        // Named by System.nanoTime so that two outputs from one call do not share a name.
        File out = new File(dir, System.nanoTime() + ".jpg");
        try (OutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream);
        } finally {
            // The bitmap is freed whether or not writing succeeds.
            bitmap.recycle();
        }
        return out;
    }
}
