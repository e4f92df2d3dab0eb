/*
 * Holds one match's details as nine String fields: date, entry fee, map, per-kill value, prize
 * pool, title, type, version and a watch link. Getter and setter pairs expose them, and there is
 * no other logic. Every value, including the fee and prize-pool amounts, is text. Any arithmetic
 * or date comparison needs the caller to parse it first.
 */
package com.fenvarex.freefiretournament.DataHolder;

public class OnGoingMatchesDataHolder {
    /**
     * These fields have no access modifier, so classes in the same package can write them
     * directly.
     */
    String matchDate,matchEntryFee,matchMap,matchPerKill,matchPrizePool,matchTitle,matchType,matchVersion;
    String watchLink;

    /**
     * Leaves all nine fields null until the setters are called.
     */
    public OnGoingMatchesDataHolder()
    {

    }

    /**
     * Every parameter is a String passed by position, so an argument put in the wrong slot still
     * compiles and is stored in the wrong field.
     */
    public OnGoingMatchesDataHolder(String matchDate, String matchEntryFee, String matchMap, String matchPerKill, String matchPlayer, String matchPrizePool, String matchTitle, String matchType, String matchVersion, String watchLink) {
        this.matchDate = matchDate;
        this.matchEntryFee = matchEntryFee;
        this.matchMap = matchMap;
        this.matchPerKill = matchPerKill;
        this.matchPrizePool = matchPrizePool;
        this.matchTitle = matchTitle;
        this.matchType = matchType;
        this.matchVersion = matchVersion;
        this.watchLink = watchLink;
    }

    /**
     * The date is kept as free text, so ordering matches by it depends on the string's format, not
     * on a date type.
     */
    public String getMatchDate() {
        return matchDate;
    }

    public void setMatchDate(String matchDate) {
        this.matchDate = matchDate;
    }

    public String getMatchEntryFee() {
        return matchEntryFee;
    }

    public void setMatchEntryFee(String matchEntryFee) {
        this.matchEntryFee = matchEntryFee;
    }

    public String getMatchMap() {
        return matchMap;
    }

    public void setMatchMap(String matchMap) {
        this.matchMap = matchMap;
    }

    public String getMatchPerKill() {
        return matchPerKill;
    }

    public void setMatchPerKill(String matchPerKill) {
        this.matchPerKill = matchPerKill;
    }





    public String getMatchPrizePool() {
        return matchPrizePool;
    }

    public void setMatchPrizePool(String matchPrizePool) {
        this.matchPrizePool = matchPrizePool;
    }

    public String getMatchTitle() {
        return matchTitle;
    }

    public void setMatchTitle(String matchTitle) {
        this.matchTitle = matchTitle;
    }

    public String getMatchType() {
        return matchType;
    }

    public void setMatchType(String matchType) {
        this.matchType = matchType;
    }

    public String getMatchVersion() {
        return matchVersion;
    }

    public void setMatchVersion(String matchVersion) {
        this.matchVersion = matchVersion;
    }

    /**
     * Returns the link as stored, or null if it was never set. Nothing checks that it is well
     * formed.
     */
    public String getWatchLink() {
        return watchLink;
    }

    public void setWatchLink(String watchLink) {
        this.watchLink = watchLink;
    }
}
