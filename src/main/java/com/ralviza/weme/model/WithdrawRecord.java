/*
 * Records one withdrawal as a plain bean: an int amount, a verify flag, the creation date as an
 * unparsed string, and an int withdrawal type whose values are not interpreted here. Unlike
 * SimpleUser and SimpleArticle it is not Serializable, and it overrides neither equals nor
 * hashCode.
 */
package com.ralviza.weme.model;

public class WithdrawRecord {
    private int amount;
    private boolean verify;
    private String createDate;
    private int withDrawType;

    public WithdrawRecord() {
    }

    public WithdrawRecord(int amount, boolean verify, String createDate, int withDrawType) {
        this.amount = amount;
        this.verify = verify;
        this.createDate = createDate;
        this.withDrawType = withDrawType;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public boolean isVerify() {
        return verify;
    }

    public void setVerify(boolean verify) {
        this.verify = verify;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public int getWithDrawType() {
        return withDrawType;
    }

    public void setWithDrawType(int withDrawType) {
        this.withDrawType = withDrawType;
    }

    /**
     * Prints all four fields, wrapping createDate and withDrawType in single quotes, for example
     * withDrawType='2'.
     */
    @Override
    public String toString() {
        return "WithdrawRecord{" +
                "amount=" + amount +
                ", verify=" + verify +
                ", createDate='" + createDate + '\'' +
                ", withDrawType='" + withDrawType + '\'' +
                '}';
    }
}
