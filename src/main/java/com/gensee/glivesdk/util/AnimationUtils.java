/*
 * Static helpers that slide or fade Android views with tween animations and, where a listener is
 * attached, set views GONE or VISIBLE once the animation ends, because a tween only moves the
 * drawing and leaves layout and visibility unchanged. Offsets come from getWidth() or getHeight()
 * read when the animation is built, so a view not yet laid out reports 0 and does not move.
 * complexAnimation chains left2Right, fadeOutAnim, fadeInAnim and right2Left through end callbacks
 * into one timed sequence. The paired show/hide methods swap two views and report through
 * OnAnimationEndListener.
 */
package com.gensee.glivesdk.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import java.util.Collections;
import java.util.List;

public class AnimationUtils {


    /**
     * Length in milliseconds of the single-view slides and the two-view swap transitions.
     */
    public static final int DURAION = 300;
    /**
     * Step length in milliseconds, 100 as written, used for each view slide and each fade half in
     * the complexAnimation chain; with 3 views from startIndex and 2 views to bring back, the
     * chain runs (3 + 2 + 2) * 100 = 700 ms.
     */
    private static final int DURATION_200 = 100;

    /**
     * Starts the chain at startIndex: each later view of left2RightViewList slides right and hides
     * in turn, fadeView fades out, toggles its selected state and fades in, then
     * right2LeftViewList is reversed and its views slide in from the right one by one.
     */
    public static void complexAnimation(List<View> left2RightViewList, List<View> right2LeftViewList, int startIndex, View fadeView) {
        left2Right(left2RightViewList, right2LeftViewList, startIndex, fadeView);
    }

