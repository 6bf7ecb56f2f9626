/*
 * Reads text streams and seeds Universal Image Loader's caches with a bitmap the app already
 * holds. cacheImage stores the full bitmap in memory under a 640x640 key and writes it as a JPEG
 * into the disc cache. It then stores a square thumbnail, sized from the screen width, under its
 * own key, so later loads of the same URL at those sizes can come from cache. getCacheFile picks
 * where the JPEG goes.
 */
package me.elrenor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.nostra13.universalimageloader.cache.disc.DiscCacheAware;
import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.MemoryCacheUtil;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import me.elrenor.R;

public class MediaUtils {
    @SuppressWarnings("All")
    public static String readStream(InputStream is) throws IOException {
        // Uses the platform default charset, and the stream is not closed here, so the caller
        // keeps ownership of it.
        BufferedReader in = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        for (; ; ) {
            String rLine = in.readLine();
            if (rLine == null)
                break;
            // readLine strips line terminators and none are added back, so "a\nb" comes out as
            // "ab".
            sb.append(rLine);
        }
        return sb.toString();
    }

    public static void cacheImage(Context ctx, String imageUrl, Bitmap bitmap) {
        // The key pairs the URL with a fixed 640x640 size, so only requests for that size hit this
        // entry.
        String key = MemoryCacheUtil.generateKey(imageUrl, new ImageSize(640, 640));
        ImageLoader.getInstance().getMemoryCache().put(key, bitmap);
        saveBitmapToFile(ctx, imageUrl, bitmap, key);
        // Example: a 1080-pixel-wide screen with divider 3 gives 360, and the bitmap is scaled to
        // 360x360 whatever its aspect ratio.
        int reducedSize = Utils
                .getScreenWidthDivided(ctx, ctx.getResources().getInteger(R.integer.thumbnail_size_divider));
        Bitmap reducedBitmap = Bitmap.createScaledBitmap(bitmap, reducedSize, reducedSize, false);
        key = MemoryCacheUtil.generateKey(imageUrl, new ImageSize(reducedSize, reducedSize));
        ImageLoader.getInstance().getMemoryCache().put(key, reducedBitmap);
    }

    private static void saveBitmapToFile(Context context, String uri, Bitmap bitmap, String key) {
        File f = getCacheFile(context, uri);
        try {
            FileOutputStream out = new FileOutputStream(f);
            // JPEG at quality 85 drops any alpha channel.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
            out.close();
            // The disc cache entry is registered under the size-qualified key, while the file's
            // path came from the plain URL in getCacheFile.
            ImageLoader.getInstance().getDiscCache().put(key, f);
        } catch (IOException e) {
            // Write failures are only logged, and the memory cache entries put earlier stay in
            // place.
            Log.e(Utils.class.getName(), e.getMessage());
        }
    }

    // Falls back to the reserve disc cache when the main cache directory is unavailable
    private static File getCacheFile(Context ctx, String uri) {
        // The reserve cache is built on every call, though it is used only when the main cache's
        // directory can't be found or created.
        DiscCacheAware discCache = DefaultConfigurationFactory.createReserveDiscCache(StorageUtils.getCacheDirectory(ctx, false));
        File cacheFile = ImageLoader.getInstance().getDiscCache().get(uri);
        File existingParentDir = cacheFile.getParentFile();
        // The fallback happens when the main cache file has no parent, or its parent is missing
        // and can't be made. A failed mkdirs in the reserve branch is ignored.
        if (existingParentDir == null || (!existingParentDir.exists() && !existingParentDir.mkdirs())) {
            cacheFile = discCache.get(uri);
            File newDir = cacheFile.getParentFile();
            if (newDir != null && !newDir.exists())
                newDir.mkdirs();
        }
        return cacheFile;
    }
}
