/*
 * A serializable bean whose fields are all strings, including the amount, the dates and the record
 * numbers. Its natural order ranks records by their numeric transaction number, largest first, so
 * sorting a list puts the highest numbers at the top.
 */
package com.calvivio.smamobile.POJO;

import java.io.Serializable;

public class TransactionPOJO implements Serializable, Comparable<TransactionPOJO> {

    private String amount;
    private String invoiceCreateDate;
    private String invoiceNo;
    private String productDescription;
    private String recieptNo;
    private String smsAccount;
    private String timeStamp;
    private String transactioNo;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getInvoiceCreateDate() {
        return invoiceCreateDate;
    }

    public void setInvoiceCreateDate(String invoiceCreateDate) {
        this.invoiceCreateDate = invoiceCreateDate;
    }

    public String getInvoiceNo() {
        return invoiceNo;
    }

    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public void setProductDescription(String productDescription) {
        this.productDescription = productDescription;
    }

    public String getRecieptNo() {
        return recieptNo;
    }

    public void setRecieptNo(String recieptNo) {
        this.recieptNo = recieptNo;
    }

    public String getSmsAccount() {
        return smsAccount;
    }

    public void setSmsAccount(String smsAccount) {
        this.smsAccount = smsAccount;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getTransactioNo() {
        return transactioNo;
    }

    public void setTransactioNo(String transactioNo) {
        this.transactioNo = transactioNo;
    }

    @Override
    public int compareTo(TransactionPOJO another) {
        int one = Integer.parseInt(transactioNo);
        int two = Integer.parseInt(another.transactioNo);
        return (one == two) ? 0 : ((one > two) ? -1 : 1);
    }

    @Override
    public String toString() {
        // Only the transaction number is printed, so two records with the same number but
        // different amounts look alike in logs.
        return "transactioNo : " + transactioNo;
    }

}
