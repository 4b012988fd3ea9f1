/*
 * Holds one product record (descriptions, keys, serial and service numbers, status,
 * classification, hardware link number and three boolean flags) as a Serializable bean. Callers
 * fill it through the setters; the class keeps no rules between fields, so isService and
 * isSmartCard can both be true, every String starts null and every flag starts false until set.
 * toString builds a single line by direct concatenation for logging.
 */
package com.calvivio.smamobile.POJO;

import java.io.Serializable;

public class ProductPOJO implements Serializable {


    /**
     * Every field is a String or a boolean, which keeps the class serializable without extra work.
     */
    private String productDescription;
    private String productUserKey;
    /**
     * The flags use is/set accessors named isService/setService, isSmartCard/setSmartCard and
     * isPrimary/setPrimary, so bean-based tools see the properties as service, smartCard and
     * primary.
     */
    private boolean isService;
    private boolean isSmartCard;

    private String accountNo;

    private boolean isPrimary;
    private String status;
    private String serialNo;

    private String deviceType;
    private String modelUserKey;
    private String psNumber;
    private String classification;
    private String modelDescription;
    private String hardwareLinkNumber;

    public String getCombineKey() {
        return combineKey;
    }

    public void setCombineKey(String combineKey) {
        this.combineKey = combineKey;
    }

    public String getProductUserKey() {
        return productUserKey;
    }

    public void setProductUserKey(String productUserKey) {
        this.productUserKey = productUserKey;
    }

    /**
     * Stored exactly as set; this class does not compute it from any other field.
     */
    private String combineKey;

    public String getServiceNumber() {
        return serviceNumber;
    }

    public void setServiceNumber(String serviceNumber) {
        this.serviceNumber = serviceNumber;
    }

    /**
     * Kept separate from serialNo and psNumber; the class never copies one into another.
     */
    private String serviceNumber;

    public boolean isService() {
        return isService;
    }

    public void setService(boolean service) {
        isService = service;
    }

    public boolean isSmartCard() {
        return isSmartCard;
    }

    public void setSmartCard(boolean smartcard) {
        isSmartCard = smartcard;
    }


    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public void setProductDescription(String productDescription) {
        this.productDescription = productDescription;
    }

    public String getModelDescription() {
        return modelDescription;
    }

    public void setModelDescription(String modelDescription) {
        this.modelDescription = modelDescription;
    }

    public boolean isPrimary() {
        return isPrimary;
    }

    public void setPrimary(boolean primary) {
        isPrimary = primary;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getModelUserKey() {
        return modelUserKey;
    }

    public void setModelUserKey(String modelUserKey) {
        this.modelUserKey = modelUserKey;
    }


    public String getPsNumber() {
        return psNumber;
    }

    public void setPsNumber(String psNumber) {
        this.psNumber = psNumber;
    }

    public String getClassification() {
        return classification;
    }

    public void setClassification(String classification) {
        this.classification = classification;
    }

    /**
     * Concatenates label and value pairs directly; where a label has no leading space the pairs
     * join, e.g. a null accountNo followed by the primary flag prints as "accountNo :
     * nullisPrimary : false".
     */
    @Override
    public String toString() {
        return "productDescription : "+productDescription+" accountNo : "+accountNo+"isPrimary : "+isPrimary+" " +
                "status : "+status+" serialNo : "+serialNo+"deviceType : "+deviceType+"modelUserKey :" +
                modelUserKey+"psNumber :"+psNumber+"ProductUserKey"+productUserKey+
                "Combine Key : "+combineKey+"Service Number"+serviceNumber+"Classification"+classification+
                "HardwareLinkNumber"+hardwareLinkNumber;
    }

    public String getHardwareLinkNumber() {
        return hardwareLinkNumber;
    }

    public void setHardwareLinkNumber(String hardwareLinkNumber) {
        this.hardwareLinkNumber = hardwareLinkNumber;
    }
}
