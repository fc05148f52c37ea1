package com.elrelin.toolkit.linq;

/**
 * Java中有没有与C#的Action委托等效的东西
 */
public interface Action<TSource> {

    /**
     * 执行方法
     */
    void action(TSource source);
}
