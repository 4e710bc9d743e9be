/*
 * Routes callbacks from many interfaces through one class: the kind chosen at construction selects
 * a branch inside a() and accept(), and O() splits on kind 11 versus every other kind, while the
 * remaining methods each cast target to one fixed type. For kind 11, O() serves named calls for
 * the main activity: it queries and launches installed apps, opens URLs, shares files through a
 * FileProvider and hands slower lookups to the activity's executor. For other kinds, O() serves
 * download calls, scheduling or cancelling WorkManager jobs whose unique name is the download id.
 * The remaining methods forward events to listeners, pick formats and tracks, insert content from
 * an input method, map frame times and create a database open helper. Callers must pair kind and
 * target with the interface method they invoke, or the casts throw ClassCastException.
 */
package app.platform;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;
import androidx.core.view.ContentInfoCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelper;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.OutOfQuotaPolicy;
import androidx.work.WorkManager;

import app.download.DownloadBridge;
import app.download.VersionCheckRunnable;

import dev.talvotro.snapkeep.MainActivity;
import dev.talvotro.snapkeep.downloads.DownloadWorker;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import kotlin.collections.CollectionsKt;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Several small callbacks and listeners in one class: {@link #kind} picks the behaviour of an
 * instance and {@link #target} holds the object that behaviour works on.
 */
public final class DispatchHandler
        implements x0.g_2, q6.n_2, z1.g_2, y0.p_2, k1.x_2, SupportSQLiteOpenHelper.Factory, q6.c_2, u1.m_2, x0.c_2 {
    /** The object the selected behaviour works on. */
    public final Object target;
    /** Which behaviour this instance has. */
    public final int kind;

    /**
     * collector is not stored; kind must match the type that the chosen branch of a() or accept()
     * casts target to.
     */
    public DispatchHandler(c1.a_2 collector, Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Fixes kind at 10, which a() has no case for, so a() falls to its default and changes
     * nothing; value is not kept.
     */
    public DispatchHandler(c1.a_2 collector, Object target, long value) {
        this.kind = 10;
        this.target = target;
    }

    /**
     * Fixes kind at 9, so a() copies the a field of this o1.g_2 into the listener state's v field;
     * loadEvent, error and canceled are not kept.
     */
    public DispatchHandler(c1.a_2 collector, r1.t_2 loadEvent, o1.g_2 target, IOException error, boolean canceled) {
        this.kind = 9;
        this.target = target;
    }

    public DispatchHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /** Handles method-channel calls for the activity (kind 11) or for the download bridge. */
    @Override
    public void O(m3.b_2 call, p6.j_2 result) {
        // Kind 11 treats target as the activity; any other kind casts it to DownloadBridge, so a
        // wrong pairing fails at that cast.
        if (kind == 11) {
            var activity = (MainActivity) target;
            // Fallback for the list arguments, so a missing "packages" or "paths" behaves like an
            // empty list.
            List empty = CollectionsKt.emptyList();
            switch ((String) call.l) {
                case "installedPackages" -> {
                    List requested = (List) call.h("packages");
                    List names = requested != null ? requested : empty;
                    ArrayList installed = new ArrayList<>();
                    // Keeps request order and repeats duplicates; for ["a", "b", "a"] with only
                    // "a" installed the reply is ["a", "a"].
                    for (Object name : names) {
                        String packageName = (String) name;
                        try {
                            // API 33 and later take the PackageInfoFlags overload, older releases
                            // the int-flag one; either way an unknown name throws
                            // NameNotFoundException and is skipped.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                activity.getPackageManager().getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(0));
                            } else {
                                activity.getPackageManager().getPackageInfo(packageName, 0);
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            continue;
                        }
                        installed.add(name);
                    }
                    result.d(installed);
                }
                case "openApp" -> {
                    boolean opened = false;
                    String packageName = (String) call.h("packageName");
                    if (packageName != null) {
                        // A null launch intent (not installed, or no launcher entry) leaves opened
                        // false rather than starting anything.
                        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(packageName);
                        if (launch != null) {
                            activity.startActivity(launch);
                            opened = true;
                        }
                    }
                    result.d(opened);
                }
                case "openUrl" -> {
                    boolean opened = false;
                    String url = (String) call.h("url");
                    if (url != null) {
                        try {
                            // Any exception from building or starting the VIEW intent, such as no
                            // app handling the URL, is swallowed here.
                            activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                            opened = true;
                        } catch (Exception e) {
                            // reported to the caller as false
                        }
                    }
                    result.d(opened);
                }
                // result goes to ReplyRunnable with code 1, so the reply comes from that runnable
                // on the activity's executor, not from this thread.
                case "clearThumbnailCache" -> activity.executor.execute(new ReplyRunnable(1, activity, result));
                case "externalStorageRoot" -> {
                    File root = Environment.getExternalStorageDirectory();
                    // A null storage directory passes null on instead of a path.
                    result.d(root != null ? root.getAbsolutePath() : null);
                }
                case "shareToPackage" -> {
                    boolean shared = false;
                    List requested = (List) call.h("paths");
                    List paths = requested != null ? requested : empty;
                    String packageName = (String) call.h("packageName");
                    // Sharing needs a launchable target package and at least one path; the
                    // non-empty check also guards uris.get(0) below.
                    if (packageName != null && activity.getPackageManager().getLaunchIntentForPackage(packageName) != null
                            && !paths.isEmpty()) {
                        // The authority is the app's package name plus ".fileprovider";
                        // getUriForFile throws IllegalArgumentException for a path outside the
                        // provider's configured roots, and nothing here catches it.
                        String authority = activity.getApplicationContext().getPackageName() + ".fileprovider";
                        ArrayList collected = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(paths, 10));
                        for (Object path : paths) {
                            collected.add(FileProvider.getUriForFile(activity, authority, new File((String) path)));
                        }
                        ArrayList uris = new ArrayList<>(collected);
                        ArrayList mimeTypes = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(paths, 10));
                        for (Object path : paths) {
                            // The extension comes from the file's URI string; with no extension it
                            // is empty, the lookup returns null and the wildcard is used.
                            String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File((String) path))
                                    .toString());
                            MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
                            String mimeType = mimeTypeMap.getMimeTypeFromExtension(extension.toLowerCase(Locale.ROOT));
                            mimeTypes.add(mimeType != null ? mimeType : "*/*");
                        }
                        // one shared type when all files agree, else the wildcard
                        List distinctTypes = CollectionsKt.toList(new LinkedHashSet<>(mimeTypes));
                        String single = (String) (distinctTypes.size() == 1 ? distinctTypes.get(0) : null);
                        String type = single != null ? single : "*/*";
                        Intent intent;
                        // One file goes out as SEND with a single STREAM extra, several as
                        // SEND_MULTIPLE with the list.
                        if (uris.size() == 1) {
                            intent = new Intent("android.intent.action.SEND")
                                    .putExtra("android.intent.extra.STREAM", (Parcelable) uris.get(0));
                        } else {
                            intent = new Intent("android.intent.action.SEND_MULTIPLE")
                                    .putParcelableArrayListExtra("android.intent.extra.STREAM", uris);
                        }
                        intent.setType(type);
                        intent.setPackage(packageName);
                        // Every URI is also placed in ClipData, first as the raw URI and the rest
                        // after drop(1), because the read-grant flag below applies to URIs in the
                        // clip data.
                        ClipData clip = ClipData.newRawUri(null, (Uri) uris.get(0));
                        for (Object uri : CollectionsKt.drop(uris, 1)) {
                            clip.addItem(new ClipData.Item((Uri) uri));
                        }
                        intent.setClipData(clip);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        activity.startActivity(intent);
                        // shared turns true only after startActivity returns; an exception from it
                        // leaves this method without any reply.
                        shared = true;
                    }
                    result.d(shared);
                }
                case "getVideoInfo" -> {
                    String videoPath = (String) call.h("videoPath");
                    // A missing path is reported with code "ARGUMENT", and the return keeps the
                    // lookup from starting.
                    if (videoPath == null) {
                        result.a("ARGUMENT", "videoPath is null", null);
                        return;
                    }
                    activity.executor.execute(new LookupRunnable(activity, videoPath, result, 1));
                }
                default -> result.b();
            }
        } else {
            var bridge = (DownloadBridge) target;
            switch ((String) call.l) {
                case "enqueue" -> {
                    // requireNonNull throws NullPointerException when "id" is absent; the id
                    // becomes both input data and the unique work name.
                    String id = (String) Objects.requireNonNull(call.h("id"));
                    OneTimeWorkRequest.Builder request = new OneTimeWorkRequest.Builder(DownloadWorker.class);
                    LinkedHashMap input = new LinkedHashMap<>();
                    input.put("id", id);
                    // url and folder are passed on as given, null included.
                    input.put("url", (String) call.h("url"));
                    input.put("folder", (String) call.h("folder"));
                    Data inputData = new Data.Builder().putAll(input).build();
                    request.setInputData(inputData);
                    // The job is expedited; once the expedited quota is used up it runs as
                    // ordinary work instead of failing.
                    OutOfQuotaPolicy policy = OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST;
                    request.setExpedited(policy);
                    request.addTag("snapkeep-download");
                    OneTimeWorkRequest work = request.build();
                    WorkManager workManager = bridge.workManager;
                    // REPLACE makes a second enqueue with the same id cancel the pending or
                    // running job and start the new one.
                    ExistingWorkPolicy existing = ExistingWorkPolicy.REPLACE;
                    List works = List.of(work);
                    workManager.enqueueUniqueWork(id, existing, works);
                    result.d(null);
                }
                case "cancel" -> {
                    WorkManager workManager = bridge.workManager;
                    String id = (String) Objects.requireNonNull(call.h("id"));
                    // Cancels by the same id that enqueue used as the unique work name.
                    workManager.cancelUniqueWork(id);
                    result.d(null);
                }
                case "takeSharedText" -> {
                    // Replies with the stored text and then clears it, so a second call replies
                    // null until new text is stored.
                    result.d(bridge.sharedText);
                    bridge.sharedText = null;
                }
                // Both version calls go to VersionCheckRunnable on the bridge executor, code 1
                // here and code 0 for "ytDlpVersion".
                case "updateYtDlp" -> bridge.executor.execute(new VersionCheckRunnable(bridge, result, 1));
                case "statuses" -> {
                    List ids = (List) call.h("ids");
                    // A missing "ids" argument becomes an empty list before LookupRunnable (code
                    // 2) runs.
                    List requested = ids == null ? CollectionsKt.emptyList() : ids;
                    bridge.executor.execute(new LookupRunnable(requested, bridge, result, 2));
                }
                case "ytDlpVersion" -> bridge.executor.execute(new VersionCheckRunnable(bridge, result, 0));
                default -> result.b();
            }
        }
    }

    @Override
    public void a(Object p) {
        // Kinds 0 to 5 call one listener method each with target; kind 6 and any unlisted kind
        // fall to the default.
        switch (kind) {
            case 0 -> ((u0.h0_2) p).s((u0.z_2) target);
            case 1 -> ((u0.h0_2) p).B((u0.c_2) target);
            case 2 -> ((u0.h0_2) p).f((w0.c_2) target);
            // Kind 3 passes the K field of target's a field, not target itself.
            case 3 -> ((u0.h0_2) p).s(((g0_2) target).a.K);
            case 4 -> ((u0.h0_2) p).o((u0.b0_2) target);
            case 5 -> ((u0.h0_2) p).n((List) target);
            case 7 -> ((c1.l_2) p).n = (u0.e0_2) target;
            case 8 -> {
                var pan = (i_2) target;
                c1.l_2 state = (c1.l_2) p;
                // Adds rather than assigns: with x at 3 and pan.g at 2, x becomes 5.
                state.x += pan.g;
                state.y += pan.e;
            }
            case 9 -> {
                var loadData = (o1.g_2) target;
                c1.l_2 state = (c1.l_2) p;
                state.v = loadData.a;
            }
            default -> {
                // the remaining kinds leave the listener untouched
            }
        }
    }

    @Override
    public void accept(Object p) {
        switch (kind) {
            // The sample is always appended to output.c, but reaches output.b only when output.j
            // equals -9223372036854775807 or the cue start is at or after output.j; with j = 1000,
            // a start of 500 is stored only, a start of 1500 is stored and passed on.
            case 26 -> {
                var output = (w2.h_2) target;
                w2.a_2 cueGroup = (w2.a_2) p;
                long startTimeUs = cueGroup.b;
                byte[] encoded = u2.i_2.q(cueGroup.c, cueGroup.a);
                w2.g_2 sample = new w2.g_2(startTimeUs, encoded);
                output.c.add(sample);
                long outputStartTimeUs = output.j;
                if (outputStartTimeUs == -9223372036854775807L || cueGroup.b >= outputStartTimeUs) {
                    output.b(sample);
                }
            }
            // Every kind but 26 hands the cue group to target as a t5.d0_2.
            default -> ((t5.d0_2) target).a((w2.a_2) p);
        }
    }

    @Override
    public void b(long timeUs, x0.p_2 seiBuffer) {
        // Hands the time and buffer to z1.b_2.f together with the array held in target's m field.
        z1.b_2.f(timeUs, seiBuffer, (z1.d0_2[]) ((androidx.lifecycle.m0_2) target).m);
    }

    @Override
    public int c(Object p) {
        var format = (u0.m_2) target;
        k1.o_2 candidate = (k1.o_2) p;
        String mimeType = candidate.b;
        // A candidate whose mime type matches neither format.n nor k1.y_2.b(format) scores 0
        // before candidate.c is consulted.
        if (!mimeType.equals(format.n) && !mimeType.equals(k1.y_2.b(format))) {
            return 0;
        }
        if (candidate.c(format, false)) {
            return 1;
        }
        return 0;
    }

    @Override
    public t5.x0_2 d(int trackGroupIndex, u0.p0_2 trackGroup, int[] formatSupport) {
        var parameters = (u1.j_2) target;
        t5.d0_2 builder = t5.g0_2.i();
        // One entry per track, index i from 0 to trackGroup.a - 1; formatSupport needs at least
        // trackGroup.a entries or indexing throws.
        for (int i = 0; i < trackGroup.a; i++) {
            builder.a(new u1.g_2(trackGroupIndex, trackGroup, i, parameters, formatSupport[i]));
        }
        return builder.f();
    }

    public boolean e(androidx.lifecycle.c0_2 inputContent, int flags, Bundle opts) {
        var view = (h.r_2) target;
        int sdk = Build.VERSION.SDK_INT;
        // the read-grant flag asks for a read grant on the content before it is inserted
        if (sdk >= Build.VERSION_CODES.N_MR1 && (flags & InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
            try {
                ((h0.h_2) inputContent.l).i();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                return false;
            }
            Parcelable parcelable = (Parcelable) ((h0.h_2) inputContent.l).f();
            // A null opts gets a new bundle; otherwise a copy is made so the caller's bundle is
            // not changed by the added entry.
            if (opts == null) {
                opts = new Bundle();
            } else {
                opts = new Bundle(opts);
            }
            opts.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", parcelable);
        }
        h0.h_2 content = (h0.h_2) inputContent.l;
        // The clip pairs content.c() with one item built from content.g().
        ClipData clip = new ClipData(content.c(), new ClipData.Item(content.g()));
        f0.c_2 builder;
        // API 31 and later use one builder, older releases a legacy one. Both are given the same
        // source, the input method.
        if (sdk >= Build.VERSION_CODES.S) {
            builder = new androidx.lifecycle.c0_2(clip, ContentInfoCompat.SOURCE_INPUT_METHOD);
        } else {
            f0.d_2 legacy = new f0.d_2();
            builder = legacy;
            legacy.l = clip;
            legacy.m = ContentInfoCompat.SOURCE_INPUT_METHOD;
        }
        builder.z(content.j());
        builder.setExtras(opts);
        // Returns true only when f0.h0_2.f returns null for the built content.
        return f0.h0_2.f(view, builder.build()) == null;
    }

    @Override
    public void f(Object p) {
        // target here is another DispatchHandler, whose own target is the d0.f_2 that receives the
        // answer.
        var fromResponse = (d0.f_2) ((DispatchHandler) target).target;
        boolean isHandled = false;
        if (p != null) {
            try {
                // getBoolean throws JSONException if "handled" is missing or not a boolean; that
                // is logged and the answer stays false.
                isHandled = ((JSONObject) p).getBoolean("handled");
            } catch (JSONException e) {
                Log.e("KeyEventChannel", "Unable to unpack JSON message: " + e);
            }
        }


        // Called once for every message, with false for a null message or a failed parse.
        fromResponse.e(isHandled);
    }

    @Override
    public long i(long frameTimeUs) {
        var streamMetadata = (z1.r_2) target;
        // Passes frameTimeUs times e divided by one million with bounds 0 and j - 1 to x0.w_2.j;
        // for 2,000,000 us and e = 44100 the first argument is 88200.
        return x0.w_2.j(frameTimeUs * streamMetadata.e / 1000000L, 0L, streamMetadata.j - 1L);
    }

    @Override
    public SupportSQLiteOpenHelper create(SupportSQLiteOpenHelper.Configuration configuration) {
        Context context = (Context) target;
        String name = configuration.name;
        SupportSQLiteOpenHelper.Callback callback = configuration.callback;
        // A null or empty name throws before any helper is built, so every helper created here has
        // a file name.
        if (name == null || name.length() == 0) {
            throw new IllegalArgumentException("Must set a non-null database name to a configuration that uses the no backup directory.");
        }
        // Both boolean options of the framework helper are set to true.
        return new FrameworkSQLiteOpenHelper(context, name, callback, true, true);
    }
}
