/*
 * Holds one device record (hardware link number, product and model keys and descriptions, ps
 * number, status, account number, serial number and a smart-card flag) as eleven fields with
 * getters, setters and a toString. Nothing is validated or derived, and it does not implement
 * Serializable, so writing an instance with Java serialization would throw
 * NotSerializableException.
 */
package com.calvivio.smamobile.POJO;

public class DecoderPOJO {

    public String getHardwareLinkNumber() {
        return hardwareLinkNumber;
    }

    public void setHardwareLinkNumber(String hardwareLinkNumber) {
        this.hardwareLinkNumber = hardwareLinkNumber;
    }

    private String hardwareLinkNumber;
    private String productDescription;
    private String productUserKey;
    /**
     * productKey and productUserKey are separate values; nothing here links or checks one against
     * the other.
     */
    private String productKey;
    private String psNumber;
    private String status;

    private String accountNumber;
    /**
     * Defaults to false until set. Its accessors are isSmarCard() and setSmarCard(), so bean-based
     * tools see the property as smarCard.
     */
    private boolean isSmarCard;
    private String modelDescription;
    private String modelUserKey;

    public String getProductKey() {
        return productKey;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    /**
     * Declared after several accessors; field order has no effect on behavior, and toString lists
     * this field last.
     */
    private String serialNumber;


    public String getProductDescription() {
        return productDescription;
    }

    public void setProductDescription(String productDescription) {
        this.productDescription = productDescription;
    }

    public String getProductUserKey() {
        return productUserKey;
    }

    public void setProductUserKey(String productUserKey) {
        this.productUserKey = productUserKey;
    }

    public String getPsNumber() {
        return psNumber;
    }

    public void setPsNumber(String psNumber) {
        this.psNumber = psNumber;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public boolean isSmarCard() {
        return isSmarCard;
    }

    public void setSmarCard(boolean smarCard) {
        isSmarCard = smarCard;
    }

    public String getModelDescription() {
        return modelDescription;
    }

    public void setModelDescription(String modelDescription) {
        this.modelDescription = modelDescription;
    }

    public String getModelUserKey() {
        return modelUserKey;
    }

    public void setModelUserKey(String modelUserKey) {
        this.modelUserKey = modelUserKey;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    /**
     * Prints all eleven fields; the boolean appears unquoted, e.g. isSmarCard=false, while each
     * String, null included, is wrapped in single quotes.
     */
    @Override
    public String toString() {
        return "DecoderPOJO{" +
                "hardwareLinkNumber='" + hardwareLinkNumber + '\'' +
                ", productDescription='" + productDescription + '\'' +
                ", productUserKey='" + productUserKey + '\'' +
                ", productKey='" + productKey + '\'' +
                ", psNumber='" + psNumber + '\'' +
                ", status='" + status + '\'' +
                ", accountNumber='" + accountNumber + '\'' +
                ", isSmarCard=" + isSmarCard +
                ", modelDescription='" + modelDescription + '\'' +
                ", modelUserKey='" + modelUserKey + '\'' +
                ", serialNumber='" + serialNumber + '\'' +
                '}';
    }
}
