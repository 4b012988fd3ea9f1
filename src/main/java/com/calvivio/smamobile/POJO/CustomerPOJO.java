/*
 * Builds a customer summary from a SOAP response object: the constructor reads named properties
 * from the given SoapObject, turns each non-null one into text and stores it, and the getters and
 * setters then expose them as a Serializable bean. Two pieces of static state in Holder tie it to
 * the rest of the app: the isSchemaAfrican flag decides whether four due-amount and currency
 * fields are read at all, and CustomerTypeDescription is copied into Holder.CUSTOMER_TYPE. The
 * flag must therefore be set before an instance is built, and building one can change
 * CUSTOMER_TYPE for every other reader.
 */
package com.calvivio.smamobile.POJO;

import com.calvivio.smamobile.util.Holder;

import java.io.Serializable;

import org.ksoap2.serialization.SoapObject;

/**
 * Only the extracted Strings are kept, not the SoapObject, so serialization does not depend on the
 * ksoap2 types.
 */
public class CustomerPOJO implements Serializable {

    private String accountNumber;

    /**
     * result must not be null, since the first check calls getProperty on it. Each property is
     * read twice, once for the null test and once to copy; a null property leaves its field null
     * rather than storing the text "null".
     */
    public CustomerPOJO(SoapObject result){
        if (result.getProperty("AccountNumber") != null){
            accountNumber = result.getProperty("AccountNumber").toString();
        }
        if (result.getProperty("AccountStatus") != null){
            accountStatus = result.getProperty("AccountStatus").toString();
        }
        if (result.getProperty("AccountType") != null){
            accountType = result.getProperty("AccountType").toString();
        }
        if (result.getProperty("CustomerNumber") != null){
            customerNumber = result.getProperty("CustomerNumber").toString();
        }

        if (result.getProperty("CustomerStatus") != null){
            customerStatus = result.getProperty("CustomerStatus").toString();
        }
        if (result.getProperty("CustomerTypeDescription") != null){
            customerTypeDescription = result.getProperty("CustomerTypeDescription").toString();
            // Side effect on shared static state: the latest customer built with a description
            // overwrites Holder.CUSTOMER_TYPE, while one without a description leaves the previous
            // value in place.
            Holder.CUSTOMER_TYPE = customerTypeDescription;
        }
        if (result.getProperty("CustomerTypeKey") != null){
            customerTypeKey = result.getProperty("CustomerTypeKey").toString();
        }
        if (result.getProperty("FirstName") != null){
            firstName = result.getProperty("FirstName").toString();
        }
        if (result.getProperty("InvoicePeriod") != null){
            invoicePeriod = result.getProperty("InvoicePeriod").toString();
        }
        if (result.getProperty("LastName") != null){
            lastName = result.getProperty("LastName").toString();
        }
        if (result.getProperty("NextInvoiceDate") != null) {
            // Keeps only the text before the first "T", so a value of the form "dayTtime" becomes
            // "day"; a value with no "T" is stored whole.
            nextInvoiceDate = result.getProperty("NextInvoiceDate").toString().split("T")[0];
        }
        if (result.getProperty("TotalBalance") != null) {
            totalBalance = result.getProperty("TotalBalance").toString();
        }
        // The four fields below are read only when Holder.isSchemaAfrican is true at construction
        // time; otherwise they stay null even if the response carries them, and changing the flag
        // later does not refill them.
        if(Holder.isSchemaAfrican) {
            if (result.getProperty("DueAmount") != null) {
                dueAmount = result.getProperty("DueAmount").toString();
            }
            if (result.getProperty("DueDate") != null) {
                // Unlike NextInvoiceDate, DueDate is stored unsplit, so any time part stays in the
                // text.
                dueDate = result.getProperty("DueDate").toString();
            }
            if (result.getProperty("TotalBalanceCurrency") != null) {
                totalBalanceCurrency = result.getProperty("TotalBalanceCurrency").toString();
            }
            if (result.getProperty("DueAmountCurrency") != null) {
                dueAmountCurrency = result.getProperty("DueAmountCurrency").toString();
            }
        }
    }

    public String getNextInvoiceDate() {
        return nextInvoiceDate;
    }

    /**
     * Stores the value as given, without the split the constructor applies.
     */
    public void setNextInvoiceDate(String nextInvoiceDate) {
        this.nextInvoiceDate = nextInvoiceDate;
    }

    private String accountStatus;
    private String accountType;
    private String customerNumber;
    private String customerStatus;
    private String customerTypeDescription;
    private String customerTypeKey;
    private String firstName;
    private String invoicePeriod;
    private String lastName;
    private String nextInvoiceDate;
    /**
     * Amounts such as totalBalance and dueAmount stay as the response's text; no numeric parsing
     * or rounding happens here.
     */
    private String totalBalance;
    private String dueAmount;

    private String dueDate;
    private String totalBalanceCurrency;
    private String dueAmountCurrency;

    private String hardwareLinkNumber;

    public String getTotalBalance() {
        return totalBalance;
    }

    public void setTotalBalance(String totalBalance) {
        this.totalBalance = totalBalance;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getAccountStatus() {
        return accountStatus;
    }

    public void setAccountStatus(String accountStatus) {
        this.accountStatus = accountStatus;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getCustomerNumber() {
        return customerNumber;
    }

    public void setCustomerNumber(String customerNumber) {
        this.customerNumber = customerNumber;
    }

    public String getCustomerStatus() {
        return customerStatus;
    }

    public void setCustomerStatus(String customerStatus) {
        this.customerStatus = customerStatus;
    }

    public String getCustomerTypeDescription() {
        return customerTypeDescription;
    }

    public void setCustomerTypeDescription(String customerTypeDescription) {
        this.customerTypeDescription = customerTypeDescription;
    }

    public String getCustomerTypeKey() {
        return customerTypeKey;
    }

    public void setCustomerTypeKey(String customerTypeKey) {
        this.customerTypeKey = customerTypeKey;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getInvoicePeriod() {
        return invoicePeriod;
    }

    public void setInvoicePeriod(String invoicePeriod) {
        this.invoicePeriod = invoicePeriod;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getDueAmountCurrency() {
        return dueAmountCurrency;
    }

    public void setDueAmountCurrency(String dueAmountCurrency) {
        this.dueAmountCurrency = dueAmountCurrency;
    }

    public String getDueAmount() {
        return dueAmount;
    }

    public void setDueAmount(String dueAmount) {
        this.dueAmount = dueAmount;
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public String getTotalBalanceCurrency() {
        return totalBalanceCurrency;
    }

    public void setTotalBalanceCurrency(String totalBalanceCurrency) {
        this.totalBalanceCurrency = totalBalanceCurrency;
    }
}
