/*
 * Provides file and media helpers for captured images. createOutputFile and saveBitmap write JPEGs
 * into an app folder under the public Pictures directory. readFully buffers a stream into memory.
 * isImage accepts only JPEG and PNG, based on either the file extension or the content resolver's
 * type. readExifOrientation reads the EXIF orientation tag, and orientationToDegrees turns that
 * value into a rotation for use with a bitmap rotation.
 */
package com.belnevan.android.commons.utils;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.drew.imaging.ImageMetadataReader;
import com.drew.imaging.ImageProcessingException;
import com.drew.metadata.MetadataException;
import com.drew.metadata.exif.ExifIFD0Directory;
import com.belnevan.android.commons.utils.intf.Function;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public final class MediaUtils {
    /**
     * These are the only MIME types isImage accepts.
     */
    private final static List<String> IMAGE_MIME_TYPES = Arrays.asList("image/jpeg", "image/png");

    /**
     * Returns only a path. The file itself is not created here.
     */
    public static File createOutputFile() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "com.belnevan.android.commons");

        // Create the storage directory if it does not exist
        if (!dir.exists()) {
            // Returns null when the folder cannot be made, which saveBitmap treats as failure.
            if (!dir.mkdirs()) {
                Log.d("com.belnevan.android.commons", "failed to create directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmssSSS").format(new Date());
        // The timestamp goes down to milliseconds, so only calls within the same millisecond
        // produce the same name.
        return new File(dir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
    }

    /**
     * Writes the bitmap as JPEG at quality 100. Returns null if the folder cannot be made or the
     * file cannot be opened.
     */
    public static File saveBitmap(Bitmap bitmap) {
        File file = createOutputFile();
        if (file == null) {
            return null;
        }
        FileOutputStream fos = null;
        try {
            // Opening the stream creates the file, or truncates one with the same name.
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            return file;
        } catch (FileNotFoundException e) {
            Log.e(MediaUtils.class.getName(), e.getMessage());
            return null;
        } finally {
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
                Log.e(MediaUtils.class.getName(), e.getMessage());
            }
        }
    }

    /**
     * Copies in chunks of up to 1024 bytes until read returns -1. The stream is not closed here,
     * so the caller still owns it.
     */
    public static byte[] readFully(InputStream in) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            baos.write(buffer, 0, read);
        }
        return baos.toByteArray();
    }

    /**
     * The extension lookup runs first, and "jpg" maps to image/jpeg. A match from either the
     * extension or the resolver's type is enough.
     */
    public static boolean isImage(ContentResolver contentResolver, Uri uri) {
        String mimeType = null;
        String fileExtension = Utils.getFileExtension(uri);
        if (fileExtension != null) {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
        }
        // contentResolver.getType can return null, which the list never contains, so that case
        // yields false.
        return IMAGE_MIME_TYPES.contains(mimeType) || IMAGE_MIME_TYPES.contains(contentResolver.getType(uri));
    }

    /**
     * Returns the raw orientation value, or -1 when there is no IFD0 directory, no orientation
     * tag, or a read error. The stream from the getter is not closed here.
     */
    public static int readExifOrientation(Function<BufferedInputStream> bufferedInputStreamGetter) {
        try {
            ExifIFD0Directory exifIFD0Directory = ImageMetadataReader.readMetadata(bufferedInputStreamGetter.get(), false).getDirectory(ExifIFD0Directory.class);
            // 274 is the EXIF orientation tag
            if(exifIFD0Directory != null && exifIFD0Directory.containsTag(ExifIFD0Directory.TAG_ORIENTATION)) {
                return exifIFD0Directory.getInt(ExifIFD0Directory.TAG_ORIENTATION);
            }
        } catch (ImageProcessingException | MetadataException | IOException e) {
            Log.e(MediaUtils.class.getName(), e.toString());
        }
        return -1;
    }

    /**
     * Maps only the three pure rotation values. Every other value, including ORIENTATION_NORMAL
     * and the -1 from readExifOrientation, gives -1, so 0 is never returned.
     */
    public static int orientationToDegrees(int orientation) {
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
        }
        return -1;
    }
}
