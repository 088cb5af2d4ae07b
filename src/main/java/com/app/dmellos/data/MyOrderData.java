/*
 * Plain data holder for orders, used in two roles. The list and detail screens read order-level
 * fields such as orderId, orderStatus, remainingMinutes and totalAmount. The detail item list
 * reads name, quantiy, price and option, with one object per ordered line. The class only stores
 * values: each field holds whatever its setter last received, or the Java default. MyOrderAdapter
 * also appends an unfilled instance as its paging footer placeholder, which is never bound.
 */
package com.app.dmellos.data;

/** An order of the user's list or detail, or (name, quantiy, price, option) one line of it. */
public class MyOrderData {
    private int orderId;
    private boolean orderingForNow;
    /**
     * MyOrderAdapter shows 1 as "Delivery" and every other value as "Take Away".
     */
    private int orderType;
    /**
     * MyOrderAdapter uses this as an index into its status-label array and treats 0, 4, 5 and 6 as
     * live. Orders with 0 or 4 can also be deleted by non-admins.
     */
    private int orderStatus;
    private String orderDate;
    private String dueDate;
    /**
     * Server-side text. MyOrderAdapter compares it with "Expired", ignoring case, to decide
     * whether to show delete, and passes it on to the detail screen.
     */
    private String timeRemaining;
    private String refundReason;
    /**
     * MyOrderAdapter formats this with two decimals, so 12.5 shows as "12.50".
     */
    private double totalAmount;
    /**
     * Baseline minutes left. MyOrderAdapter subtracts its own elapsed minutes from this on every
     * redraw instead of changing the value.
     */
    private long remainingMinutes;
    private int payStatus;
    private int payBy;
    private double totalBill;
    private String orderNumber;
    private String customerEmail;
    private String customerName;
    private String phone;
    private String address;
    private double tax;
    private double deliverCharges;
    private String name;
    /**
     * Quantity and price of an order line are kept as strings and shown unparsed. The getter and
     * setter keep the quantiy spelling.
     */
    private String quantiy;
    private String price;
    private String option;

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setOrderingForNow(boolean orderingForNow) {
        this.orderingForNow = orderingForNow;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public String getTimeRemaining() {
        return timeRemaining;
    }

    public void setTimeRemaining(String timeRemaining) {
        this.timeRemaining = timeRemaining;
    }

    public String getRefundReason() {
        return refundReason;
    }

    public void setRefundReason(String refundReason) {
        this.refundReason = refundReason;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public long getRemainingMinutes() {
        return remainingMinutes;
    }

    public void setRemainingMinutes(long remainingMinutes) {
        this.remainingMinutes = remainingMinutes;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public int getPayBy() {
        return payBy;
    }

    public void setPayBy(int payBy) {
        this.payBy = payBy;
    }

    public double getTotalBill() {
        return totalBill;
    }

    public void setTotalBill(double totalBill) {
        this.totalBill = totalBill;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getCustomerEmail() {
        return customerEmail;
    }

    public void setCustomerEmail(String customerEmail) {
        this.customerEmail = customerEmail;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getTax() {
        return tax;
    }

    public void setTax(double tax) {
        this.tax = tax;
    }

    public double getDeliverCharges() {
        return deliverCharges;
    }

    public void setDeliverCharges(double deliverCharges) {
        this.deliverCharges = deliverCharges;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getQuantiy() {
        return quantiy;
    }

    public void setQuantiy(String quantiy) {
        this.quantiy = quantiy;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }
}
