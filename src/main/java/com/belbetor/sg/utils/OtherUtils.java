/*
 * UI helpers that load icons from assets, build rounded solid-color backgrounds with a
 * pressed-state selector, and create an endless spin animation. Sizes scale with a layout width
 * that is computed once from the screen and cached in a static field, and that width is shared
 * with `ToastUtils`.
 */
package com.belbetor.sg.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;

import java.io.IOException;
import java.io.InputStream;

public final class OtherUtils {
    /**
     * Zero means not yet computed.
     */
    private static int sLayoutWidth;

    /**
     * Loads "demo_icon/<name>" from assets and returns null if the asset cannot be opened.
     */
    public static Drawable getDrawable(Context context, String name) {
        String assetPath = "demo_icon" + "/" + name;
        try (InputStream in = context.getAssets().open(assetPath)) {
            return Drawable.createFromResourceStream(context.getResources(), null, in,
                    assetPath);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static GradientDrawable getDrawable(Context context, int color) {
        GradientDrawable normalDrawable = new GradientDrawable();
        normalDrawable.setColor(color);
        normalDrawable.setShape(GradientDrawable.RECTANGLE);
        // Integer arithmetic: a layout width of 900 gives a radius of 900*8/600 = 12.
        normalDrawable.setCornerRadius(getLayoutWidth(context) * 8 / 600);
        return normalDrawable;
    }

    public static int getLayoutWidth(Context context) {
        if (sLayoutWidth <= 0) {
            final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            // Uses five sixths of the shorter screen side; a 1080x1920 screen gives 900. The value
            // from the first context is kept for all later calls.
            sLayoutWidth = 5 * Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels) / 6;
        }
        return sLayoutWidth;
    }

    /**
     * Gives grey when pressed and white otherwise. States are matched in the order they are added,
     * so the pressed entry must come before the empty catch-all.
     */
    public static StateListDrawable getSelector(Context context) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed},
                getDrawable(context, 0xff888888));
        drawable.addState(new int[]{},
                getDrawable(context, 0xffffffff));
        drawable.addState(new int[]{android.R.attr.state_enabled},
                getDrawable(context, 0xffffffff));
        return drawable;
    }

    public static AnimationSet setAnimation(Context context) {
        AnimationSet animationSet = new AnimationSet(true);
        /* 设置动画的插入器,采用线性插入器 */
        animationSet.setInterpolator(context, android.R.anim.linear_interpolator);
        // Rotates around the view's own center, one full turn every 400 ms, repeating forever.
        RotateAnimation rotate = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setDuration(400);
        animationSet.addAnimation(rotate);
        return animationSet;
    }
}
