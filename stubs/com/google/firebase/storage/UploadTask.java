// Stand-in for Firebase Storage's UploadTask: the upload of a Uri's content. It runs on the main looper (as the
// service answers later): copies the content into the store's file, tells progress listeners once (when all is
// copied), then completes; a content that cannot be read fails the task.
package com.google.firebase.storage;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class UploadTask extends StorageTask<UploadTask.TaskSnapshot> {

    UploadTask(Context context, Uri uri, File target) {
        new Handler(Looper.getMainLooper()).post(() -> upload(context, uri, target));
    }

    private void upload(Context context, Uri uri, File target) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                throw new FileNotFoundException("Cannot read " + uri);
            }
            target.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
        } catch (Exception e) {
            source.setException(e);
            return;
        }
        TaskSnapshot snapshot = new TaskSnapshot();
        notifyProgress(snapshot);
        source.setResult(snapshot);
    }

    public static class TaskSnapshot {
    }
}
