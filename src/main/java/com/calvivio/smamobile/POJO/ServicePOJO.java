/*
 * Holds one service entry (hardware link number, product description and keys, ps number, status
 * and a primary flag) with getters, setters and a toString for logging. It does not implement
 * Serializable and does no checks, so every String starts null and isPrimary starts false.
 */
package com.calvivio.smamobile.POJO;

public class ServicePOJO {

    private String hardwareLinkNumber;
    /**
     * The accessors are isPrimary() and setPrimary(), which makes the bean property name primary
     * rather than isPrimary.
     */
    private boolean isPrimary;
    private String productDescription;
    private String productUserKey;
    private String productKey;
    private String psNumber;

    /**
     * Status is free text; no set of allowed values is enforced here.
     */
    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPsNumber() {
        return psNumber;
    }

    public void setPsNumber(String psNumber) {
        this.psNumber = psNumber;
    }

    public String getProductKey() {
        return productKey;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public String getProductUserKey() {
        return productUserKey;
    }

    public void setProductUserKey(String productUserKey) {
        this.productUserKey = productUserKey;
    }

    public boolean isPrimary() {
        return isPrimary;
    }

    public void setPrimary(boolean primary) {
        isPrimary = primary;
    }

    public String getHardwareLinkNumber() {
        return hardwareLinkNumber;
    }

    public void setHardwareLinkNumber(String hardwareLinkNumber) {
        this.hardwareLinkNumber = hardwareLinkNumber;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public void setProductDescription(String productDescription) {
        this.productDescription = productDescription;
    }

    /**
     * Fields print in declaration order; Strings are quoted even when null, e.g. status='null',
     * and the flag prints bare, e.g. isPrimary=true.
     */
    @Override
    public String toString() {
        return "ServicePOJO{" +
                "hardwareLinkNumber='" + hardwareLinkNumber + '\'' +
                ", isPrimary=" + isPrimary +
                ", productDescription='" + productDescription + '\'' +
                ", productUserKey='" + productUserKey + '\'' +
                ", productKey='" + productKey + '\'' +
                ", psNumber='" + psNumber + '\'' +
                ", status='" + status + '\'' +
                '}';
    }
}
