/*
 * Holds eight String properties, mapped to and from Firebase by name through the empty constructor
 * and the getter-setter pairs. It carries the same payout fields as WithdrawalHistoryDataHolder
 * plus requestNumber and registeredMobileNumber, which the history record lacks.
 */
package com.fenvarex.freefiretournament.DataHolder;

/**
 * One withdrawal request for the admin under WithdrawalRequests/<requestNumber>.
 */
public class WithdrawalRequestDataHolder {
    /**
     * registeredMobileNumber is a separate field from mobileNumber, so the two can hold different
     * numbers. Keep them apart when copying to or from WithdrawalHistoryDataHolder, which has only
     * mobileNumber.
     */
    String withdrawalCoins, withdrawalDate, accountNumber, accountHolderName, mobileNumber, requestNumber, paymentMethodName, registeredMobileNumber;

    /**
     * Firebase needs this to create the request before setting properties; keys missing from the
     * snapshot leave their fields null.
     */
    public WithdrawalRequestDataHolder() {

    }

    /**
     * Eight Strings in a row: requestNumber comes sixth, and registeredMobileNumber comes last,
     * after paymentMethodName. The compiler won't catch a swap.
     */
    public WithdrawalRequestDataHolder(String withdrawalCoins, String withdrawalDate, String accountNumber, String accountHolderName, String mobileNumber, String requestNumber, String paymentMethodName, String registeredMobileNumber) {
        this.withdrawalCoins = withdrawalCoins;
        this.withdrawalDate = withdrawalDate;
        this.accountNumber = accountNumber;
        this.accountHolderName = accountHolderName;
        this.mobileNumber = mobileNumber;
        this.requestNumber = requestNumber;
        this.paymentMethodName = paymentMethodName;
        this.registeredMobileNumber = registeredMobileNumber;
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
