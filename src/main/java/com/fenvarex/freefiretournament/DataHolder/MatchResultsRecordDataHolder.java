/*
 * Firebase fills this record by property name through the empty constructor and the setters.
 */
package com.fenvarex.freefiretournament.DataHolder;

/**
 * One player's row of a match result, read from MatchResults_<GAME>/<record> with the keys
 * playerName, playerKills and playerWinnings.
 */
public class MatchResultsRecordDataHolder {
    String playerName;
    /**
     * Kills and winnings are ints, unlike the String amounts in the other records. A key missing
     * from the snapshot leaves the Java default of 0.
     */
    int playerKills,playerWinnings;

    /**
     * Needed for Firebase's snapshot mapping.
     */
    public MatchResultsRecordDataHolder()
    {

    }

    public MatchResultsRecordDataHolder(String playerName, int playerKills, int playerWinnings) {
        this.playerName = playerName;
        this.playerKills = playerKills;
        this.playerWinnings = playerWinnings;
    }

    public String getPlayerName() {
        return playerName;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public int getPlayerKills() {
        return playerKills;
    }

    public void setPlayerKills(int playerKills) {
        this.playerKills = playerKills;
    }

    public int getPlayerWinnings() {
        return playerWinnings;
    }

    public void setPlayerWinnings(int playerWinnings) {
        this.playerWinnings = playerWinnings;
    }
}
