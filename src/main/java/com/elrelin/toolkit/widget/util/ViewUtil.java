package com.elrelin.toolkit.widget.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import java.util.ArrayList;
import java.util.List;

/**
 * View辅助类
 */
@SuppressWarnings({"unused", "unchecked"})
public class ViewUtil {

    /**
     * <p>通过XML布局产生View对象</p>
     *
     * @param context 上下文对象
     * @param res     资源ID
     * @return View对象
     */
    public static View inflate(Context context, int res) {
        // With a null root the view is not attached, and the layout_* attributes of the XML root
        // are not applied.
        return inflate(context, res, null);
    }


    /**
     * <p>通过XML布局产生View对象</p>
     *
     * @param context 上下文对象
     * @param res     资源ID
     * @param root    根WiddgetGroup
     * @return View对象
     */
    public static View inflate(Context context, int res, ViewGroup root) {
        LayoutInflater factory = LayoutInflater.from(context);
        // With a non-null root the inflated view is attached to it, and the returned View is the
        // root, not the new view.
        return factory.inflate(res, root);
    }

    /**
     * <p>在视图指定ID取控件对象</p>
     *
     * @param view  视图对象
     * @param viewId 控件ID
     * @return 控件对象
     */
    public static View findViewById(View view, int viewId) {
        // Returns null when no match exists; the search covers the view itself and all its
        // descendants.
        return view.findViewById(viewId);
    }

    /**
     * <p>在内视图指定ID取控件对象</p>
     *
     * @param window Window对象
     * @param viewId 控件ID
     * @return 控件对象
     */
    public static View findViewById(Window window, int viewId) {
        // Searches from the window's decor view, so the whole window content is covered.
        return findViewById(window.getDecorView(), viewId);
    }

    /**
     * <p>在Dialog视图指定ID取控件对象</p>
     *
     * @param dialog Dialog对象
     * @param viewId 控件ID
     * @return 控件对象
     */
    public static View findViewById(Dialog dialog, int viewId) {
        return findViewById(dialog.getWindow(), viewId);
    }

    /**
     * <p>在Activity视图指定ID取控件对象</p>
     *
     * @param activity Activity对象
     * @param viewId  控件ID
     * @return 控件对象
     */
    public static View findViewById(Activity activity, int viewId) {
        return findViewById(activity.getWindow().getDecorView(), viewId);
    }

    /**
     * <p>在Fragment视图指定ID取控件对象</p>
     *
     * @param fragment Fragment对象
     * @param viewId  控件ID
     * @return 控件对象
     */
    public static View findViewById(Fragment fragment, int viewId) {
        // Only valid while the fragment has a view; getView() returns null before it is created,
        // and this call then throws NullPointerException.
        return findViewById(fragment.getView(), viewId);
    }

    /**
     * <p>在视图指定ID取控件对象</p>
     *
     * @param view  视图对象
     * @param viewId 控件ID
     * @param <T>  类型
     * @return 控件对象
     */
    public static <T extends View> T find(View view, int viewId) {
        // Unchecked cast; a type mismatch surfaces as ClassCastException where the caller assigns
        // the result.
        return (T) ViewUtil.findViewById(view, viewId);
    }

    /**
     * <p>在视图指定ID取控件类</p>
     *
     * @param view  视图对象
     * @param viewId 控件ID
     * @param type 控件类
     * @param <T>  类型
     * @return 控件对象
     */
    public static <T extends View> T find(View view, int viewId, Class<T> type) {
        // The type argument only drives inference of T and is not used at run time.
        return find(view, viewId);
    }

    /**
     * <p>在Dialog视图指定ID取控件对象</p>
     *
     * @param dialog Dialog对象
     * @param viewId 控件ID
     * @return 控件对象
     */
    public static <T extends View> T find(Dialog dialog, int viewId) {
        return ViewUtil.find(dialog.getWindow(), viewId);
    }

