/*
 * Holds an article summary as a Serializable bean. It carries title, text, image, counts, dates,
 * point values, the same three share flags and leftCount as ShareFlag, and a RandomCode string.
 * Fields are set only through the all-argument constructor or the setters, and nothing here
 * validates them or links them to each other.
 */
package com.ralviza.weme.model;

import java.io.Serializable;

/**
 * Serialization covers every field, RandomCode included, because none is transient.
 */
public class SimpleArticle implements Serializable {
    private int articleID;
    private String title;
    private String text;
    private String image;
    /**
     * status is a raw int whose values are not interpreted in this class.
     */
    private int status;
    /**
     * createDate, startDate and endDate stay as strings; nothing here parses them or checks that
     * start comes before end.
     */
    private String createDate;
    private int forwardCount;
    private int reviewCount;
    private String startDate;
    private String endDate;
    /**
     * The four point doubles are independent: totalPoint is not computed from point, forwardPoint
     * or readPoint, so any relation between them comes from whoever sets them.
     */
    private double point;
    private double totalPoint;
    private double forwardPoint;
    private double readPoint;
    /*是否分享到QQ空间*/
    private boolean shareQZone;
    /*是否分享到新浪微博*/
    private boolean shareSina;
    /*是否分享到微信朋友圈*/
    private boolean shareMoments;
    /**
     * 剩余可分享次数
     */
    private int leftCount;
    /**
     * 随机code
     */
    private String RandomCode;
    public SimpleArticle() {
    }

    /**
     * Takes all nineteen fields positionally in declaration order, ending with RandomCode. There
     * are runs of the same type, such as the two adjacent date strings, the four doubles and the
     * three booleans, so a swapped argument still compiles.
     */
    public SimpleArticle(int articleID, String title, String text, String image, int status, String createDate, int forwardCount, int reviewCount, String startDate, String endDate, double point, double totalPoint, double forwardPoint, double readPoint, boolean shareQZone, boolean shareSina, boolean shareMoments, int leftCount,String RandomCode) {
        this.articleID = articleID;
        this.title = title;
        this.text = text;
        this.image = image;
        this.status = status;
        this.createDate = createDate;
        this.forwardCount = forwardCount;
        this.reviewCount = reviewCount;
        this.startDate = startDate;
        this.endDate = endDate;
        this.point = point;
        this.totalPoint = totalPoint;
        this.forwardPoint = forwardPoint;
        this.readPoint = readPoint;
        this.shareQZone = shareQZone;
        this.shareSina = shareSina;
        this.shareMoments = shareMoments;
        this.leftCount = leftCount;
        this.RandomCode =RandomCode;
    }

    /**
     * articleID is the only identifier, but equals and hashCode are not overridden, so two
     * instances with the same ID are still different objects to collections.
     */
    public int getArticleID() {
        return articleID;
    }

    public void setArticleID(int articleID) {
        this.articleID = articleID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public int getForwardCount() {
        return forwardCount;
    }

    public void setForwardCount(int forwardCount) {
        this.forwardCount = forwardCount;
    }

    public int getReviewCount() {
        return reviewCount;
    }

    public void setReviewCount(int reviewCount) {
        this.reviewCount = reviewCount;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public double getPoint() {
        return point;
    }

    public void setPoint(double point) {
        this.point = point;
    }

    public double getTotalPoint() {
        return totalPoint;
    }

    public void setTotalPoint(double totalPoint) {
        this.totalPoint = totalPoint;
    }

    public double getForwardPoint() {
        return forwardPoint;
    }

    public void setForwardPoint(double forwardPoint) {
        this.forwardPoint = forwardPoint;
    }

    public double getReadPoint() {
        return readPoint;
    }

    public void setReadPoint(double readPoint) {
        this.readPoint = readPoint;
    }

    public boolean isShareQZone() {
        return shareQZone;
    }

    public void setShareQZone(boolean shareQZone) {
        this.shareQZone = shareQZone;
    }

    public boolean isShareSina() {
        return shareSina;
    }

    public void setShareSina(boolean shareSina) {
        this.shareSina = shareSina;
    }

    public boolean isShareMoments() {
        return shareMoments;
    }

    public void setShareMoments(boolean shareMoments) {
        this.shareMoments = shareMoments;
    }

    /**
     * leftCount has the same meaning as ShareFlag.leftCount, but nothing here copies values
     * between the two.
     */
    public int getLeftCount() {
        return leftCount;
    }

    public void setLeftCount(int leftCount) {
        this.leftCount = leftCount;
    }

    /**
     * Prints every field except RandomCode.
     */
    @Override
    public String toString() {
        return "SimpleArticle{" +
                "articleID=" + articleID +
                ", title='" + title + '\'' +
                ", text='" + text + '\'' +
                ", image='" + image + '\'' +
                ", status=" + status +
                ", createDate='" + createDate + '\'' +
                ", forwardCount=" + forwardCount +
                ", reviewCount=" + reviewCount +
                ", startDate='" + startDate + '\'' +
                ", endDate='" + endDate + '\'' +
                ", point=" + point +
                ", totalPoint=" + totalPoint +
                ", forwardPoint=" + forwardPoint +
                ", readPoint=" + readPoint +
                ", shareQZone=" + shareQZone +
                ", shareSina=" + shareSina +
                ", shareMoments=" + shareMoments +
                ", leftCount=" + leftCount +
                '}';
    }

    /**
     * The field keeps its capital R, while the getter and setter follow the bean convention, so
     * bean-style mapping sees a property named randomCode and field-based mapping sees RandomCode.
     */
    public String getRandomCode() {
        return RandomCode;
    }

    /**
     * The parameter is lowercase and is assigned without this., which works because its name
     * differs in case from the field.
     */
    public void setRandomCode(String randomCode) {
        RandomCode = randomCode;
    }
}
