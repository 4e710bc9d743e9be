/*
 * Wraps a blocking call as a two-argument suspend lambda. invoke makes a fresh instance with
 * create and runs its invokeSuspend once with Unit as the resumed value, on the caller's thread.
 * The kind fixed at construction selects the payload cast, the body and what invoke returns. The
 * value argument passed to invoke and create is never read.
 */
package app.download;

import androidx.work.Logger;
import androidx.work.impl.model.WorkSpec;

import com.yausername.youtubedl_android.YoutubeDL;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.ResultKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Kind 0 fetches video info for a URL string in payload. Any other kind only logs a constraint
 * change for a WorkSpec payload, so payload's type must match kind.
 */
public final class YtDlpCallCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Object payload;

    public final int kind;

    public YtDlpCallCoroutine(Object payload, Continuation continuation, int kind) {
        super(2, continuation);
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final Object invoke(Object value, Object continuation) {
        switch (this.kind) {
            case 0:
                // Kind 0 returns getInfo's result; other kinds discard invokeSuspend's return and
                // yield Unit.
                return ((YtDlpCallCoroutine) create(value, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
            default:
                ((YtDlpCallCoroutine) create(value, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
                return Unit.INSTANCE;
        }
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // Kind 0 copies keep kind 0 and every other kind becomes 1, so any nonzero kind behaves
        // exactly like 1.
        switch (this.kind) {
            case 0:
                // If the payload does not match the kind, the cast throws ClassCastException here,
                // before any work starts.
                return new YtDlpCallCoroutine((String) this.payload, continuation, 0);
            default:
                return new YtDlpCallCoroutine((WorkSpec) this.payload, continuation, 1);
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        switch (this.kind) {
            case 0:
                // Rethrows if the resumed value holds a failure. invoke always passes Unit, so it
                // passes here.
                ResultKt.throwOnFailure(result);
                return YoutubeDL.INSTANCE.getInfo((String) this.payload);
            default:
                ResultKt.throwOnFailure(result);
                Logger.get().debug(x4.g_2.a, "Constraints changed for " + (WorkSpec) this.payload);
                return Unit.INSTANCE;
        }
    }
}
