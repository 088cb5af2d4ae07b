/*
 * Holds one order-status name with two float percentages for a dashboard entry. The values are
 * stored exactly as set, and the two percentages are never checked against each other.
 */
package com.app.dmellos.data;

public class DashboardData {

    /**
     * Package-private, so code in this package can set them without the setters.
     */
    float StatusPercentage, OthersPercentage;
    String OrderStatusName;

    public float getStatusPercentage() {
        return StatusPercentage;
    }

    public void setStatusPercentage(float statusPercentage) {
        StatusPercentage = statusPercentage;
    }

    public float getOthersPercentage() {
        return OthersPercentage;
    }

    public void setOthersPercentage(float othersPercentage) {
        OthersPercentage = othersPercentage;
    }

    public String getOrderStatusName() {
        return OrderStatusName;
    }

    public void setOrderStatusName(String orderStatusName) {
        OrderStatusName = orderStatusName;
    }

}
