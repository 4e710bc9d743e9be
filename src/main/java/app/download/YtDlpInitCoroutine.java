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

import kotlinx.coroutines.CoroutineScope;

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
    public final Object invoke(Object obj, Object obj2) {
        int i = this.stage;
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        Continuation continuation = (Continuation) obj2;
        switch (i) {
            case 0:
                // Stage 0 discards invokeSuspend's result and always yields Unit; other stages return the
                // probe's Boolean.
                YtDlpInitCoroutine initCoroutine = (YtDlpInitCoroutine) create(coroutineScope, continuation);
                Unit unit = Unit.INSTANCE;
                initCoroutine.invokeSuspend(unit);
                return unit;
            default:
                return ((YtDlpInitCoroutine) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        switch (this.stage) {
            case 0:
                return new YtDlpInitCoroutine(this.worker, continuation, 0);
            default:
                return new YtDlpInitCoroutine(this.worker, continuation, 1);
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        switch (this.stage) {
            case 0:
                ResultKt.throwOnFailure(obj);
                YtDlpManager ytDlpManager = YtDlpManager.INSTANCE;
                Context applicationContext = this.worker.getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
                ytDlpManager.initialize(applicationContext);
                return Unit.INSTANCE;
            default:
                ResultKt.throwOnFailure(obj);
                return invoke();
        }
    }

    // Vérifie une seule fois que le binaire ffmpeg embarqué s'exécute, puis garde le résultat en cache.
    private Object invoke() {
        YtDlpManager ytDlpManager = YtDlpManager.INSTANCE;
        Context applicationContext = this.worker.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
        boolean booleanValue;
        Boolean bool = YtDlpManager.updateFlag;
        // A cached result, true or false, returns at once without initializing or starting a
        // process, so a failed probe is never retried.
        if (bool != null) {
            return Boolean.valueOf(bool.booleanValue());
        }
        ytDlpManager.initialize(applicationContext);
        Context applicationContext2 = applicationContext.getApplicationContext();
        File file = new File(applicationContext2.getNoBackupFilesDir(), "youtubedl-android/packages");
        try {
            String absolutePath = new File(applicationContext2.getApplicationInfo().nativeLibraryDir, "libffmpeg.so").getAbsolutePath();
            ProcessBuilder processBuilder = new ProcessBuilder(absolutePath, "-version").redirectErrorStream(true);
            Map mapEnvironment = processBuilder.environment();
            Intrinsics.checkNotNullExpressionValue(mapEnvironment, "environment(...)");
            // The binary loads shared libraries from the extracted packages, so both lib
            // directories under the no-backup files dir go on the loader path.
            mapEnvironment.put("LD_LIBRARY_PATH", file.getAbsolutePath() + "/python/usr/lib:" + file.getAbsolutePath() + "/ffmpeg/usr/lib");
            Process processStart = processBuilder.start();
            InputStream inputStream = processStart.getInputStream();
            Intrinsics.checkNotNullExpressionValue(inputStream, "getInputStream(...)");
            // Output is drained to the end before waitFor, so a full pipe cannot block the child;
            // stderr is merged for the same reason. The bytes are otherwise unused.
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(Math.max(DEFAULT_BUFFER_SIZE, inputStream.available()));
            ByteStreamsKt.copyTo(inputStream, byteArrayOutputStream, DEFAULT_BUFFER_SIZE);
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            Intrinsics.checkNotNullExpressionValue(byteArray, "toByteArray(...)");
            // Only exit code 0 counts as available. Any exception, including interruption, counts
            // as unavailable.
            booleanValue = processStart.waitFor() == 0;
        } catch (Exception unused) {
            booleanValue = false;
        }
        if (!booleanValue) {
            Log.w("SnapKeepYtDlp", "ffmpeg indisponible : téléchargement en fichier unique");
        }
        // Cached even when false, so later calls skip the probe.
        YtDlpManager.updateFlag = booleanValue;
        return Boolean.valueOf(booleanValue);
    }
}
