package com.elvavex.guilds.navigation.images;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a picked image (a content or file Uri) into a file the app owns, for uploading.
 */
public class ImageFileUtils {

    /**
     * A new file in the cache dir, or null when the image cannot be read.
     */
    public static File copyToFile(Activity activity, Uri uri) {
        File file = new File(activity.getCacheDir(), "upload_" + System.currentTimeMillis() + ".jpg");
        return copy(activity, uri, file) ? file : null;
    }

    public static boolean copy(Context context, Uri uri, File target) {
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; )
                out.write(buffer, 0, n);
            in.close();
            out.close();
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }
}
