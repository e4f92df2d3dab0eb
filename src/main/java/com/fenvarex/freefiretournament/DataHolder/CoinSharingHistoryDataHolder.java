/*
 * Maps one transfer record to and from Firebase by property name. The empty constructor and
 * setters serve reads for CoinSharingHistoryListAdapter, and the full constructor fills all five
 * fields at once.
 */
package com.fenvarex.freefiretournament.DataHolder;

/**
 * One coin transfer under Accounts/<mobileNumber>/CoinSharingHistory/<date>. sharingType is "Sent"
 * in the sender's history and "Received" in the receiver's; CoinSharingTransactionHistoryFragment
 * orders the list by sharingDate.
 */
public class CoinSharingHistoryDataHolder {
    /**
     * sharedCoins is text, so the list adapter shows it as stored. sharingType decides whether a
     * row shows receiverNumber or senderNumber.
     */
    String sharedCoins, sharingDate, senderNumber, receiverNumber, sharingType;

    public CoinSharingHistoryDataHolder() {

    }

    /**
     * All five parameters are Strings, so senderNumber and receiverNumber can be swapped without a
     * compile error. The order here is sender, then receiver.
     */
    public CoinSharingHistoryDataHolder(String sharedCoins, String sharingDate, String senderNumber, String receiverNumber, String sharingType) {
        this.sharedCoins = sharedCoins;
        this.sharingDate = sharingDate;
        this.senderNumber = senderNumber;
        this.receiverNumber = receiverNumber;
        this.sharingType = sharingType;
    }

    public String getSharedCoins() {
        return sharedCoins;
    }

    public void setSharedCoins(String sharedCoins) {
        this.sharedCoins = sharedCoins;
    }

    public String getSharingDate() {
        return sharingDate;
    }

    public void setSharingDate(String sharingDate) {
        this.sharingDate = sharingDate;
    }

    public String getSenderNumber() {
        return senderNumber;
    }

    public void setSenderNumber(String senderNumber) {
        this.senderNumber = senderNumber;
    }

    public String getReceiverNumber() {
        return receiverNumber;
    }

    public void setReceiverNumber(String receiverNumber) {
        this.receiverNumber = receiverNumber;
    }

    public String getSharingType() {
        return sharingType;
    }

    public void setSharingType(String sharingType) {
        this.sharingType = sharingType;
    }
}
