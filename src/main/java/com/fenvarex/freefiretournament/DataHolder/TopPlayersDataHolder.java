/*
 * Holds one player's user name with three int totals (matches played, kills and won coins) behind
 * getter and setter pairs, with no logic of its own.
 */
package com.fenvarex.freefiretournament.DataHolder;

public class TopPlayersDataHolder {
    String userName;
    /**
     * Totals are ints with no lower bound checked, so negative values are accepted as given. They
     * start at 0 through the no-argument constructor and wrap past 2,147,483,647 if incremented.
     */
    int totalMatchesPlayed,totalKills,totalWonCoins;



    public TopPlayersDataHolder()
    {

    }

    /**
     * Takes the name first, then the totals in the order matches, kills, coins. Swapping two ints
     * still compiles.
     */
    public TopPlayersDataHolder(String userName, int totalMatchesPlayed, int totalKills, int totalWonCoins) {
        this.userName = userName;
        this.totalMatchesPlayed = totalMatchesPlayed;
        this.totalKills = totalKills;
        this.totalWonCoins = totalWonCoins;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getTotalMatchesPlayed() {
        return totalMatchesPlayed;
    }

    public void setTotalMatchesPlayed(int totalMatchesPlayed) {
        this.totalMatchesPlayed = totalMatchesPlayed;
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
}
