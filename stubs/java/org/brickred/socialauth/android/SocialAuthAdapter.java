// Stand-in for SocialAuth for Android: org.brickred.socialauth.android.SocialAuthAdapter. Sign-in
// and upload are services of the social networks, so this plain stand-in answers them itself:
// authorize() signs in at once (DialogListener.onComplete from the main looper), and
// uploadImageAsync() takes the upload (the bitmap compressed to JPEG), keeps it where getUploads()
// reads it, and answers the listener from the main looper with the provider's id and HTTP status
// 200.
package org.brickred.socialauth.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SocialAuthAdapter {

    public static final String PROVIDER = "provider";

    public enum Provider {
        FACEBOOK("facebook"),
        TWITTER("twitter"),
        VK("vk");

        private final String id;

        Provider(String id) {
            this.id = id;
        }

        @Override
        public String toString() {
            return id;
        }
    }

    // Not part of the real API: one upload taken by uploadImageAsync.
    public static final class Upload {
        public final Provider provider;
        public final String message;
        public final String fileName;
        public final Bitmap bitmap;
        public final byte[] jpeg;

        Upload(Provider provider, String message, String fileName, Bitmap bitmap, byte[] jpeg) {
            this.provider = provider;
            this.message = message;
            this.fileName = fileName;
            this.bitmap = bitmap;
            this.jpeg = jpeg;
        }
    }

    private static final List<Upload> uploads = new ArrayList<>();

    private final DialogListener dialogListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Provider currentProvider;

    public SocialAuthAdapter(DialogListener listener) {
        this.dialogListener = listener;
    }

    // The stand-in shows no sign-in dialog, so there is no title to show or hide.
    public void setTitleVisible(boolean visible) {
    }

    public void authorize(Context context, final Provider provider) {
        currentProvider = provider;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Bundle values = new Bundle();
                values.putString(PROVIDER, provider.toString());
                dialogListener.onComplete(values);
            }
        });
    }

    public void uploadImageAsync(String message, String fileName, Bitmap bitmap, int quality,
            final SocialAuthListener<Integer> listener) {
        // Uploads go to the provider signed in last.
        final Provider provider = currentProvider;
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, jpeg);
        synchronized (uploads) {
            uploads.add(new Upload(provider, message, fileName, bitmap, jpeg.toByteArray()));
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onExecute(provider.toString(), 200);
            }
        });
    }

    // Not part of the real API: every upload taken in this process, oldest first.
    public static List<Upload> getUploads() {
        synchronized (uploads) {
            return Collections.unmodifiableList(new ArrayList<>(uploads));
        }
    }
}
