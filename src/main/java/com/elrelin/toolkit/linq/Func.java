package com.elrelin.toolkit.linq;

/**
 * Java中有没有与C#的Func等效的东西
 */
public interface Func<TSource, TResult> {

    /**
     * 执行方法
     */
    TResult func(TSource source);
}
