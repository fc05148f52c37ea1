package com.elrelin.toolkit.widget.util;

/**
 * 构造器
 */
public class BuilderUtil {
}
