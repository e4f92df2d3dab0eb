/*
 * Its property names become the child keys of an account node when written to Firebase, and are
 * read back the same way. Strings hold identity and login data. Five int counters hold coin
 * balances and match statistics, starting at whatever values the creator passes.
 */
package com.fenvarex.freefiretournament.DataHolder;

/**
 * One account under Accounts/<mobileNumber>, as RegisterActivity creates it. referralNumber is the
 * refer code the user entered, or the text "null" when none was entered.
 */
public class RegisterDB {
    /**
     * Because referralNumber holds the text "null" when no code was given, checks for a missing
     * referral must compare against that string rather than test for a Java null.
     */
    String userName, password, mobileNumber, referralNumber;
    /**
     * The counters are ints, so a missing key reads back as 0, and values above 2,147,483,647
     * don't fit.
     */
    int accountBalance, winningBalance, totalKills, totalWonCoins, totalMatchesPlayed;

    /**
     * Empty constructor needed for Firebase to build the account from a snapshot.
     */
    public RegisterDB() {

    }

    /**
     * Nine positional arguments, five of them ints in a row, so a swapped pair such as
     * winningBalance and totalKills compiles without complaint. Keep the order userName, password,
     * mobileNumber, referralNumber, then the five counters as declared.
     */
    public RegisterDB(String userName, String password, String mobileNumber, String referralNumber, int accountBalance, int winningBalance, int totalKills, int totalWonCoins, int totalMatchesPlayed) {
        this.userName = userName;
        this.password = password;
        this.mobileNumber = mobileNumber;
        this.referralNumber = referralNumber;
        this.accountBalance = accountBalance;
        this.winningBalance = winningBalance;
        this.totalKills = totalKills;
        this.totalWonCoins = totalWonCoins;
        this.totalMatchesPlayed = totalMatchesPlayed;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getReferralNumber() {
        return referralNumber;
    }

    public void setReferralNumber(String referralNumber) {
        this.referralNumber = referralNumber;
    }

    public int getAccountBalance() {
        return accountBalance;
    }

    public void setAccountBalance(int accountBalance) {
        this.accountBalance = accountBalance;
    }

    public int getWinningBalance() {
        return winningBalance;
    }

    public void setWinningBalance(int winningBalance) {
        this.winningBalance = winningBalance;
    }

    public int getTotalKills() {
        return totalKills;
    }

    public void setTotalKills(int totalKills) {
        this.totalKills = totalKills;
    }

    public int getTotalWonCoins() {
        return totalWonCoins;
    }

    public void setTotalWonCoins(int totalWonCoins) {
        this.totalWonCoins = totalWonCoins;
    }

    public int getTotalMatchesPlayed() {
        return totalMatchesPlayed;
    }

    public void setTotalMatchesPlayed(int totalMatchesPlayed) {
        this.totalMatchesPlayed = totalMatchesPlayed;
    }
}
