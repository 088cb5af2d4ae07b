/*
 * Holds per-status counts of unread orders: new, accepted, ready for delivery, picked up,
 * delivered, rejected, cancelled, refunded, plus a separate pre-order total. Every count is a
 * public int that starts at 0, and each has a matching getter and setter.
 */
package com.app.dmellos.data;

public class UnreadOrderData {

    /**
     * Each field reads as 0 until set. No total across the statuses is computed here.
     */
    public int newOrderUnread, acceptedUnread, deliveryPickedUnread, deliveredUnread, rejectedUnread, cancelledUnread, RefundedUnread,
            readyForDeliveryUnread, TotalPreOrderUnRead;

    /**
     * The pre-order count is stored separately and is not derived from the other counters.
     */
    public int getTotalPreOrderUnRead() {
        return TotalPreOrderUnRead;
    }

    public void setTotalPreOrderUnRead(int totalPreOrderUnRead) {
        TotalPreOrderUnRead = totalPreOrderUnRead;
    }

    public int getNewOrderUnread() {
        return newOrderUnread;
    }

    public void setNewOrderUnread(int newOrderUnread) {
        this.newOrderUnread = newOrderUnread;
    }

    public int getAcceptedUnread() {
        return acceptedUnread;
    }

    public void setAcceptedUnread(int acceptedUnread) {
        this.acceptedUnread = acceptedUnread;
    }

    public int getReadyForDeliveryUnread() {
        return readyForDeliveryUnread;
    }

    public void setReadyForDeliveryUnread(int readyForDeliveryUnread) {
        this.readyForDeliveryUnread = readyForDeliveryUnread;
    }

    public int getDeliveryPickedUnread() {
        return deliveryPickedUnread;
    }

    public void setDeliveryPickedUnread(int deliveryPickedUnread) {
        this.deliveryPickedUnread = deliveryPickedUnread;
    }

    public int getDeliveredUnread() {
        return deliveredUnread;
    }

    public void setDeliveredUnread(int deliveredUnread) {
        this.deliveredUnread = deliveredUnread;
    }

    public int getRejectedUnread() {
        return rejectedUnread;
    }

    public void setRejectedUnread(int rejectedUnread) {
        this.rejectedUnread = rejectedUnread;
    }

    public int getCancelledUnread() {
        return cancelledUnread;
    }

    public void setCancelledUnread(int cancelledUnread) {
        this.cancelledUnread = cancelledUnread;
    }

    public int getRefundedUnread() {
        return RefundedUnread;
    }

    public void setRefundedUnread(int refundedUnread) {
        RefundedUnread = refundedUnread;
    }
}
