/*
 * Builds an entry animation for list rows and attaches it to a RecyclerView as a layout animation,
 * so each visible child plays it with a staggered start on the next layout pass. Both directions
 * come from one helper that combines a slide, measured in the row's own size, with a fade-in over
 * 400 ms. getInstance creates one shared instance lazily.
 */
package com.yd.activity.util;

import android.support.v7.widget.RecyclerView;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;

/**
 * Entry animations of list rows: 789321 slides them in from below, 423789 from the right.
 */
public class MyLayoutAnimationHelper {
    private static final int FROM_RIGHT = 423789;
    private static MyLayoutAnimationHelper instance;

    public static MyLayoutAnimationHelper getInstance() {
        if (instance == null) {
            instance = new MyLayoutAnimationHelper();
        }
        return instance;
    }

    public void playLayoutAnimation(RecyclerView recyclerView, int type) {
        // Only FROM_RIGHT gives the sideways slide; every other type, including unknown values,
        // gets the slide from below.
        Animation animation = type == FROM_RIGHT ? slideIn(1f, 0f) : getAnimationSetFromBottom();
        // A delay of 0.1 starts each row a tenth of the animation's duration after the one before,
        // so with 400 ms the rows start 40 ms apart.
        LayoutAnimationController controller = new LayoutAnimationController(animation, 0.1f);
        recyclerView.setLayoutAnimation(controller);
        // Setting the controller alone does not play it; scheduling makes it run at the list's
        // next layout.
        recyclerView.scheduleLayoutAnimation();
    }

    public AnimationSet getAnimationSetFromBottom() {
        return slideIn(0f, 1f);
    }

    /**
     * fromX and fromY are fractions of the row's own width and height, and both end at 0, so the
     * row settles where it was laid out. For example, slideIn(1f, 0f) starts one full row width to
     * the right. The duration set on the set applies to both the slide and the fade.
     */
    private AnimationSet slideIn(float fromX, float fromY) {
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, 0f));
        set.addAnimation(new AlphaAnimation(0f, 1f));
        set.setDuration(400);
        return set;
    }
}