    /**
     * Slides the view up by its own height over DURAION ms, then sets it GONE so the layout space
     * is released.
     */
    public static void enterBottom2Up(final View disableView) {
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0,
                -disableView.getHeight());
        translateAnimation.setDuration(DURAION);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                disableView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        disableView.startAnimation(translateAnimation);
    }

    /**
     * Same upward slide and hide as the single-view form, also hiding disableIV at the end; a null
     * disableIV is skipped.
     */
    public static void enterBottom2Up(final View disableView, final View disableIV) {
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0,
                -disableView.getHeight());
        translateAnimation.setDuration(DURAION);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                disableView.setVisibility(View.GONE);
                if (disableIV != null) {
                    disableIV.setVisibility(View.GONE);
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        disableView.startAnimation(translateAnimation);
    }

    /**
     * Slides the view right by its width; at the end it is hidden only when its tag is null or the
     * Integer 0, so a tag of 1 leaves it visible and drawn back in place. Any non-null tag must be
     * an Integer or the cast fails.
     */
    public static void enterLeft2Right(final View disableView) {
        TranslateAnimation translateAnimation = new TranslateAnimation(0, disableView.getWidth(), 0,
                0);
        translateAnimation.setDuration(DURAION);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                if (disableView.getTag() == null || (Integer) disableView.getTag() == 0) {
                    disableView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        disableView.startAnimation(translateAnimation);
    }

    /**
     * Slides the view in from one width to its left to its own position; no listener, so
     * visibility is left as the caller set it.
     */
    public static void enterLeft2RightVisible(final View disableView) {
        TranslateAnimation translateAnimation = new TranslateAnimation(-disableView.getWidth(), 0, 0,
                0);
        translateAnimation.setDuration(DURAION);
        disableView.startAnimation(translateAnimation);
    }

    /**
     * Slides the view in from one width to its right; visibility is not touched, so the caller
     * makes it visible first.
     */
    public static void enterRight2Left(View enableView) {
        TranslateAnimation translateAnimation = new TranslateAnimation(
                enableView.getWidth(), 0, 0, 0);
        translateAnimation.setDuration(DURAION);
        enableView.startAnimation(translateAnimation);
    }

    /**
     * Slides the view left by its width, then sets it GONE.
     */
    public static void enterRight2LeftGone(final View disableView) {
        TranslateAnimation translateAnimation = new TranslateAnimation(0, -disableView.getWidth(), 0, 0);
        translateAnimation.setDuration(DURAION);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                disableView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        disableView.startAnimation(translateAnimation);
    }

    /**
     * Starts one full parent width to the right and slides to the view's position; setFillAfter
     * keeps the end state drawn after the animation finishes.
     */
    public static void enterRight2LeftWithAll(final View disableView) {
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1
                , Animation.RELATIVE_TO_PARENT, 0, Animation.ABSOLUTE, 0
                , Animation.ABSOLUTE, 0);
        translateAnimation.setDuration(DURAION);
        translateAnimation.setFillAfter(true);
        disableView.startAnimation(translateAnimation);
    }

    public static void enterUp2Bottom(final View disableView) {
        enterUp2Bottom(disableView, false);
    }

    /**
     * Slides the view down from one height above into place; only when hideAnim is true is it set
     * GONE at the end.
     */
    public static void enterUp2Bottom(final View disableView, boolean hideAnim) {

        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0,
                -disableView.getHeight(), 0);
        translateAnimation.setDuration(DURAION);

        if (hideAnim) {
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    disableView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

        disableView.startAnimation(translateAnimation);
    }

    /**
     * Second half of the fade step: fadeView goes from transparent to opaque, then the bring-back
     * slides start.
     */
    private static void fadeInAnim(final List<View> right2LeftViewList, final View fadeView) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(DURATION_200);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Reverses the caller's list in place, so [A, B, C] becomes [C, B, A] and C slides
                // in first; a later run over the same list sees the opposite order.
                Collections.reverse(right2LeftViewList);
                right2Left(right2LeftViewList, 0, fadeView);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        fadeView.startAnimation(alphaAnimation);
    }

    /**
     * First half of the fade step, started by left2Right once every view from the start index has
     * slid out.
     */
    private static void fadeOutAnim(final List<View> right2LeftViewList, final View fadeView) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(DURATION_200);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Flips the selected state while fadeView is fully transparent, so a selector
                // drawable change is hidden between the two fades.
                fadeView.setSelected(!fadeView.isSelected());
                fadeInAnim(right2LeftViewList, fadeView);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        fadeView.startAnimation(alphaAnimation);
    }

    /**
     * view is hidden at once, otherView slides down by its height, and at the end view replaces it
     * and rises into place; the listener is called with false and must be non-null.
     */
    public static void fromBottom2UpAnimations(final View view, final View otherView, final OnAnimationEndListener onAnimationEndListener) {
        view.setVisibility(View.GONE);
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0,
                otherView.getHeight());
        translateAnimation.setDuration(DURAION);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // If the listener reports not visible, the swap stops here: otherView keeps its
                // visibility and view stays GONE.
                if (!onAnimationEndListener.isVisible())
                    return;
                otherView.setVisibility(View.GONE);
                view.setVisibility(View.VISIBLE);
                onAnimationEndListener.onAnimationEnd(false);
                fromBottomToUp(view);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        otherView.startAnimation(translateAnimation);

    }


    /**
     * Slides the view up from one height below to its position, with no visibility change.
     */
    public static void fromBottomToUp(View view) {
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, view.getHeight(),
                0);
        translateAnimation.setDuration(DURAION);
        view.startAnimation(translateAnimation);
    }

    /**
     * Reverse swap: view slides down, then becomes GONE, otherView becomes VISIBLE and rises, and
     * the listener gets true; there is no isVisible check on this path.
     */
    public static void fromUp2BottomAnimations(final View view, final View otherView, final OnAnimationEndListener onAnimationEndListener) {
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0,
                view.getHeight());
        translateAnimation.setDuration(DURAION);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                view.setVisibility(View.GONE);
                otherView.setVisibility(View.VISIBLE);
                onAnimationEndListener.onAnimationEnd(true);
                fromBottomToUp(otherView);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(translateAnimation);
    }

    /**
     * Slides the view down by its height, then sets it GONE.
     */
    public static void fromUpToBottom(final View view) {
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0,
                view.getHeight());
        translateAnimation.setDuration(DURAION);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(translateAnimation);
    }

    /**
     * Recursive step: the view at nowIndex slides right, is hidden, and the end callback calls
     * this method with nowIndex + 1; past the last index it hands over to fadeOutAnim. An empty
     * list returns before anything runs, so no fade or bring-back happens.
     */
    public static void left2Right(final List<View> left2RightViewList, final List<View> right2LeftViewList, final int nowIndex, final View fadeView) {
        if (left2RightViewList.size() <= 0)
            return;
        // Keeps fadeView disabled for the whole chain so it cannot start a second overlapping run;
        // right2Left enables it again at the end.
        fadeView.setEnabled(false);
        if (nowIndex < left2RightViewList.size()) {
            View view = left2RightViewList.get(nowIndex);
            TranslateAnimation translateAnimation = new TranslateAnimation(0, view.getWidth(), 0,
                    0);
            translateAnimation.setDuration(DURATION_200);
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    left2RightViewList.get(nowIndex).setVisibility(View.GONE);
                    left2Right(left2RightViewList, right2LeftViewList, nowIndex + 1, fadeView);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            view.startAnimation(translateAnimation);
        } else {
            fadeOutAnim(right2LeftViewList, fadeView);
        }
    }

    /**
     * Recursive step for the bring-back: each view is made visible and slides in from one width to
     * its right, the next starting only when the previous ends. An empty list returns before the
     * branch that enables fadeView.
     */
    public static void right2Left(final List<View> viewList, final int nowIndex, final View fadeView) {
        if (viewList.size() <= 0)
            return;
        if (nowIndex < viewList.size()) {
            final View view = viewList.get(nowIndex);
            // Must be visible before starting, since these views were set GONE by left2Right and a
            // GONE view does not draw the animation.
            view.setVisibility(View.VISIBLE);
            TranslateAnimation translateAnimation = new TranslateAnimation(view.getWidth(), 0, 0,
                    0);
            translateAnimation.setDuration(DURATION_200);
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    right2Left(viewList, nowIndex + 1, fadeView);

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            view.startAnimation(translateAnimation);
        } else {
            // Last view is in place, so fadeView accepts clicks again.
            fadeView.setEnabled(true);
        }
    }

    private static class MyAnimationListener implements Animation.AnimationListener {
        private View view;

        public MyAnimationListener(View view) {
            this.view = view;
        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            view.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * Callback for the two-view swaps; isVisible is asked only by fromBottom2UpAnimations, and
     * onAnimationEnd's flag is false there and true in fromUp2BottomAnimations.
     */
    public interface OnAnimationEndListener {
        boolean isVisible();

        void onAnimationEnd(boolean isOtherNeedAnim);
    }
}
