package com.elrelin.toolkit.widget.util;

import android.content.Context;

/**
 * 系统服务(Service)工具类
 */
public class ServiceUtil {

    /**
     * 获取指定名称的系统服务
     *
     * @param context 上下文对象
     * @param name    系统服务名，必须有Context.XXXX_SERVICE提供
     * @return 系统服务
     */
    public static Object getSystemService(Context context, String name) {
        return context.getSystemService(name);
    }

    /**
     * 获取指定名称的系统服务
     *
     * @param context 上下文对象
     * @param name    系统服务名，必须有Context.XXXX_SERVICE提供
     * @param <T>     转换类型
     * @return 系统服务
     */
    public static <T> T getService(Context context, String name) {
        // Unchecked cast: because of erasure a wrong T fails with ClassCastException at the
        // caller's assignment, not here.
        return (T) getSystemService(context, name);
    }

    /**
     * 获取指定名称的系统服务
     *
     * @param context 上下文对象
     * @param name    系统服务名，必须有Context.XXXX_SERVICE提供
     * @param type    返回类型
     * @param <T>     转换类型
     * @return 系统服务
     */
    public static <T> T getService(Context context, String name, Class<T> type) {
        // The type argument only fixes T for inference; it is never checked against the returned
        // service.
        return (T) getSystemService(context, name);
    }
}
