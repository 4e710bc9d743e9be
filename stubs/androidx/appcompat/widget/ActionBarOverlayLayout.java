/*
 * appcompat's ActionBarOverlayLayout is a ViewGroup built with a Context, while this one extends
 * nothing.
 */
package androidx.appcompat.widget;

import android.animation.Animator;

/** Stand-in for appcompat's ActionBarOverlayLayout: D its hide/show animator, t whether it runs. */
public class ActionBarOverlayLayout {
    public Animator D;
    public boolean t;
}
