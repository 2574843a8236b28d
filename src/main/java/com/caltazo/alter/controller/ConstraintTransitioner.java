/*
 * Animates the editor root between its base and tool layouts by toggling the top bar and tool list
 * inside a delayed transition, and the ConstraintLayout then resizes the image area. attach must
 * be called first, or every switch does nothing. Ids set through excludeTargets apply to every
 * switch until restoreBaseLayout clears them.
 */
package com.caltazo.alter.controller;

import android.support.constraint.ConstraintLayout;
import android.transition.ChangeBounds;
import android.transition.Fade;
import android.transition.TransitionManager;
import android.transition.TransitionSet;
import android.view.View;

import com.caltazo.alter.view.base.BaseBarView;

import faceart.photo.editor.pro.face.camera.R;

/**
 * Switches the editor's root between its base layout (top bar, image, tool list) and the layout
 * of an open tool, where the top bar and the tool list give way and the image area grows up to the
 * top and down to the tool's bar. Each switch is animated, leaving out the excluded views.
 */
public class ConstraintTransitioner {

    /**
     * Fades views out, moves the rest to their new bounds and fades views in, all together.
     */
    public static class FadeBoundsTransition extends TransitionSet {
        public FadeBoundsTransition() {
            setOrdering(ORDERING_TOGETHER);
            // Each Fade affects only views that disappear or appear, according to its mode, so
            // listing both lets one set cover the views being hidden and the views being shown.
            addTransition(new Fade(Fade.OUT)).addTransition(new ChangeBounds()).addTransition(new Fade(Fade.IN));
        }
    }

    private ConstraintLayout root;
    private int[] excludedIds;

    /**
     * The layout constrains the image area to the top bar and the tool list, so hiding those two
     * (gone views collapse in place) stretches it to the top and to the open tool's bar.
     */
    public void attach(ConstraintLayout root) {
        this.root = root;
    }

    /**
     * Views (by id) the next switch does not animate; null animates all.
     */
    public void excludeTargets(int[] ids) {
        excludedIds = ids;
    }

    /**
     * The sticker bar and the other bars share one layout: the image area spans from the top to
     * the bar.
     */
    public void switchBarLayout(BaseBarView.ChildBarType type) {
        apply(View.GONE);
    }

    public void restoreBaseLayout() {
        // Cleared first, so the return to the base layout animates every view.
        excludedIds = null;
        apply(View.VISIBLE);
    }

    private void apply(int visibility) {
        if (root == null) {
            return;
        }
        FadeBoundsTransition transition = new FadeBoundsTransition();
        transition.setDuration(200);
        if (excludedIds != null) {
            for (int id : excludedIds) {
                transition.excludeTarget(id, true);
            }
        }
        // Must run before the visibility changes so the transition captures the start state;
        // changes made earlier would jump without animation.
        TransitionManager.beginDelayedTransition(root, transition);
        root.findViewById(R.id.edit_top_bar).setVisibility(visibility);
        root.findViewById(R.id.edit_bar_view).setVisibility(visibility);
    }
}
