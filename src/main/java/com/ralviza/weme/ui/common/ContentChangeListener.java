package com.ralviza.weme.ui.common;

import android.os.Bundle;

/**
 * Implemented by each tab fragment. Called when its page is shown; the returned Bundle (e.g.
 * "title", "allow") goes to the host's HostChangeListener.
 */
public interface ContentChangeListener {
    Bundle onChange();
}
