package app.download;

import com.yausername.youtubedl_android.YoutubeDL;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import h7.g_2;

import m4.g0_2;
import m4.v_2;

import n7.p_2;

import q4.c_2;

import u4.r_2;

import kotlinx.coroutines.CoroutineScope;

/**
 * Kind 0 fetches video info for a URL string in payload. Any other kind only logs a constraint
 * change for an r_2 payload, so payload's type must match kind.
 */
public final class YtDlpCallCoroutine extends g_2 implements p_2 {
    public final Object payload;

    public final int kind;

    public YtDlpCallCoroutine(Object obj, Continuation continuation, int kind) {
        super(2, continuation);
        this.kind = kind;
        this.payload = obj;
    }

    @Override
    public final Object j(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                CoroutineScope coroutineScope = (CoroutineScope) obj;
                // Kind 0 returns getInfo's result; other kinds discard o's return and yield Unit.
                return ((YtDlpCallCoroutine) m((Continuation) obj2, coroutineScope)).o(Unit.INSTANCE);
            default:
                c_2 state = (c_2) obj;
                YtDlpCallCoroutine callCoroutine = (YtDlpCallCoroutine) m((Continuation) obj2, state);
                Unit unit = Unit.INSTANCE;
                callCoroutine.o(unit);
                return unit;
        }
    }

    @Override
    public final Continuation m(Continuation continuation, Object obj) {
        switch (this.kind) {
            case 0:
                // Copies keep their kind. A payload that does not match its kind throws
                // ClassCastException here.
                return new YtDlpCallCoroutine((String) this.payload, continuation, 0);
            default:
                return new YtDlpCallCoroutine((r_2) this.payload, continuation, 1);
        }
    }

    @Override
    public final Object o(Object obj) {
        Object target = this.payload;
        switch (this.kind) {
            case 0:
                g0_2.U(obj);
                return YoutubeDL.INSTANCE.getInfo((String) target);
            default:
                g0_2.U(obj);
                String tag = x4.g_2.a;
                v_2.e().a(tag, "Constraints changed for " + (r_2) target);
                return Unit.INSTANCE;
        }
    }
}
