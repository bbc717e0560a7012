package com.gensee.glivesdk.util;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gensee.glivesdk.app.GLiveSharePreferences;

/**
 * The day/night skin. Colours and drawables are looked up by name: NAME under the night skin,
 * NAME_day under the day skin (the plain NAME when there is no day version). Ids, layouts and
 * dimens use the plain name. Colour selectors sit with the drawables, as the callers read them
 * through getDrawableId.
 */
public class ResManager {
    private static final ResManager ins = new ResManager();
    private static Context context;
    private static boolean isDay;

    public static ResManager getIns() {
        return ins;
    }

    /**
     * Takes the skin stored under KEY_SKIN_IS_DAY; must run before any lookup.
     */
    public void init(Context ctx) {
        context = ctx.getApplicationContext();
        isDay = GLiveSharePreferences.getIns().getBoolean(GLiveSharePreferences.KEY_SKIN_IS_DAY, false);
    }

    public static void switchSkin(boolean day) {
        isDay = day;
    }

    public static boolean isDaySkin() {
        return isDay;
    }

    private static int getResId(String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    private static int getSkinResId(String name, String type) {
        int id = isDay ? getResId(name + "_day", type) : 0;
        return id != 0 ? id : getResId(name, type);
    }

    public static int getColorId(String name) {
        return getSkinResId(name, "color");
    }

    public static int getDrawableId(String name) {
        return getSkinResId(name, "drawable");
    }

    public static int getId(String name) {
        return getResId(name, "id");
    }

    public static int getLayoutId(String name) {
        return getResId(name, "layout");
    }

    public static int getDimenId(String name) {
        return getResId(name, "dimen");
    }

    public static void setImageDrawableResource(ImageView view, String name) {
        view.setImageResource(getDrawableId(name));
    }

    public static void setBackgroundDrawableResource(View view, String name) {
        view.setBackgroundResource(getDrawableId(name));
    }

    public static void setTextColorColorStateList(TextView view, String name) {
        view.setTextColor(view.getResources().getColorStateList(getDrawableId(name)));
    }
}
