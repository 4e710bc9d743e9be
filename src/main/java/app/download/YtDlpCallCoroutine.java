package app.download;

import androidx.work.Logger;
import androidx.work.impl.constraints.ConstraintsState;
import androidx.work.impl.model.WorkSpec;

import com.yausername.youtubedl_android.YoutubeDL;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.ResultKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

/**
 * Kind 0 fetches video info for a URL string in payload. Any other kind only logs a constraint
 * change for a WorkSpec payload, so payload's type must match kind.
 */
public final class YtDlpCallCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Object payload;

    public final int kind;

    public YtDlpCallCoroutine(Object obj, Continuation continuation, int kind) {
        super(2, continuation);
        this.kind = kind;
        this.payload = obj;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                CoroutineScope coroutineScope = (CoroutineScope) obj;
                // Kind 0 returns getInfo's result; other kinds discard invokeSuspend's return and yield Unit.
                return ((YtDlpCallCoroutine) create(coroutineScope, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            default:
                ConstraintsState state = (ConstraintsState) obj;
                YtDlpCallCoroutine callCoroutine = (YtDlpCallCoroutine) create(state, (Continuation) obj2);
                Unit unit = Unit.INSTANCE;
                callCoroutine.invokeSuspend(unit);
                return unit;
        }
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        switch (this.kind) {
            case 0:
                // Copies keep their kind. A payload that does not match its kind throws
                // ClassCastException here.
                return new YtDlpCallCoroutine((String) this.payload, continuation, 0);
            default:
                return new YtDlpCallCoroutine((WorkSpec) this.payload, continuation, 1);
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object target = this.payload;
        switch (this.kind) {
            case 0:
                ResultKt.throwOnFailure(obj);
                return YoutubeDL.INSTANCE.getInfo((String) target);
            default:
                ResultKt.throwOnFailure(obj);
                String tag = x4.g_2.a;
                Logger.get().debug(tag, "Constraints changed for " + (WorkSpec) target);
                return Unit.INSTANCE;
        }
    }
}
