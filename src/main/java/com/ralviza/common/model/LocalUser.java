/*
 * Plain holder for a locally remembered account, with static helpers that keep the password
 * Base64-encoded in the object and compare or read it back. savePassword encodes by default and
 * equalsPassword decodes by default before comparing. getPassword with one argument returns the
 * stored, still-encoded text, so callers must pick the matching flag.
 */
package com.ralviza.common.model;

import android.util.Base64;

import com.elrelin.toolkit.extent.util.StringUtil;

public class LocalUser {

    private String name;
    private String password;
    private String token;
    private String gesture;
    private String realName;
    private double balance;
    private String dateTime;

    public LocalUser() {
    }

    public LocalUser(String name, String token, String password, String realName, double balance, String dateTime, String gesture) {
        this.name = name;
        this.token = token;
        this.password = password;
        this.realName = realName;
        this.balance = balance;
        this.dateTime = dateTime;
        this.gesture = gesture;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getGesture() {
        return gesture;
    }

    public void setGesture(String gesture) {
        this.gesture = gesture;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public boolean passIsEmpty() {
        return StringUtil.isNullOrEmpty(password);
    }

    public static void savePassword(LocalUser user, String password) {
        savePassword(user, password, true);
    }

    /**
     * A null user or an empty password leaves any stored password untouched. With value true the
     * text is Base64.DEFAULT-encoded, which appends a line break: "abc" is stored as YWJj followed
     * by a newline.
     */
    public static void savePassword(LocalUser user, String password, boolean value) {
        if (user == null || StringUtil.isNullOrEmpty(password))
            return;
        user.password = value ? Base64.encodeToString(password.getBytes(), Base64.DEFAULT) : password;
    }

    public static boolean equalsPassword(LocalUser user, String password) {
        return equalsPassword(user, password, true);
    }

    /**
     * Expects a non-null user. With encode true the stored text is decoded first, so after
     * savePassword(u, "abc") the call equalsPassword(u, "abc") is true; blank stored or given text
     * always gives false.
     */
    public static boolean equalsPassword(LocalUser user, String password, boolean encode) {
        if (StringUtil.isNullOrWhiteSpace(user.password) || StringUtil.isNullOrWhiteSpace(password))
            return false;
        return password.equals(getPassword(user, encode));
    }

    public static String getPassword(LocalUser user) {
        return getPassword(user, false);
    }

    /**
     * Returns null for a null user, an empty string when nothing is stored, and otherwise the
     * stored text, Base64-decoded only when decode is true.
     */
    public static String getPassword(LocalUser user, boolean decode) {
        String password = null;
        if (user == null)
            return password;
        password = StringUtil.isNullOrEmpty(user.password) ? "" : !decode ? user.password : new String(Base64.decode(user.password.getBytes(), Base64.DEFAULT));
        return password;
    }

    /**
     * The password field is left out of this text.
     */
    @Override
    public String toString() {
        return "LocalUser{" +
                "name='" + name + '\'' +
                ", realName='" + realName + '\'' +
                ", token='" + token + '\'' +
                ", balance=" + balance +
                ", dateTime='" + dateTime + '\'' +
                ", gesture='" + gesture + '\'' +
                '}';
    }
}
