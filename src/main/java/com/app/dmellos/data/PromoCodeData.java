/*
 * Holds a coupon's id, code, detail text and image path as public fields with accessors.
 */
package com.app.dmellos.data;

public class PromoCodeData {
    public int couponId;
    public String promoCode, codeDetail, imgCouponPath;

    /**
     * Leaves every field at its default: null for the strings and 0 for couponId.
     */
    public PromoCodeData() {
    }

    /**
     * Sets only the code and detail, so couponId stays 0 and imgCouponPath stays null until they
     * are set.
     */
    public PromoCodeData(String promoCode, String codeDetail) {
        this.promoCode = promoCode;
        this.codeDetail = codeDetail;
    }

    public String getImgCouponPath() {
        return imgCouponPath;
    }

    public void setImgCouponPath(String imgCouponPath) {
        this.imgCouponPath = imgCouponPath;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public void setPromoCode(String promoCode) {
        this.promoCode = promoCode;
    }

    public String getCodeDetail() {
        return codeDetail;
    }

    public void setCodeDetail(String codeDetail) {
        this.codeDetail = codeDetail;
    }

    public int getCouponId() {
        return couponId;
    }

    public void setCouponId(int couponId) {
        this.couponId = couponId;
    }

}
