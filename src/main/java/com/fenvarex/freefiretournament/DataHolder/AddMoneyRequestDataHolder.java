/*
 * A plain record whose fields mirror the keys of an add-money request. It has a no-argument
 * constructor plus a getter and setter per field, so Firebase can build it from a snapshot and
 * write it back by property name.
 */
package com.fenvarex.freefiretournament.DataHolder;

/**
 * One add-money deposit request for the admin under AddMoneyRequests/<requestNumber>.
 */
public class AddMoneyRequestDataHolder {
    /**
     * Every value, the amount included, is a String, so amounts must be parsed before any
     * arithmetic and are stored as text.
     */
    String transactionAmount, transactionId, requestDate, userName, requestNumber, paymentMethodName, registeredMobileNumber;

    /**
     * Required by Firebase's object mapping, which creates the instance empty and then sets each
     * property found in the snapshot; absent keys stay null.
     */
    public AddMoneyRequestDataHolder() {

    }

    /**
     * Argument order matters. All seven are Strings, so swapping two, such as transactionId and
     * requestNumber, compiles but stores each under the wrong key.
     */
    public AddMoneyRequestDataHolder(String transactionAmount, String transactionId, String requestDate, String userName, String requestNumber, String paymentMethodName, String registeredMobileNumber) {
        this.transactionAmount = transactionAmount;
        this.transactionId = transactionId;
        this.requestDate = requestDate;
        this.userName = userName;
        this.requestNumber = requestNumber;
        this.paymentMethodName = paymentMethodName;
        this.registeredMobileNumber = registeredMobileNumber;
    }

    public String getTransactionAmount() {
        return transactionAmount;
    }

    public void setTransactionAmount(String transactionAmount) {
        this.transactionAmount = transactionAmount;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getRequestDate() {
        return requestDate;
    }

    public void setRequestDate(String requestDate) {
        this.requestDate = requestDate;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getRequestNumber() {
        return requestNumber;
    }

    public void setRequestNumber(String requestNumber) {
        this.requestNumber = requestNumber;
    }

    public String getPaymentMethodName() {
        return paymentMethodName;
    }

    public void setPaymentMethodName(String paymentMethodName) {
        this.paymentMethodName = paymentMethodName;
    }

    public String getRegisteredMobileNumber() {
        return registeredMobileNumber;
    }

    public void setRegisteredMobileNumber(String registeredMobileNumber) {
        this.registeredMobileNumber = registeredMobileNumber;
    }
}
