/*
 * Keeps DownloadWorker.doWork state, such as url, format, output name, output file and fetched
 * VideoInfo, between suspensions. On resume, invokeSuspend stores the resumed value, marks
 * suspendFlags and calls doWork again with this same object.
 */
package app.download;

import com.yausername.youtubedl_android.mapper.VideoInfo;

import dev.talvotro.snapkeep.downloads.DownloadWorker;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import java.io.File;

public final class DownloadStep extends ContinuationImpl {
    public File outputFile;
    public final DownloadWorker worker;
    public String format;
    public int suspendFlags;
    public String outputName;
    public String url;
    public VideoInfo videoInfo;
    public Object result;

    public DownloadStep(DownloadWorker worker, ContinuationImpl continuation) {
        super(continuation);
        this.worker = worker;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // ORing in Integer.MIN_VALUE sets only the sign bit and leaves the other bits unchanged.
        this.suspendFlags |= Integer.MIN_VALUE;
        return this.worker.doWork(this);
    }
}
