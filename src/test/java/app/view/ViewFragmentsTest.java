/*
 * Robolectric tests of SwipeDismissCallback, ViewAnimatorListener and the view-side
 * DispatchHandler kinds. The swipe tests share one view, 200 wide, laid out at left 50 in an
 * attached FrameLayout. `capture` sets the behaviour's direction and the layout direction, then
 * captures the view; `clamp` and `release` read back the horizontal bounds and the settle target.
 * The other tests build targets, run one kind on them, and assert the fields or callbacks it left
 * behind.
 */
package app.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ClipDescription;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContentInfo;
import android.view.View;
import android.view.inputmethod.InputContentInfo;
import android.widget.FrameLayout;

import androidx.appcompat.widget.ActionBarOverlayLayout;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.platform.DispatchHandler;

import com.google.android.material.behavior.HideBottomViewOnScrollBehavior;
import com.google.android.material.behavior.SwipeDismissBehavior;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ViewFragmentsTest {
    private static final int LTR = View.LAYOUT_DIRECTION_LTR;
    private static final int RTL = View.LAYOUT_DIRECTION_RTL;
    /**
     * One behaviour per test instance. The callback is built on it, and the tests change its c
     * between cases.
     */
    private final SwipeDismissBehavior behavior = new SwipeDismissBehavior();
    private final SwipeDismissCallback swipe = new SwipeDismissCallback(behavior);
    private FrameLayout parent;
    private View view;

    @Before
    public void setUp() {
        // Attached, so postOnAnimation reaches the main looper; left 50, width 200.
        var activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Without FLAG_SUPPORTS_RTL, Android resolves every layout direction to LTR, and the RTL
        // cases would run as LTR.
        activity.getApplicationInfo().flags |= ApplicationInfo.FLAG_SUPPORTS_RTL;
        parent = new FrameLayout(activity);
        view = new View(activity);
        var params = new FrameLayout.LayoutParams(200, 10);
        params.leftMargin = 50;
        parent.addView(view, params);
        activity.setContentView(parent);
        // Runs the pending attach and layout work, so the view is in place before each test.
        ShadowLooper.idleMainLooper();
    }

    private void capture(int dir, int layoutDir) {
        // The view is laid out again at 50..250 because an earlier release in the same test may
        // have moved it.
        behavior.c = dir;
        view.setLayoutDirection(layoutDir);
        view.layout(50, 0, 250, 10);
        swipe.D(view, 3);
    }

    private String clamp(int dir, int layoutDir) {
        capture(dir, layoutDir);
        // The extreme inputs -999 and 999 expose the lower and upper bounds, returned as
        // "min..max".
        return swipe.g(view, -999) + ".." + swipe.g(view, 999);
    }

    /** Settle target minus start after a drag of dx and a fling of vx. */
    private int release(int dir, int layoutDir, int dx, float vx) {
        capture(dir, layoutDir);
        // The drag is made by moving the view directly before the release.
        view.offsetLeftAndRight(dx);
        swipe.G(view, vx, 0f);
        return behavior.a.left - 50;
    }

    @Test
    public void captureHoldsPointerAndFadesPastStart() {
        capture(2, LTR);
        // Capturing asks the parent not to intercept touches, and the shadow records that.
        assertTrue(shadowOf(parent).getDisallowInterceptTouchEvent());
        // After capture only pointer 3 is accepted. Releasing with no velocity frees the view, and
        // pointer 4 is then accepted.
        assertTrue(swipe.V(view, 3));
        assertFalse(swipe.V(view, 4));
        swipe.G(view, 0f, 0f);
        assertTrue(swipe.V(view, 4));
        // Alpha fades from start + 20 (width * d) to start + 120 (width * e).
        for (int[] xAlpha : new int[][] {{70, 100}, {120, 50}, {170, 0}}) {
            swipe.F(view, xAlpha[0], 0);
            assertEquals(xAlpha[1] / 100f, view.getAlpha(), 1e-4f);
        }
    }

    @Test
    public void clampFollowsDirection() {
        // Width 200 at left 50. In LTR, direction 0 allows 50..250, direction 1 allows -150..50,
        // and direction 2 allows both. RTL swaps 0 and 1.
        assertEquals("50..250", clamp(0, LTR));
        assertEquals("-150..50", clamp(1, LTR));
        assertEquals("-150..250", clamp(2, LTR));
        assertEquals("-150..50", clamp(0, RTL));
        assertEquals("50..250", clamp(1, RTL));
    }

    @Test
    public void flingDismissesBySignAndDirection() {
        // A fling settles one width (200) toward its sign when the direction allows that side;
        // otherwise it settles back at 0. In direction 2, a leftward fling beats a 30-pixel
        // rightward drag. Direction 5 never dismisses.
        assertEquals(200, release(0, LTR, 0, 900f));
        assertEquals(0, release(0, LTR, 0, -900f));
        assertEquals(-200, release(0, RTL, 0, -900f));
        assertEquals(-200, release(1, LTR, 0, -900f));
        assertEquals(200, release(1, RTL, 0, 900f));
        assertEquals(-200, release(2, LTR, 30, -900f));
        assertEquals(0, release(5, LTR, 0, 900f));
    }

    @Test
    public void dragOfHalfWidthDismissesToDraggedSide() {
        // With no fling, 99 pixels (under half of 200) settles back. A drag of 100 either way
        // dismisses to that side.
        assertEquals(0, release(2, LTR, 99, 0f));
        assertEquals(-200, release(2, LTR, -100, 0f));
        assertEquals(200, release(2, LTR, 100, 0f));
        // Idling runs the posted settle, which moves the view to 50 + 200 = 250 and hides it.
        ShadowLooper.idleMainLooper();
        assertEquals(250, view.getLeft());
        assertEquals(View.GONE, view.getVisibility());
    }

    @Test
    public void animatorListenerCleansUpByType() {
        var animator = ValueAnimator.ofFloat(0f, 1f);
        var hide = new HideBottomViewOnScrollBehavior();
        hide.d = animator;
        // Kind 0 clears the behaviour's animator field when the animation ends.
        new ViewAnimatorListener(hide, 0).onAnimationEnd(animator);
        assertNull(hide.d);
        var ended = new ActionBarOverlayLayout();
        var canceled = new ActionBarOverlayLayout();
        ended.D = canceled.D = animator;
        ended.t = canceled.t = true;
        // Kind 1 clears both fields whether the animation ended or was canceled.
        new ViewAnimatorListener(ended, 1).onAnimationEnd(animator);
        new ViewAnimatorListener(canceled, 1).onAnimationCancel(animator);
        assertTrue(ended.D == null && !ended.t && canceled.D == null && !canceled.t);
        var delegate = new q5.j_2();
        delegate.fraction = 0.5f;
        delegate.o = animator;
        // Kind 2 resets fraction to 0 and leaves the animator started.
        new ViewAnimatorListener(delegate, 2).onAnimationEnd(animator);
        assertEquals(0f, delegate.fraction, 0f);
        assertTrue(animator.isStarted());
        int[] ends = new int[1];
        // Kind 3 runs the lambda once and removes itself. Animator sets its listener list to null
        // once it empties.
        var listener = new ViewAnimatorListener((z3.m_2) () -> ends[0]++, 3);
        animator.addListener(listener);
        listener.onAnimationEnd(animator);
        assertEquals(1, ends[0]);
        assertNull(animator.getListeners());
    }

    @Test
    public void imeContentReachesViewWithInfoInCopiedExtras() {
        var info = new InputContentInfo(Uri.parse("content://x/1"),
                new ClipDescription("label", new String[] {"image/png"}), Uri.parse("https://x/1"));
        var edit = new h.r_2(RuntimeEnvironment.getApplication());
        ContentInfo[] got = new ContentInfo[1];
        boolean[] keep = new boolean[1];
        // Returning the payload leaves it unconsumed, and returning null consumes it; keep chooses
        // between the two.
        edit.setOnReceiveContentListener(new String[] {"image/*"}, (v, payload) -> {
            got[0] = payload;
            return keep[0] ? payload : null;
        });
        var content = new androidx.lifecycle.c0_2();
        content.l = new h0.h_2(info);
        var handler = new DispatchHandler(edit, 0);
        var opts = new Bundle();
        // Flag 1 with a consumed payload answers true, and opts stays empty, so the
        // InputContentInfo went into a copy of the extras.
        assertTrue(handler.e(content, 1, opts));
        assertTrue(opts.isEmpty());
        // The payload carries the content URI, the clip label, the IME source, the link URI and
        // the same InputContentInfo under the androidx extra key.
        ContentInfo p = got[0];
        assertEquals(info.getContentUri(), p.getClip().getItemAt(0).getUri());
        assertEquals("label", p.getClip().getDescription().getLabel());
        assertEquals(ContentInfo.SOURCE_INPUT_METHOD, p.getSource());
        assertEquals(info.getLinkUri(), p.getLinkUri());
        assertSame(info, p.getExtras().getParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO"));
        keep[0] = true;
        // With flag 0 and the payload returned unconsumed, the answer is false.
        assertFalse(handler.e(content, 0, opts));
        content.l = new h0.h_2(info) {
            @Override
            public void i() {
                throw new SecurityException();
            }
        };
        keep[0] = false;
        // When i() throws SecurityException, the answer is false and the exception does not
        // escape.
        assertFalse(handler.e(content, 1, opts));
    }

    @Test
    public void keyReplyIsHandledOnlyForTrueFlag() throws Exception {
        Boolean[] handled = new Boolean[1];
        // The outer handler wraps an inner kind-0 handler around the callback lambda.
        var handler = new DispatchHandler(new DispatchHandler((d0.f_2) h -> handled[0] = h, 0), 0);
        handler.f(new JSONObject("{\"handled\":true}"));
        assertTrue(handled[0]);
        // Both null and an object without "handled" give false. handled is set to true first, to
        // show that the {} case writes false rather than leaving the old value.
        handler.f(null);
        assertFalse(handled[0]);
        handled[0] = true;
        handler.f(new JSONObject("{}"));
        assertFalse(handled[0]);
    }

    @Test
    public void databaseLiesInNoBackupDirAndNeedsName() {
        var context = RuntimeEnvironment.getApplication();
        boolean[] created = new boolean[1];
        // onCreate records that the schema ran, which proves the database was newly created.
        var schema = new SupportSQLiteOpenHelper.Callback(1) {
            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                created[0] = true;
            }

            @Override
            public void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        var factory = new DispatchHandler(context, 0);
        // Opening the writable database creates name.db, and its parent directory must be
        // getNoBackupFilesDir.
        String path = factory.create(new SupportSQLiteOpenHelper.Configuration(context, "name.db", schema, false, false)).getWritableDatabase().getPath();
        assertEquals(context.getNoBackupFilesDir().getPath(), new java.io.File(path).getParent());
        assertTrue(created[0]);
        // An empty name is refused, and so is a null name, which SupportSQLiteOpenHelper uses for
        // an in-memory database.
        assertThrows(IllegalArgumentException.class, () -> factory.create(new SupportSQLiteOpenHelper.Configuration(context, "", schema, false, false)));
        assertThrows(IllegalArgumentException.class, () -> factory.create(new SupportSQLiteOpenHelper.Configuration(context, null, schema, false, false)));
    }
}
