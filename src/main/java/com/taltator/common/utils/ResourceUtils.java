/*
 * Thin wrappers over Context resources and View lookups. When the context is null they return a
 * default instead of failing: null for drawables, an empty string, or zero for colours and
 * dimensions.
 */
package com.taltator.common.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

public class ResourceUtils {

    public static Drawable getDrawable(Context ctx, int id) {
        if (ctx == null) {
            return null;
        }
        // Passing the context theme lets theme attributes used inside the drawable resolve.
        return ResourcesCompat.getDrawable(ctx.getResources(), id, ctx.getTheme());
    }

    public static String getString(Context ctx, int id) {
        if (ctx == null) {
            return "";
        }
        return ctx.getResources().getString(id);
    }

    public static int getColor(Context ctx, int id) {
        if (ctx == null) {
            return 0;
        }
        return ctx.getResources().getColor(id);
    }

    public static float getDimenId(Context ctx, int id) {
        if (ctx == null) {
            return 0;
        }
        // getDimension returns the value in pixels, scaled for the current display metrics.
        return ctx.getResources().getDimension(id);
    }

    public static View getView(Activity ctx, View contentView, int viewId) {
        return contentView.findViewById(viewId);
    }

    public static View getViewByParent(View parentView, int viewId) {
        return parentView.findViewById(viewId);
    }
}
