/*
 * Runs one of two blocking lookups and always answers on the UI thread, through result.d with the
 * value or result.a with an error code and message. Kind 2 maps each download id to its
 * WorkManager status. Any other kind opens a video file, reads its duration, size and dimensions,
 * and writes its first frame as a JPEG thumbnail in the cache folder.
 */
package app.platform;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import androidx.work.WorkInfo;

import app.download.DownloadBridge;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Kind 1 (getVideoInfo): a is the activity, b the video's path. Kind 2 (statuses): a is the list of
 * download ids, b the bridge. Both answer the result on the UI thread.
 */
public final class LookupRunnable implements Runnable {
    public final Object a;
    public final Object b;
    public final p6.j_2 result;
    public final int kind;

    public LookupRunnable(Object a, Object b, p6.j_2 result, int kind) {
        this.a = a;
        this.b = b;
        this.result = result;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Any kind other than 2 takes the video branch below, not only kind 1.
        if (kind == 2) {
            DownloadBridge bridge = (DownloadBridge) b;
            Map<String, Object> statuses = new LinkedHashMap<>();
            try {
                for (Object id : (List) a) {
                    // Unknown ids have no work and are left out.
                    for (WorkInfo info : bridge.workManager.getWorkInfosForUniqueWork((String) id).get()) {
                        // Output data keys go in first, so state and progress then replace any
                        // output key with the same name.
                        Map<String, Object> status = new LinkedHashMap<>(info.getOutputData().getKeyValueMap());
                        status.put("state", info.getState().name());
                        // Progress falls back to 0 when the worker never set it, and is widened to
                        // double, e.g. 0.5f becomes 0.5.
                        status.put("progress", (double) info.getProgress().getFloat("progress", 0f));
                        // When one unique name has several WorkInfos, only the last one's status
                        // is kept.
                        statuses.put((String) id, status);
                    }
                }
                // The .get() above blocks this thread. The whole map is answered at once, in the
                // ids' order, because LinkedHashMap keeps insertion order.
                bridge.activity.runOnUiThread(() -> result.d(statuses));
            } catch (Exception e) {
                // One failing id fails the whole call with code STATUSES, and no partial map is
                // sent.
                bridge.activity.runOnUiThread(() -> result.a("STATUSES", e.getMessage(), null));
            }
            return;
        }
        Activity activity = (Activity) a;
        String path = (String) b;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            Map<String, Object> info = new LinkedHashMap<>();
            // extractMetadata gives a string or null. A missing value makes the parse throw, which
            // ends in the VIDEO_INFO error below.
            info.put("duration", Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
            info.put("size", new File(path).length());
            info.put("width", Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)));
            info.put("height", Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)));
            // La première image sert de miniature ; clearThumbnailCache vide ce dossier.
            File thumbnail = new File(activity.getCacheDir(), "thumbnails/" + new File(path).getName() + ".jpg");
            // Creates the thumbnails folder the first time, or again after it has been emptied.
            thumbnail.getParentFile().mkdirs();
            // The frame is taken at time 0 with the default option, which picks the closest sync
            // frame.
            Bitmap frame = retriever.getFrameAtTime(0);
            try (OutputStream out = new FileOutputStream(thumbnail)) {
                // JPEG quality is 85 of 100. Reading the same video again overwrites the same file
                // name.
                frame.compress(Bitmap.CompressFormat.JPEG, 85, out);
            }
            info.put("thumbnail", thumbnail.getAbsolutePath());
            activity.runOnUiThread(() -> result.d(info));
        } catch (Exception e) {
            // String.valueOf turns a null message into the text "null".
            activity.runOnUiThread(() -> result.a("VIDEO_INFO", String.valueOf(e.getMessage()), null));
        } finally {
            try {
                // Release runs after both success and failure. Its own exceptions are dropped so
                // they cannot replace the answer already posted.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
