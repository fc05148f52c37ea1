package com.ralviza.weme.ui.common;

import android.os.Bundle;

/**
 * Implemented by the activity hosting the tab fragments; receives the Bundle a fragment returns
 * from ContentChangeListener.onChange.
 */
public interface HostChangeListener {
    void onChange(Bundle bundle);
}
