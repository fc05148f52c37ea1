/*
 * Static helpers that walk a List once, in order, and call a Func or Action callback on each
 * element. count tallies the elements whose selector returns true, and the sum methods add up the
 * selector results. where copies the passing elements into a new ArrayList. select and ForEach run
 * the callback only for its side effects and hand back the very list they were given. No state is
 * kept between calls.
 */
package com.elrelin.toolkit.linq;

import java.util.ArrayList;
import java.util.List;

/**
 * 类似C#的LINQ扩展
 */
public final class Enumerable {

    /**
     * 返回的是满足指定条件的元素个数.
     *
     * @param sources  被处理集合
     * @param selector 回调
     * @param <TSource> 集合类型
     * @return 返回的是满足指定条件的元素个数
     */
    public static <TSource> int count(List<TSource> sources, Func<TSource, Boolean> selector) {
        int count = 0;
        for (TSource m : sources) {
            // Each Boolean is unboxed, so a null result from the selector throws
            // NullPointerException; an empty list skips the loop and returns 0.
            count += selector.func(m) ? 1 : 0;
        }
        return count;
    }

    /**
     * int类型求和
     */
    public static <TSource> int sumInteger(List<TSource> source, Func<TSource, Integer> selector) {
        int num = 0;
        for (TSource m : source) {
            // int addition wraps silently on overflow, e.g. adding 1 to a running total of
            // 2147483647 gives -2147483648; a null Integer throws on unboxing.
            num += selector.func(m);
        }
        return num;
    }

    /**
     * long类型求和
     */
    public static <TSource> long sumLong(List<TSource> source, Func<TSource, Long> selector) {
        long num = 0;
        for (TSource m : source) {
            num += selector.func(m);
        }
        return num;
    }

    /**
     * float类型求和
     */
    public static <TSource> float sumFloat(List<TSource> source, Func<TSource, Float> selector) {
        float num = 0;
        for (TSource m : source) {
            num += selector.func(m);
        }
        return num;
    }

    /**
     * double类型求和
     */
    public static <TSource> double sumDouble(List<TSource> source, Func<TSource, Double> selector) {
        double num = 0;
        for (TSource m : source) {
            num += selector.func(m);
        }
        return num;
    }

    /**
     * 迭代处理数据.
     *
     * @param sources  被处理集合
     * @param selector 回调
     * @param <TSource> 集合类型
     */
    public static <TSource> List<TSource> select(List<TSource> sources, Func<TSource, Void> selector) {
        for (TSource m : sources) {
            // The callback's Void result is discarded.
            selector.func(m);
        }
        // The same list instance comes back, not a copy, so chained calls act on the caller's
        // list.
        return sources;
    }

    /**
     * 筛选满足条件的元素.
     *
     * @param source 被处理集合
     * @param selector 回调
     * @param <TSource> 集合类型
     */
    public static <TSource> List<TSource> where(List<TSource> source, Func<TSource, Boolean> selector) {
        List<TSource> data = new ArrayList<>();
        for (TSource m : source) {
            // Elements whose selector returns false are skipped; the ones kept stay in source
            // order.
            if (!selector.func(m)) continue;
            data.add(m);
        }
        return data;
    }

    /**
     * 迭代处理数据.
     *
     * @param sources 被处理集合
     * @param action 回调
     * @param <TSource> 集合类型
     */
    public static <TSource> List<TSource> ForEach(List<TSource> sources, Action<TSource> action) {
        for (TSource m : sources) {
            action.action(m);
        }
        return sources;
    }
}
