package app.download;

import com.yausername.youtubedl_android.mapper.VideoInfo;

import dev.talvotro.snapkeep.downloads.DownloadWorker;

import h7.c_2;

import java.io.File;

public final class DownloadStep extends c_2 {
    public File outputFile;
    public final DownloadWorker worker;
    public String format;
    public int suspendFlags;
    public String outputName;
    public String url;
    public VideoInfo videoInfo;
    public Object result;

    public DownloadStep(DownloadWorker worker, c_2 c_2Var) {
        super(c_2Var);
        this.worker = worker;
    }

    @Override
    public final Object o(Object obj) {
        this.result = obj;
        // Stores the resumed value, then sets the top bit of suspendFlags before re-entering
        // doWork with this same frame. The bit stays set on later resumes.
        this.suspendFlags |= Integer.MIN_VALUE;
        return this.worker.doWork(this);
    }
}
