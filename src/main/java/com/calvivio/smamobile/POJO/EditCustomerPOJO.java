/*
 * Serializable holder for a single invoice-period String, set and read through one setter and
 * getter.
 */
package com.calvivio.smamobile.POJO;

import java.io.Serializable;

public class EditCustomerPOJO implements Serializable{

    private String InvoicePeriod;

    public String getInvoicePeriod() {
        return InvoicePeriod;
    }

    public void setInvoicePeriod(String invoicePeriod) {
        InvoicePeriod = invoicePeriod;
    }
}