    /**
     * <p>在Dialog视图指定ID取控件类</p>
     *
     * @param dialog Dialog对象
     * @param viewId 控件ID
     * @param type 控件类
     * @param <T>  类型
     * @return 控件对象
     */
    public static <T extends View> T find(Dialog dialog, int viewId, T type) {
        // Only the static type of the passed instance picks T; the instance itself is ignored.
        return find(dialog, viewId);
    }

    /**
     * 在Dialog视图指定ID取控件类
     *
     * @param dialog Dialog对象
     * @param viewId 控件ID
     * @param type 控件类
     * @param <T>  类型
     * @return 控件对象
     */
    public static <T extends View> T find(Dialog dialog, int viewId, Class<T> type) {
        return ViewUtil.find(dialog.getWindow(), viewId);
    }

    /**
     * <p>在Activity视图指定ID取控件对象</p>
     *
     * @param activity Activity对象
     * @param viewId  控件ID
     * @param <T>  类型
     * @return 控件对象
     */
    public static <T extends View> T find(Activity activity, int viewId) {
        return ViewUtil.find(activity.getWindow().getDecorView(), viewId);
    }

    /**
     * <p>在Activity视图指定ID取控件类</p>
     *
     * @param activity Activity对象
     * @param viewId  控件ID
     * @param type 控件类
     * @param <T>  类型
     * @return 控件对象
     */
    public static <T extends View> T find(Activity activity, int viewId, T type) {
        // The passed instance only fixes T; its value is not read.
        return ViewUtil.find(activity.getWindow().getDecorView(), viewId);
    }

    /**
     * <p>在Activity视图指定ID取控件类</p>
     *
     * @param activity Activity对象
     * @param viewId  控件ID
     * @param type 控件类
     * @param <T>  类型
     * @return 控件对象
     */
    public static <T extends View> T find(Activity activity, int viewId, Class<T> type) {
        return ViewUtil.find(activity.getWindow().getDecorView(), viewId);
    }

    /**
     * <p>在内视图指定ID取控件对象</p>
     *
     * @param window Window对象
     * @param viewId 控件ID
     * @param <T>  类型
     * @return 控件对象
     */
    public static <T extends View> T find(Window window, int viewId) {
        return ViewUtil.find(window.getDecorView(), viewId);
    }

    /**
     * <p>在内视图指定ID取控件类</p>
     *
     * @param window Window对象
     * @param viewId 控件ID
     * @param type 控件类
     * @param <T>  类型
     * @return 控件对象
     */
    public static <T extends View> T find(Window window, int viewId, T type) {
        return ViewUtil.find(window.getDecorView(), viewId);
    }

    /**
     * <p>在内视图指定ID取控件类</p>
     *
     * @param window Window对象
     * @param viewId 控件ID
     * @param type 控件类
     * @param <T>  类型
     * @return 控件对象
     */
    public static <T extends View> T find(Window window, int viewId, Class<T> type) {
        return ViewUtil.find(window.getDecorView(), viewId);
    }

    /**
     * <p>在Fragment视图指定ID取控件对象</p>
     *
     * @param fragment Fragment对象
     * @param viewId  控件ID
     * @param <T>  类型
     * @return 控件对象
     */
    public static <T extends View> T find(Fragment fragment, int viewId) {
        return ViewUtil.find(fragment.getView(), viewId);
    }

    /**
     * <p>在Fragment视图指定ID取控件类</p>
     *
     * @param fragment Fragment对象
     * @param viewId  控件ID
     * @param type 控件类
     * @param <T>  类型
     * @return 控件对象
     */
    public static <T extends View> T find(Fragment fragment, int viewId, T type) {
        return ViewUtil.find(fragment.getView(), viewId);
    }

    /**
     * <p>在Fragment视图指定ID取控件类</p>
     *
     * @param fragment Fragment对象
     * @param viewId  控件ID
     * @param type 控件类
     * @param <T>  类型
     * @return 控件对象
     */
    public static <T extends View> T find(Fragment fragment, int viewId, Class<T> type) {
        return ViewUtil.find(fragment.getView(), viewId);
    }

