/*
 * Callback for hosts that show a logged-in-elsewhere notice and log out.
 */
package com.ralviza.weme.ui.util;

public interface ShowAnotherLoginAndLogOutListener {
    void ShowAnotherLoginAndLogOut();
}
