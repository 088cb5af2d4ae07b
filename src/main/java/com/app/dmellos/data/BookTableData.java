/*
 * Holds one table booking as plain mutable fields that are read and written only through getters
 * and setters. Nothing is validated or derived, so any value, null included, passes through
 * unchanged.
 */
package com.app.dmellos.data;

public class BookTableData {

    /**
     * These fields are package-private, so other classes in this package can read and write them
     * without the accessors.
     */
    String BranchName, Name, Phone;
    /**
     * Guest count, hours and booking time are strings, so a caller must parse them before doing
     * arithmetic or comparing them in order.
     */
    String noOfGuest, noOfHours, bookingTime, preference,expiredstatus;
    /**
     * Both are primitive ints, so they read as 0 until set. The string fields read as null until
     * set.
     */
    int status, tableBookigId;

    public int getTableBookigId() {
        return tableBookigId;
    }

    public void setTableBookigId(int tableBookigId) {
        this.tableBookigId = tableBookigId;
    }

    public String getNoOfGuest() {
        return noOfGuest;
    }

    public void setNoOfGuest(String noOfGuest) {
        this.noOfGuest = noOfGuest;
    }

    public String getNoOfHours() {
        return noOfHours;
    }

    public void setNoOfHours(String noOfHours) {
        this.noOfHours = noOfHours;
    }

    public String getBookingTime() {
        return bookingTime;
    }

    public void setBookingTime(String bookingTime) {
        this.bookingTime = bookingTime;
    }

    public String getPreference() {
        return preference;
    }

    public void setPreference(String preference) {
        this.preference = preference;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getExpiredstatus() {
        return expiredstatus;
    }

    public void setExpiredstatus(String expiredstatus) {
        this.expiredstatus = expiredstatus;
    }

    public String getBranchName() {
        return BranchName;
    }

    public void setBranchName(String branchName) {
        BranchName = branchName;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }
}
