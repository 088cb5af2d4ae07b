/*
 * Holds one delivery address of a customer as a mutable bean, made either empty and filled through
 * setters or from the eight-argument constructor. Coordinates are never set by a constructor, so
 * they stay null until setLatitude and setLongitude are called. Nothing here validates or
 * normalizes the strings, so blank or null parts pass through as given.
 */
package com.app.dmellos.data;

/** One saved delivery address of the user. */
public class ProfileData {
    private String addressLine1;
    private String addressLine2;
    private String city;
    private String zipCode;
    private String country;
    private String state;
    private String area;
    /**
     * A plain int, so an object built with the no-argument constructor reports 0 here until the
     * setter runs.
     */
    private int frontEndCustomerId;
    /**
     * Boxed Double rather than double, so "no coordinates" can be told apart from 0.0; callers
     * reading these must expect null.
     */
    private Double latitude;
    private Double longitude;

    /**
     * Leaves every field null or zero, for code that fills the address piece by piece through the
     * setters.
     */
    public ProfileData() {
    }

    /**
     * Takes every text part and the customer id but no coordinates, so latitude and longitude
     * remain null after this constructor.
     */
    public ProfileData(String addressLine1, String addressLine2, String city, String zipCode, String country, String state, String area, int frontEndCustomerId) {
        this.addressLine1 = addressLine1;
        this.addressLine2 = addressLine2;
        this.city = city;
        this.zipCode = zipCode;
        this.country = country;
        this.state = state;
        this.area = area;
        this.frontEndCustomerId = frontEndCustomerId;
    }

    public String getAddressLine1() {
        return addressLine1;
    }

    public void setAddressLine1(String addressLine1) {
        this.addressLine1 = addressLine1;
    }

    public String getAddressLine2() {
        return addressLine2;
    }

    public void setAddressLine2(String addressLine2) {
        this.addressLine2 = addressLine2;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public int getFrontEndCustomerId() {
        return frontEndCustomerId;
    }

    public void setFrontEndCustomerId(int frontEndCustomerId) {
        this.frontEndCustomerId = frontEndCustomerId;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }
}
