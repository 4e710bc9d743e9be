/*
 * Material's class extends CoordinatorLayout.Behavior, while this one extends nothing.
 */
package com.google.android.material.behavior;

import android.animation.Animator;

/** Stand-in for material's HideBottomViewOnScrollBehavior: d is its running animator. */
public class HideBottomViewOnScrollBehavior {
    public Animator d;
}
