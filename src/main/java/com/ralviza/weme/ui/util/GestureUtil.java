/*
 * Stores and checks one user's unlock pattern by turning a list of grid cells into a string such
 * as "[0, 4, 8]" and back again. The constructor loads the LocalUser for the given key once.
 * saveGesture writes the string into that object and persists it through DBManager, and
 * checkGesture compares an input with the stored value. Two patterns are compared by their string
 * form, so they match only when they have the same cells in the same order.
 */
package com.ralviza.weme.ui.util;

import com.elrelin.toolkit.extent.util.StringUtil;
import com.ralviza.common.model.LocalUser;
import com.ralviza.weme.extent.DBManager;
import com.ralviza.weme.ui.widget.LockPattern;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GestureUtil {

    private DBManager dbManager;
    private LocalUser localUser;

    public GestureUtil(DBManager dbManager, String userKey) {
        this.dbManager = dbManager;
        this.localUser = dbManager.getLocalUser(userKey);
    }

    /**
     * Reads the form parseToString writes, such as "[0, 4, 8]": each number is a cell index on a
     * 3-column grid, so 5 gives row 1, column 2.
     */
    public static List<LockPattern.Cell> parseToPattern(String gesture) {
        List<LockPattern.Cell> pattern = new ArrayList<>();
        String[] gestures = gesture.replaceAll("[\\[\\] ]", "").split(",");
        byte position = 0;
        // The input "[]" becomes "", and splitting that gives one empty element, so the length is
        // forced to 0 and an empty list is returned.
        for(int i = 0, length = gestures[0].isEmpty() ? 0 : gestures.length; i < length; i++) {
            position = Byte.parseByte(gestures[i]);
            pattern.add(LockPattern.Cell.of(position / 3, position % 3));
        }
        return pattern;
    }

    public static String parseToString(List<LockPattern.Cell> pattern) {
        String result = "";
        if(pattern == null) {
            return result;
        }
        int length = pattern.size();
        byte[] gesture = new byte[length];
        for(int i = 0; i < length; i++) {
            LockPattern.Cell cell = pattern.get(i);
            // For example, row 2 and column 1 give 2*3+1 = 7.
            gesture[i] = (byte)((cell.getRow() * 3) + cell.getColumn());
        }
        // An empty list gives "[]", while null returned "" above.
        return Arrays.toString(gesture);
    }

    public static boolean equals(List<LockPattern.Cell> gesture1, List<LockPattern.Cell> gesture2) {
        if(gesture1 == null || gesture2 == null) {
            // Both overloads throw on null instead of treating it as an empty pattern.
            throw new NullPointerException("gesture");
        }
        return equals(parseToString(gesture1), parseToString(gesture2));
    }

    public static boolean equals(String gesture1, String gesture2) {
        if(gesture1 == null || gesture2 == null) {
            throw new NullPointerException("gesture");
        }
        return gesture1.equals(gesture2);
    }

    public boolean isExists() {
        // Returns false when no user was found for the key or when the stored gesture is null or
        // empty.
        return !(localUser == null || StringUtil.isNullOrEmpty(localUser.getGesture()));
    }

    public String getGesture () {
        return localUser != null ? localUser.getGesture() : "";
    }

    public void saveGesture(List<LockPattern.Cell> gesture) {
        saveGesture(parseToString(gesture));
    }

    public void saveGesture(String gesture) {
        localUser.setGesture(gesture);
        // The edited user is handed back to the manager and then saved.
        dbManager.setLocalUser(localUser);
        dbManager.saveLocalUser();
    }

    /**
     * Validation gestures
     * @param gesture 手势
     * @return 0:错误的手势，1：正确的手势：-1：手势不存在
     */
    public int checkGesture(List<LockPattern.Cell> gesture) {
        return checkGesture(parseToString(gesture));
    }

    public int checkGesture(String gesture) {
        int result = 0;
        String gestureStored = getGesture();
        if(!StringUtil.isNullOrEmpty(gestureStored)) {
            // Returns 1 on a match and 0 on a mismatch, and -1 when nothing is stored.
            result = gestureStored.equals(gesture) ? 1 : 0;
        } else {
            result = -1;
        }
        return result;
    }

    public void clearGesture() {
        // After this, isExists returns false and checkGesture returns -1.
        saveGesture("");
    }

}
