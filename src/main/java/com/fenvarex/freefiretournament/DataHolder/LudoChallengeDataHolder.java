/*
 * Holds one Ludo challenge record as plain mutable state. It keeps the challenger's user name,
 * account number, full name and profile image link, the accepter's account number, full name and
 * image link, a date-time string, a status string, a match number and three int values. Values go
 * in through either constructor or the setters and come back unchanged through the getters.
 * Nothing checks ranges, nulls or whether fields agree with each other, so any such rule must be
 * kept by the code that fills the object.
 */
package com.fenvarex.freefiretournament.DataHolder;

public class LudoChallengeDataHolder {

    /**
     * These fields have no access modifier, so any class in this package can read or write them
     * directly and skip the setters.
     */
    String challengerLudoUserName,challengerAppAccountNumber,challengerFullName,challengerProfileImgLink;
    /**
     * The accepter is described only by account number, full name and image link, with no
     * user-name field on this side.
     */
    String challengeAccepterAppAccountNumber,challengeAccepterFullName,challengeAccepterProfileImgLink;
    String challegeDateTime;
    String challengeStatus;
    /**
     * Amounts and the count are ints, so they hold whole numbers only and may be negative.
     * Arithmetic on them wraps past 2,147,483,647.
     */
    int challengeAmount,winningAmount,challengeCount;
    String matchNumber;
    /**
     * Leaves every String field null and every int 0 until the setters are called.
     */
    public LudoChallengeDataHolder()
    {

    }

    /**
     * Takes all ten Strings first and the three ints last, so matchNumber comes before
     * challengeAmount even though it is declared after the ints. With ten adjacent String
     * parameters, two swapped arguments still compile and land in the wrong fields.
     */
    public LudoChallengeDataHolder(String challengerLudoUserName, String challengerAppAccountNumber, String challengerFullName, String challengerProfileImgLink, String challengeAccepterAppAccountNumber, String challengeAccepterFullName, String challengeAccepterProfileImgLink, String challegeDateTime, String challengeStatus, String matchNumber, int challengeAmount, int winningAmount, int challengeCount) {
        this.challengerLudoUserName = challengerLudoUserName;
        this.challengerAppAccountNumber = challengerAppAccountNumber;
        this.challengerFullName = challengerFullName;
        this.challengerProfileImgLink = challengerProfileImgLink;
        this.challengeAccepterAppAccountNumber = challengeAccepterAppAccountNumber;
        this.challengeAccepterFullName = challengeAccepterFullName;
        this.challengeAccepterProfileImgLink = challengeAccepterProfileImgLink;
        this.challegeDateTime = challegeDateTime;
        this.challengeStatus = challengeStatus;
        this.matchNumber = matchNumber;
        this.challengeAmount = challengeAmount;
        this.winningAmount = winningAmount;
        this.challengeCount = challengeCount;
    }

    /**
     * Getter and setter pairs follow JavaBean naming, so each property name matches its field
     * name, including challegeDateTime.
     */
    public String getChallengerLudoUserName() {
        return challengerLudoUserName;
    }

    public void setChallengerLudoUserName(String challengerLudoUserName) {
        this.challengerLudoUserName = challengerLudoUserName;
    }

    public String getChallengerAppAccountNumber() {
        return challengerAppAccountNumber;
    }

    public void setChallengerAppAccountNumber(String challengerAppAccountNumber) {
        this.challengerAppAccountNumber = challengerAppAccountNumber;
    }

    public String getChallengerFullName() {
        return challengerFullName;
    }

    public void setChallengerFullName(String challengerFullName) {
        this.challengerFullName = challengerFullName;
    }

    public String getChallengerProfileImgLink() {
        return challengerProfileImgLink;
    }

    public void setChallengerProfileImgLink(String challengerProfileImgLink) {
        this.challengerProfileImgLink = challengerProfileImgLink;
    }

    public String getChallengeAccepterAppAccountNumber() {
        return challengeAccepterAppAccountNumber;
    }

    public void setChallengeAccepterAppAccountNumber(String challengeAccepterAppAccountNumber) {
        this.challengeAccepterAppAccountNumber = challengeAccepterAppAccountNumber;
    }

    public String getChallengeAccepterFullName() {
        return challengeAccepterFullName;
    }

    public void setChallengeAccepterFullName(String challengeAccepterFullName) {
        this.challengeAccepterFullName = challengeAccepterFullName;
    }

    public String getChallengeAccepterProfileImgLink() {
        return challengeAccepterProfileImgLink;
    }

    public void setChallengeAccepterProfileImgLink(String challengeAccepterProfileImgLink) {
        this.challengeAccepterProfileImgLink = challengeAccepterProfileImgLink;
    }

    public String getChallegeDateTime() {
        return challegeDateTime;
    }

    public void setChallegeDateTime(String challegeDateTime) {
        this.challegeDateTime = challegeDateTime;
    }

    /**
     * Status is free text, and no set of allowed values is enforced here.
     */
    public String getChallengeStatus() {
        return challengeStatus;
    }

    public void setChallengeStatus(String challengeStatus) {
        this.challengeStatus = challengeStatus;
    }

    public String getMatchNumber() {
        return matchNumber;
    }

    public void setMatchNumber(String matchNumber) {
        this.matchNumber = matchNumber;
    }

    /**
     * Returns the stored whole number, or 0 if the value was never set.
     */
    public int getChallengeAmount() {
        return challengeAmount;
    }

    public void setChallengeAmount(int challengeAmount) {
        this.challengeAmount = challengeAmount;
    }

    public int getWinningAmount() {
        return winningAmount;
    }

    public void setWinningAmount(int winningAmount) {
        this.winningAmount = winningAmount;
    }

    /**
     * Returns 0 when built with the no-argument constructor and never set.
     */
    public int getChallengeCount() {
        return challengeCount;
    }

    public void setChallengeCount(int challengeCount) {
        this.challengeCount = challengeCount;
    }
}
