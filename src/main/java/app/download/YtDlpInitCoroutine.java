/*
 * Prepares YoutubeDL for a DownloadWorker as a two-argument suspend lambda. invoke builds a copy
 * with create and runs invokeSuspend on it with Unit, on the caller's thread. The probe's answer
 * goes into the static YtDlpManager.ffmpegAvailable, so it is shared across workers in the
 * process.
 */
package app.download;

import android.content.Context;
import android.util.Log;

import kotlin.Unit;

import dev.talvotro.snapkeep.downloads.DownloadWorker;

import kotlin.coroutines.Continuation;

import kotlin.ResultKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.ByteStreamsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Map;

import static kotlin.io.ConstantsKt.DEFAULT_BUFFER_SIZE;

/**
 * Stage 0 only initializes the manager. Other stages also probe ffmpeg and return whether it ran.
 * Copies made in create keep their stage.
 */
public final class YtDlpInitCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final int stage;
    public final DownloadWorker worker;

    public YtDlpInitCoroutine(DownloadWorker worker, Continuation continuation, int stage) {
        super(2, continuation);
        this.stage = stage;
        this.worker = worker;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        switch (this.stage) {
            case 0:
                // Stage 0 discards invokeSuspend's result and always yields Unit; other stages
                // return the probe's Boolean.
                ((YtDlpInitCoroutine) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
                return Unit.INSTANCE;
            default:
                return ((YtDlpInitCoroutine) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override
    public final Continuation create(Object scope, Continuation continuation) {
        // Any stage other than 0 becomes 1 in the copy, so every nonzero stage runs the probe.
        switch (this.stage) {
            case 0:
                return new YtDlpInitCoroutine(this.worker, continuation, 0);
            default:
                return new YtDlpInitCoroutine(this.worker, continuation, 1);
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        switch (this.stage) {
            case 0:
                ResultKt.throwOnFailure(result);
                Context applicationContext = this.worker.getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
                YtDlpManager.INSTANCE.initialize(applicationContext);
                return Unit.INSTANCE;
            default:
                ResultKt.throwOnFailure(result);
                return probeFfmpeg();
        }
    }

    // Vérifie une seule fois que le binaire ffmpeg embarqué s'exécute, puis garde le résultat en cache.
    private Object probeFfmpeg() {
        Context applicationContext = this.worker.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
        boolean available;
        // Null means not probed yet. A cached false is returned as well, so a failed probe is not
        // repeated in this process.
        Boolean cached = YtDlpManager.ffmpegAvailable;
        if (cached != null) {
            return cached;
        }
        // The manager is initialized first, so the probe runs after the same setup that stage 0
        // performs.
        YtDlpManager.INSTANCE.initialize(applicationContext);
        Context appContext = applicationContext.getApplicationContext();
        // The python/usr/lib and ffmpeg/usr/lib subfolders of this directory form the child
        // process's library search path.
        File packages = new File(appContext.getNoBackupFilesDir(), "youtubedl-android/packages");
        try {
            // ffmpeg is the libffmpeg.so file in the app's native library directory, started
            // directly as an executable.
            String absolutePath = new File(appContext.getApplicationInfo().nativeLibraryDir, "libffmpeg.so").getAbsolutePath();
            // Merging stderr into stdout lets one reader drain all output, so the child cannot
            // stall on an unread error pipe.
            ProcessBuilder processBuilder = new ProcessBuilder(absolutePath, "-version").redirectErrorStream(true);
            Map environment = processBuilder.environment();
            Intrinsics.checkNotNullExpressionValue(environment, "environment(...)");
            // The two paths are joined with a colon, e.g.
            // <dir>/python/usr/lib:<dir>/ffmpeg/usr/lib, and set only in the child's environment
            // copy.
            environment.put("LD_LIBRARY_PATH", packages.getAbsolutePath() + "/python/usr/lib:" + packages.getAbsolutePath() + "/ffmpeg/usr/lib");
            Process process = processBuilder.start();
            InputStream inputStream = process.getInputStream();
            Intrinsics.checkNotNullExpressionValue(inputStream, "getInputStream(...)");
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(Math.max(DEFAULT_BUFFER_SIZE, inputStream.available()));
            // The output is read to end of stream before waitFor, so the child is not left blocked
            // on a full pipe.
            ByteStreamsKt.copyTo(inputStream, byteArrayOutputStream, DEFAULT_BUFFER_SIZE);
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            Intrinsics.checkNotNullExpressionValue(byteArray, "toByteArray(...)");
            // Exit code 0 means available. Any other code, or an exception from start, reading or
            // waitFor, means unavailable.
            available = process.waitFor() == 0;
        } catch (Exception unused) {
            available = false;
        }
        if (!available) {
            Log.w("SnapKeepYtDlp", "ffmpeg indisponible : téléchargement en fichier unique");
        }
        // Both outcomes are cached, so later probes return false just as they return true.
        YtDlpManager.ffmpegAvailable = available;
        return Boolean.valueOf(available);
    }
}
