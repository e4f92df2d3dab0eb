/*
 * Holds one reported Ludo challenge. It carries the same challenger, accepter, date-time, status,
 * match number and int amount fields as LudoChallengeDataHolder, plus two screenshot image links
 * and a reportedBy string. It does not extend that class or convert from it. Copying a challenge
 * into a report therefore means passing each value through the constructor or the setters, and a
 * field added to one class does not appear in the other. All state is plain mutable fields with no
 * checks.
 */
package com.fenvarex.freefiretournament.DataHolder;

public class LudoChallengeReportsDataHolder {

    /**
     * These fields have no access modifier, so classes in the same package can change them without
     * going through the setters.
     */
    String challengerLudoUserName,challengerAppAccountNumber,challengerFullName,challengerProfileImgLink;
    String challengeAccepterAppAccountNumber,challengeAccepterFullName,challengeAccepterProfileImgLink;
    String challegeDateTime;
    String challengeStatus;
    String matchNumber;
    /**
     * reportedBy is a plain String, and nothing here ties it to either side's account number.
     * Either screenshot link may be left null.
     */
    String challengerScreenshotImageLink,accepterScreenshotImageLink,reportedBy;
    /**
     * Whole-number ints, defaulting to 0, with no range check, so negative values are accepted as
     * given.
     */
    int challengeAmount,winningAmount,challengeCount;



    /**
     * Leaves all thirteen String fields null and all three ints 0, ready to be filled by the
     * setters.
     */
    public LudoChallengeReportsDataHolder()
    {

    }

    /**
     * Takes thirteen Strings, then three ints. The first ten Strings come in the same order as
     * LudoChallengeDataHolder's constructor, followed by challengerScreenshotImageLink,
     * accepterScreenshotImageLink and reportedBy. Because all thirteen are consecutive Strings, a
     * swapped pair compiles without error, so callers must match this order exactly.
     */
    public LudoChallengeReportsDataHolder(String challengerLudoUserName, String challengerAppAccountNumber, String challengerFullName, String challengerProfileImgLink, String challengeAccepterAppAccountNumber, String challengeAccepterFullName, String challengeAccepterProfileImgLink, String challegeDateTime, String challengeStatus, String matchNumber, String challengerScreenshotImageLink, String accepterScreenshotImageLink, String reportedBy, int challengeAmount, int winningAmount, int challengeCount) {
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
        this.challengerScreenshotImageLink = challengerScreenshotImageLink;
        this.accepterScreenshotImageLink = accepterScreenshotImageLink;
        this.reportedBy = reportedBy;
        this.challengeAmount = challengeAmount;
        this.winningAmount = winningAmount;
        this.challengeCount = challengeCount;
    }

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
     * Returns the status string exactly as stored; nothing here restricts it to a fixed set of
     * values.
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
     * A screenshot link is held for each side, so a report can carry one, both or neither. A
     * getter returns null for any link never set.
     */
    public String getChallengerScreenshotImageLink() {
        return challengerScreenshotImageLink;
    }

    public void setChallengerScreenshotImageLink(String challengerScreenshotImageLink) {
        this.challengerScreenshotImageLink = challengerScreenshotImageLink;
    }

    public String getAccepterScreenshotImageLink() {
        return accepterScreenshotImageLink;
    }

    public void setAccepterScreenshotImageLink(String accepterScreenshotImageLink) {
        this.accepterScreenshotImageLink = accepterScreenshotImageLink;
    }

    /**
     * Returns whatever string was stored, with no format check.
     */
    public String getReportedBy() {
        return reportedBy;
    }

    public void setReportedBy(String reportedBy) {
        this.reportedBy = reportedBy;
    }

    public int getChallengeAmount() {
        return challengeAmount;
    }

    public void setChallengeAmount(int challengeAmount) {
        this.challengeAmount = challengeAmount;
    }

    /**
     * Stored on its own, with no relation to challengeAmount worked out or checked in this class.
     */
    public int getWinningAmount() {
        return winningAmount;
    }

    public void setWinningAmount(int winningAmount) {
        this.winningAmount = winningAmount;
    }

    public int getChallengeCount() {
        return challengeCount;
    }

    public void setChallengeCount(int challengeCount) {
        this.challengeCount = challengeCount;
    }
}
