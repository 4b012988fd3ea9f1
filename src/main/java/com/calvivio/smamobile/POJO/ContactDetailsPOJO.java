/*
 * Holds a customer's contact details (customer number, email, four phone or fax numbers and a
 * correspondence value) as a Serializable bean of Strings. Six of its seven setters echo a label
 * and the new value to standard output before storing it; setCorrespondence stores silently.
 */
package com.calvivio.smamobile.POJO;

import java.io.Serializable;

public class ContactDetailsPOJO implements Serializable{

    private String correspondence;
    private String customerNumber;
    private String email;
    private String cellNumber;
    private String workTelNumber;
    private String faxNumber;
    private String homeTelNumber;

    public String getCustomerNumber() {
        return customerNumber;
    }

    /**
     * The value is printed even when null, as "customerNumber : null", and the print runs before
     * the field changes.
     */
    public void setCustomerNumber(String customerNumber) {
        System.out.println("customerNumber : "+ customerNumber);
        this.customerNumber = customerNumber;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Stored as given; no format check is made on the address.
     */
    public void setEmail(String email) {
        System.out.println("email : "+ email);
        this.email = email;
    }

    public String getCellNumber() {
        return cellNumber;
    }

    public void setCellNumber(String cellNumber) {
        System.out.println("cellNumber : "+ cellNumber);
        this.cellNumber = cellNumber;
    }

    public String getWorkTelNumber() {
        return workTelNumber;
    }

    public void setWorkTelNumber(String workTelNumber) {
        System.out.println("workTelNumber : "+ workTelNumber);
        this.workTelNumber = workTelNumber;
    }

    public String getFaxNumber() {
        return faxNumber;
    }

    public void setFaxNumber(String faxNumber) {
        System.out.println("faxNumber : "+ faxNumber);
        this.faxNumber = faxNumber;
    }

    public String getHomeTelNumber() {
        return homeTelNumber;
    }

    public void setHomeTelNumber(String homeTelNumber) {
        System.out.println("homeTelNumber : "+ homeTelNumber);
        this.homeTelNumber = homeTelNumber;
    }

    public String getCorrespondence() {
        return correspondence;
    }

    /**
     * Unlike the other setters, this one writes nothing to standard output.
     */
    public void setCorrespondence(String correspondence) {
        this.correspondence = correspondence;
    }
}