    /**
     * <p>取容器所有指定对象的控件</p>
     *
     * @param container 容器对象
     * @param type     类
     * @param <T>      类型
     * @return 所有指定对象的控件
     */
    public static <T extends View> List<T> finds(ViewGroup container, Class<T> type) {
        // Without recursion only direct children are examined.
        return finds(container, type, false);
    }

    /**
     * 获取容器所有指定对象的控件
     *
     * @param container 容器对象
     * @param type     类
     * @param recursion 是否获取子的子控件集
     * @param <T>      类型
     * @return 所有指定类的控件对象
     */
    public static <T extends View> List<T> finds(ViewGroup container, Class<T> type, boolean recursion) {
        List<T> views = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            View v = container.getChildAt(i);
            // With recursion, matches inside a child group are added before the group itself, so
            // nested views come first.
            if (recursion && isGroup(v)) views.addAll(finds((ViewGroup) v, type, true));
            // A null type matches every view.
            if (!isSomeView(v, type)) continue;
            views.add((T) v);
        }
        return views;
    }

    /**
     * 判断是否为容器
     *
     * @param view View对象
     * @return true为容器
     */
    public static boolean isGroup(View view) {
        return view instanceof ViewGroup;
    }

    /**
     * 判断是否为指定类控件
     *
     * @param view View对象
     * @param type 类
     * @param <T>  类型
     * @return true包含
     */
    public static <T extends View> boolean isSomeView(View view, Class<T> type) {
        // A null type counts as a match for any view.
        return type == null || type.isInstance(view);
    }

    /**
     * <p>添加子控件</p>
     *
     * @param root 根容器对象
     * @param views 子控件对象
     */
    public static void addView(ViewGroup root, View... views) {
        // Null layout params leave each view's own params in place.
        addView(root, null, views);
    }

    /**
     * <p>添加子控件</p>
     *
     * @param root    根容器对象
     * @param lp      控制控件对象
     * @param views 子控件对象
     */
    public static void addView(ViewGroup root, ViewGroup.LayoutParams lp, View... views) {
        for (View v : views) {
            // The same params instance is shared by every view in the call.
            if (lp != null) v.setLayoutParams(lp);
            // Each view must not already have a parent, or Android throws IllegalStateException.
            root.addView(v);
        }
    }

    /**
     * <p>移除容器内指定子控件</p>
     *
     * @param root 根容器对象
     * @param views 子控件对象
     */
    public static void removeView(ViewGroup root, View... views) {
        removeView(root, false, views);
    }

    /**
     * 移除容器内指定子控件
     *
     * @param root    根容器对象
     * @param recursion 是否包含子容器
     * @param views   子控件对象
     */
    public static void removeView(ViewGroup root, boolean recursion, View... views) {
        for (int i = root.getChildCount() - 1; i >= 0; i--) {
            View ctrl = root.getChildAt(i);
            // Nested groups are searched before the group itself is compared with the targets.
            if (recursion && ctrl instanceof ViewGroup)
                ViewUtil.removeView((ViewGroup) ctrl, true, views);

            for (View rv : views) {
                // View does not override equals, so this matches by identity.
                if (!ctrl.equals(rv)) continue;
                root.removeView(ctrl);
            }
        }
    }

    /**
     * 移除容器内指定ID的子控件
     *
     * @param root 根容器对象
     * @param viewId 子控件ID
     */
    public static void removeView(ViewGroup root, int... viewId) {
        removeView(root, false, viewId);
    }

    /**
     * 移除容器内指定ID的子控件
     *
     * @param root    根容器对象
     * @param recursion 是否包含子容器
     * @param viewId  子控件ID
     */
    public static void removeView(ViewGroup root, boolean recursion, int... viewId) {
        List<View> views = new ArrayList<>();
        for (int vId : viewId) {
            // findViewById searches the whole subtree and returns only the first match per id;
            // unknown ids are skipped.
            View v = ViewUtil.find(root, vId);
            if (v != null) views.add(v);
        }

        removeView(root, recursion, views.toArray(new View[views.size()]));
    }

    /**
     * 移除容器内指定类的子控件
     *
     * @param root 根容器对象
     * @param <T>  类型
     */
    public static <T extends View> void removeView(ViewGroup root, Class<T>... type) {
        removeView(root, false, type);
    }

    /**
     * 移除容器内指定类的子控件
     *
     * @param root    根容器对象
     * @param recursion 是否包含子容器
     * @param <T>     类型
     */
    public static <T extends View> void removeView(ViewGroup root, boolean recursion, Class<T>... type) {
        List<View> views = new ArrayList<>();
        for (Class<T> v : type) {
            // Only direct children of each listed type are collected here.
            List<T> ts = finds(root, v);
            if (ts == null || ts.size() <= 0) continue;
            views.addAll(ts);
        }

        removeView(root, recursion, views.toArray(new View[views.size()]));
    }

    /**
     * 移除容器内所有子控件
     *
     * @param root 根容器对象
     */
    public static void removeView(ViewGroup root) {
        List<View> views = new ArrayList<>();
        for (int i = 0; i < root.getChildCount(); i++) {
            views.add(root.getChildAt(i));
        }

        // Children are copied into an array first, so the list to remove stays fixed while the
        // container changes.
        removeView(root, views.toArray(new View[views.size()]));
    }

    /**
     * 设置控件启用状态
     *
     * @param able true启用
     * @param views   控件对象
     */
    public static void enable(boolean able, View... views) {
        for (View v : views) v.setEnabled(able);
    }

    /**
     * 设置控件可见性
     *
     * @param visibility View.VISIBLE,View.INVISIBLE,View.GONE
     * @param views   控件对象
     */
    public static void visibility(int visibility, View... views) {
        // Expects View.VISIBLE, View.INVISIBLE or View.GONE.
        for (View v : views) v.setVisibility(visibility);
    }

    /**
     * 设置控件是否可点击
     *
     * @param able true可点击
     * @param views   控件对象
     */
    public static void clickable(boolean able, View... views) {
        for (View v : views) v.setClickable(able);
    }

    /**
     * 设置控件是否可获取焦点
     *
     * @param able true可获取焦点
     * @param views   控件对象
     */
    public static void focusable(boolean able, View... views) {
        for (View v : views) v.setFocusable(able);
    }

    /**
     * 设置控件透明度
     *
     * @param alpha 透明度
     * @param views   控件对象
     */
    public static void alpha(float alpha, View... views) {
        // Android alpha runs from 0 (fully transparent) to 1 (opaque).
        for (View v : views) v.setAlpha(alpha);
    }

    /**
     * 设置点击事件
     *
     * @param listener View.OnClickListener
     * @param views      View...
     */
    public static void click(View.OnClickListener listener, View... views) {
        // A null listener clears it; a non-null one also makes each view clickable.
        for (View v : views) v.setOnClickListener(listener);
    }

    /**
     * 设置长按事件
     *
     * @param listener View.OnLongClickListener
     * @param views      View...
     */
    public static void longClick(View.OnLongClickListener listener, View... views) {
        for (View v : views) v.setOnLongClickListener(listener);
    }

    /**
     * 设置控件悬停
     *
     * @param listener View.OnHoverListener
     * @param views      View...
     */
    public static void hover(View.OnHoverListener listener, View... views) {
        for (View v : views) v.setOnHoverListener(listener);
    }

    /**
     * 设置控件触控
     *
     * @param listener View.OnTouchListener
     * @param views      View...
     */
    public static void touch(View.OnTouchListener listener, View... views) {
        for (View v : views) v.setOnTouchListener(listener);
    }

    public static class TextView {

    }

    public static class CompoundButton {

        /**
         * 兼听状态改变事件
         *
         * @param listener CompoundButton.OnCheckedChangeListener
         * @param views    CompoundButton...
         */
        public static void change(android.widget.CompoundButton.OnCheckedChangeListener listener, android.widget.CompoundButton... views) {
            // The fully qualified name is needed because this nested class shadows
            // android.widget.CompoundButton inside ViewUtil.
            for (android.widget.CompoundButton v : views) v.setOnCheckedChangeListener(listener);
        }
    }
}
