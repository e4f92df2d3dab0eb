/*
 * Shown by ReferListAdapter, which prints referralNumber and referralDate as stored and
 * referralStatus after a "Reward: " label.
 */
package com.fenvarex.freefiretournament.DataHolder;

/**
 * One referred user under Accounts/<referrer>/ReferListHistory/<referredNumber>. ReferFragment
 * orders the list by referralDate.
 */
public class ReferListDataHolder {
    /**
     * All three are Strings. Since the list is ordered by referralDate, the text's format decides
     * the order, because strings compare character by character.
     */
    String referralNumber, referralStatus, referralDate;

    /**
     * Empty constructor for Firebase's snapshot mapping.
     */
    public ReferListDataHolder() {

    }

    public ReferListDataHolder(String referralNumber, String referralStatus, String referralDate) {
        this.referralNumber = referralNumber;
        this.referralStatus = referralStatus;
        this.referralDate = referralDate;
    }

    public String getReferralNumber() {
        return referralNumber;
    }

    public void setReferralNumber(String referralNumber) {
        this.referralNumber = referralNumber;
    }

    public String getReferralStatus() {
        return referralStatus;
    }

    public void setReferralStatus(String referralStatus) {
        this.referralStatus = referralStatus;
    }

    public String getReferralDate() {
        return referralDate;
    }

    public void setReferralDate(String referralDate) {
        this.referralDate = referralDate;
    }
}
