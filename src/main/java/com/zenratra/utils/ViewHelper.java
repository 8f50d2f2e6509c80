package com.zenratra.utils;

import android.view.View;

/**
 * Position and transform setters of a view.
 */
public class ViewHelper {
    /** Offsets the view by x from where its parent lays it out. */
    public static void setX(View view, float x) {
        // Unlike View.setX, x is the offset itself: with left 100 and x 20, the view sits at 120.
        view.setTranslationX(x);
    }

    /** Offsets the view by y from where its parent lays it out. */
    public static void setY(View view, float y) {
        // Like setX: y is added to the laid-out top, not an absolute position.
        view.setTranslationY(y);
    }

    public static void setScaleX(View view, float scale) {
        view.setScaleX(scale);
    }

    public static void setScaleY(View view, float scale) {
        view.setScaleY(scale);
    }

    public static void setTranslationX(View view, float x) {
        view.setTranslationX(x);
    }

    public static void setTranslationY(View view, float y) {
        view.setTranslationY(y);
    }

    public static void setRotation(View view, float rotation) {
        view.setRotation(rotation);
    }
}
