/*
 * Read by DepositHistoryListAdapter, which colours a row by whether depositStatus equals "Paid"
 * exactly.
 */
package com.fenvarex.freefiretournament.DataHolder;

/**
 * One deposit under Accounts/<mobileNumber>/DepositHistory/<date>. depositStatus is "Pending" or
 * "Paid"; DepositTransactionHistoryFragment orders the list by depositDate.
 */
public class DepositHistoryDataHolder {
    /**
     * All three values are text. depositAmount is shown with " Coins" appended, and ordering by
     * depositDate compares strings, so the date's text format sets the order.
     */
    String depositAmount, depositDate, depositStatus;

    /**
     * Empty constructor for Firebase's snapshot mapping.
     */
    public DepositHistoryDataHolder() {

    }

    public DepositHistoryDataHolder(String depositAmount, String depositDate, String depositStatus) {
        this.depositAmount = depositAmount;
        this.depositDate = depositDate;
        this.depositStatus = depositStatus;
    }

    public String getDepositAmount() {
        return depositAmount;
    }

    public void setDepositAmount(String depositAmount) {
        this.depositAmount = depositAmount;
    }

    public String getDepositDate() {
        return depositDate;
    }

    public void setDepositDate(String depositDate) {
        this.depositDate = depositDate;
    }

    public String getDepositStatus() {
        return depositStatus;
    }

    public void setDepositStatus(String depositStatus) {
        this.depositStatus = depositStatus;
    }
}
