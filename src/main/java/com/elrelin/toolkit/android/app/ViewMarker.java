/*
 * Runtime-visible resource id: on an activity class it names the layout, on a field the view.
 */
package com.elrelin.toolkit.android.app;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(value = {ElementType.FIELD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewMarker
{
	int value();
}
