/*
 * Firebase maps this record by property name, one field per stored key. It has an empty
 * constructor, a seven-argument constructor and a getter and setter for each field.
 */
package com.fenvarex.freefiretournament.DataHolder;

/**
 * One withdrawal under Accounts/<mobileNumber>/WithdrawalHistory/<requestNumber>. paymentStatus is
 * "Pending" until the admin marks it "Paid".
 */
public class WithdrawalHistoryDataHolder {
    /**
     * All seven values are Strings. withdrawalCoins must be parsed before any arithmetic, and
     * withdrawalDate sorts as text.
     */
    String withdrawalCoins, withdrawalDate, accountNumber, accountHolderName, mobileNumber, paymentStatus, paymentMethodName;

    /**
     * Required by Firebase mapping, which creates the instance empty and then sets each property
     * present in the snapshot; absent keys stay null.
     */
    public WithdrawalHistoryDataHolder() {

    }

    /**
     * Seven String parameters, so the compiler can't check their order: coins, date, account
     * number, holder name, mobile number, status, method.
     */
    public WithdrawalHistoryDataHolder(String withdrawalCoins, String withdrawalDate, String accountNumber, String accountHolderName, String mobileNumber, String paymentStatus, String paymentMethodName) {
        this.withdrawalCoins = withdrawalCoins;
        this.withdrawalDate = withdrawalDate;
        this.accountNumber = accountNumber;
        this.accountHolderName = accountHolderName;
        this.mobileNumber = mobileNumber;
        this.paymentStatus = paymentStatus;
        this.paymentMethodName = paymentMethodName;
    }

    public String getWithdrawalCoins() {
        return withdrawalCoins;
    }

    public void setWithdrawalCoins(String withdrawalCoins) {
        this.withdrawalCoins = withdrawalCoins;
    }

    public String getWithdrawalDate() {
        return withdrawalDate;
    }

    public void setWithdrawalDate(String withdrawalDate) {
        this.withdrawalDate = withdrawalDate;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getAccountHolderName() {
        return accountHolderName;
    }

    public void setAccountHolderName(String accountHolderName) {
        this.accountHolderName = accountHolderName;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(String paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public String getPaymentMethodName() {
        return paymentMethodName;
    }

    public void setPaymentMethodName(String paymentMethodName) {
        this.paymentMethodName = paymentMethodName;
    }
}
