/*
 * Base activity that takes its layout id from a @ViewMarker on the concrete subclass, inflates
 * that layout, then fills each @ViewMarker field declared on the subclass with the view of that
 * field's id. The steps run in a fixed order: beforeCreateView, setContentView, afterCreateView,
 * field binding, then initialization.
 */
package com.elrelin.toolkit.android.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.elrelin.toolkit.extent.util.LogUtil;
import com.elrelin.toolkit.widget.util.ViewUtil;

import java.lang.reflect.Field;

public abstract class MarkerActivity extends Activity
{
	private int layout = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Class<? extends MarkerActivity> clz = getClass();
		ViewMarker viewMarker = clz.getAnnotation(ViewMarker.class);

		// A subclass without the class annotation fails in onCreate, so the activity never shows.
		if(viewMarker == null)
		{
			throw new RuntimeException("ViewMarker Annotation Not Found");
		}

		layout = viewMarker.value();

		beforeCreateView();
		setContentView(layout);
		afterCreateView();

		// Binding runs after setContentView so the ids can be found; marked fields are still unset
		// inside beforeCreateView and afterCreateView.
		mappingView();
		
		// Runs last, so overrides may use the bound fields.
		initialization();
	}

	protected void beforeCreateView()
	{

	}

	protected void afterCreateView()
	{

	}

	protected void initialization()
	{
		
	}
	
	private void mappingView()
	{
		Class<? extends MarkerActivity> clz = getClass();
		// getDeclaredFields covers only the runtime class itself, including private fields but not
		// those of superclasses between it and MarkerActivity.
		Field[] fields = clz.getDeclaredFields();
		if(fields != null && fields.length > 0)
		{
			for (Field field : fields)
			{
				ViewMarker viewMarker = field.getAnnotation(ViewMarker.class);

				if(viewMarker != null)
				{
					try
					{
						if(!field.isAccessible())
						{
							field.setAccessible(true);
						}

						// Only IllegalAccessException is caught and logged; other exceptions
						// thrown by set propagate out of onCreate.
						field.set(this, ViewUtil.find(this, viewMarker.value(), View.class));
					}
					catch (IllegalAccessException e)
					{
						LogUtil.e(e.getMessage());
					}
				}

			}
		}
	}
}
