/*
 * Holds a user's profile and account figures as a Serializable, Cloneable bean with value-based
 * equality. equals compares the sixteen fields that the full constructor takes, hashCode hashes
 * the non-double ones among them, and clone makes a field-by-field copy. lastActiveBalance is set
 * only through its setter and plays no part in equals, hashCode or toString.
 */
package com.ralviza.weme.model;

import com.elrelin.toolkit.extent.util.LogUtil;
import com.elrelin.toolkit.extent.util.StringUtil;

import java.io.Serializable;
import java.util.Arrays;

/**
 * 简要用户信息
 */
public class SimpleUser implements Serializable, Cloneable {
    private String userName;
    private int industry1;
    private int industry2;
    private String birthday;
    private int sex;
    private String userToken;
    private String realName;
    private String applyPay;
    /**
     * balance is public, so it can be changed directly as well as through setBalance, and either
     * route changes the result of equals.
     */
    public double balance;
    private double totalBalance;
    private long totalArticle;
    private long totalReview;
    private String userCode;
    private int province;
    private int city;
    private int maxDayForward;
    /**
     * Defaults to 0.0 because the constructor does not set it.
     */
    private double lastActiveBalance;

    public SimpleUser() {
    }

    /**
     * Takes sixteen arguments positionally, not including lastActiveBalance. Adjacent ints
     * (industry1, industry2), doubles (balance, totalBalance) and longs (totalArticle,
     * totalReview) can be swapped without a compile error.
     */
    public SimpleUser(String userName, int industry1, int industry2, String birthday, int sex, String userToken, String realName, String applyPay, double balance, double totalBalance, long totalArticle, long totalReview, String userCode, int province, int city, int maxDayForward) {
        this.userName = userName;
        this.industry1 = industry1;
        this.industry2 = industry2;
        this.birthday = birthday;
        this.sex = sex;
        this.userToken = userToken;
        this.realName = realName;
        this.applyPay = applyPay;
        this.balance = balance;
        this.totalBalance = totalBalance;
        this.totalArticle = totalArticle;
        this.totalReview = totalReview;
        this.userCode = userCode;
        this.province = province;
        this.city = city;
        this.maxDayForward = maxDayForward;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getIndustry1() {
        return industry1;
    }

    public void setIndustry1(int industry1) {
        this.industry1 = industry1;
    }

    public int getIndustry2() {
        return industry2;
    }

    public void setIndustry2(int industry2) {
        this.industry2 = industry2;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getApplyPay() {
        return applyPay;
    }

    public void setApplyPay(String applyPay) {
        this.applyPay = applyPay;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public double getTotalBalance() {
        return totalBalance;
    }

    public void setTotalBalance(double totalBalance) {
        this.totalBalance = totalBalance;
    }

    public long getTotalArticle() {
        return totalArticle;
    }

    public void setTotalArticle(long totalArticle) {
        this.totalArticle = totalArticle;
    }

    public long getTotalReview() {
        return totalReview;
    }

    public void setTotalReview(long totalReview) {
        this.totalReview = totalReview;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public int getProvince() {
        return province;
    }

    public void setProvince(int province) {
        this.province = province;
    }

    public int getCity() {
        return city;
    }

    public void setCity(int city) {
        this.city = city;
    }

    public int getMaxDayForward() {
        return maxDayForward;
    }

    public void setMaxDayForward(int maxDayForward) {
        this.maxDayForward = maxDayForward;
    }

    public double getLastActiveBalance() {
        return lastActiveBalance;
    }

    public void setLastActiveBalance(double lastActiveBalance) {
        this.lastActiveBalance = lastActiveBalance;
    }


    /**
     * Prints the sixteen constructor fields in declaration order and omits lastActiveBalance.
     */
    @Override
    public String toString() {
        return "SimpleUser{" +
                "userName='" + userName + '\'' +
                ", industry1=" + industry1 +
                ", industry2=" + industry2 +
                ", birthday='" + birthday + '\'' +
                ", sex=" + sex +
                ", userToken='" + userToken + '\'' +
                ", realName='" + realName + '\'' +
                ", applyPay='" + applyPay + '\'' +
                ", balance=" + balance +
                ", totalBalance=" + totalBalance +
                ", totalArticle=" + totalArticle +
                ", totalReview=" + totalReview +
                ", userCode='" + userCode + '\'' +
                ", province=" + province +
                ", city=" + city +
                ", maxDayForward=" + maxDayForward +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        // A SimpleUser argument is compared field by field, strings through StringUtil.equals and
        // numbers with ==. Any other object, null included, goes to Object.equals, which tests
        // identity, so the result is false.
        boolean flag;
        if (o instanceof SimpleUser) {
            SimpleUser user = (SimpleUser) o;
            // The && chain stops at the first mismatch, and the getters have no side effects, so
            // the order of the checks affects only speed, not the result.
            flag = StringUtil.equals(user.getUserName(), userName)
                    && user.getIndustry1() == industry1
                    && user.getIndustry2() == industry2
                    && StringUtil.equals(user.getBirthday(), birthday)
                    && user.getSex() == sex
                    && StringUtil.equals(user.getUserToken(), userToken)
                    && StringUtil.equals(user.getRealName(), realName)
                    && StringUtil.equals(user.getApplyPay(), applyPay)
                    && user.getBalance() == balance
                    && user.getTotalBalance() == totalBalance
                    && user.getTotalArticle() == totalArticle
                    && user.getTotalReview() == totalReview
                    && StringUtil.equals(user.getUserCode(), userCode)
                    && user.getProvince() == province
                    && user.getCity() == city
                    && user.getMaxDayForward() == maxDayForward;
        } else {
            flag = super.equals(o);
        }
        return flag;
    }

    /**
     * Hashes the fields that equals compares, except the doubles, which == compares and which can
     * be equal with different hashes (0.0 and -0.0).
     */
    @Override
    public int hashCode() {
        // Ints and longs are autoboxed into the array, and Arrays.hashCode combines the element
        // hashes in order, using 0 for a null string.
        return Arrays.hashCode(new Object[]{userName, industry1, industry2, birthday, sex, userToken, realName,
                applyPay, totalArticle, totalReview, userCode, province, city, maxDayForward});
    }

    /**
     * Returns a shallow copy made by Object.clone, which includes lastActiveBalance. Every field
     * is a primitive or a String, so the copy shares no mutable state with the original. If
     * super.clone threw, the message would be logged and null returned.
     */
    @Override
    public SimpleUser clone() {
        SimpleUser user = null;
        try {
            user = (SimpleUser) super.clone();
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
        return user;
    }
}
