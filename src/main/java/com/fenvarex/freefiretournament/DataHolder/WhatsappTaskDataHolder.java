/*
 * Holds one task record: number, date-time, title, description, a group link, a file download
 * link, the accepting account number, two proof links, an int reward and a boolean review flag.
 * Values go in through the constructor or the setters and come out unchanged through the getters.
 * Nothing is validated, and the review flag is independent of whether any proof link is set.
 */
package com.fenvarex.freefiretournament.DataHolder;

public class WhatsappTaskDataHolder {

    /**
     * The task number is kept as a String, so comparing two of them is textual rather than
     * numeric.
     */
    String taskNumber;
    String taskDateTime;
    String taskTitle;
    String taskDescription;
    String taskWhatsappGroupLink;
    String taskFileDownloadLink;
    String taskAccepterAccountNumber;

    /**
     * The two proof links are separate and start null, so a record may carry an image, a video,
     * both or neither.
     */
    String taskCompleteProofImgLink,taskCompleteProofVideoLink;
    int taskRewardAmount;
    /**
     * The field name starts with "is", but its getter is isTaskCompleteVerificationUnderReview()
     * and its setter is setTaskCompleteVerificationUnderReview. By JavaBean rules the property is
     * therefore named taskCompleteVerificationUnderReview, not the field name, and code that maps
     * properties by name sees that name.
     */
    boolean isTaskCompleteVerificationUnderReview;

   /**
    * Starts with every String null, the reward 0 and the review flag false.
    */
   public WhatsappTaskDataHolder()
    {

    }

    /**
     * Takes nine Strings (seven task fields, then the image and video proof links), then the int
     * reward and the boolean flag. Because the nine String parameters sit side by side, a swapped
     * pair compiles and lands in the wrong field.
     */
    public WhatsappTaskDataHolder(String taskNumber, String taskDateTime, String taskTitle, String taskDescription, String taskWhatsappGroupLink, String taskFileDownloadLink, String taskAccepterAccountNumber,String taskCompleteProofImgLink,String taskCompleteProofVideoLink, int taskRewardAmount,boolean isTaskCompleteVerificationUnderReview) {
        this.taskNumber = taskNumber;
        this.taskDateTime = taskDateTime;
        this.taskTitle = taskTitle;
        this.taskDescription = taskDescription;
        this.taskWhatsappGroupLink = taskWhatsappGroupLink;
        this.taskFileDownloadLink = taskFileDownloadLink;
        this.taskAccepterAccountNumber = taskAccepterAccountNumber;
        this.taskCompleteProofImgLink = taskCompleteProofImgLink;
        this.taskCompleteProofVideoLink = taskCompleteProofVideoLink;
        this.taskRewardAmount = taskRewardAmount;
        this.isTaskCompleteVerificationUnderReview = isTaskCompleteVerificationUnderReview;
    }

    public boolean isTaskCompleteVerificationUnderReview() {
        return isTaskCompleteVerificationUnderReview;
    }

    /**
     * The parameter drops the "is" prefix, so it differs from the field name and the assignment
     * needs no "this.".
     */
    public void setTaskCompleteVerificationUnderReview(boolean taskCompleteVerificationUnderReview) {
        isTaskCompleteVerificationUnderReview = taskCompleteVerificationUnderReview;
    }

    public String getTaskCompleteProofImgLink() {
        return taskCompleteProofImgLink;
    }

    public void setTaskCompleteProofImgLink(String taskCompleteProofImgLink) {
        this.taskCompleteProofImgLink = taskCompleteProofImgLink;
    }

    public String getTaskCompleteProofVideoLink() {
        return taskCompleteProofVideoLink;
    }

    public void setTaskCompleteProofVideoLink(String taskCompleteProofVideoLink) {
        this.taskCompleteProofVideoLink = taskCompleteProofVideoLink;
    }

    public String getTaskNumber() {
        return taskNumber;
    }

    public void setTaskNumber(String taskNumber) {
        this.taskNumber = taskNumber;
    }

    public String getTaskDateTime() {
        return taskDateTime;
    }

    public void setTaskDateTime(String taskDateTime) {
        this.taskDateTime = taskDateTime;
    }

    public String getTaskTitle() {
        return taskTitle;
    }

    public void setTaskTitle(String taskTitle) {
        this.taskTitle = taskTitle;
    }

    public String getTaskDescription() {
        return taskDescription;
    }

    public void setTaskDescription(String taskDescription) {
        this.taskDescription = taskDescription;
    }

    public String getTaskWhatsappGroupLink() {
        return taskWhatsappGroupLink;
    }

    public void setTaskWhatsappGroupLink(String taskWhatsappGroupLink) {
        this.taskWhatsappGroupLink = taskWhatsappGroupLink;
    }

    public String getTaskFileDownloadLink() {
        return taskFileDownloadLink;
    }

    public void setTaskFileDownloadLink(String taskFileDownloadLink) {
        this.taskFileDownloadLink = taskFileDownloadLink;
    }

    public String getTaskAccepterAccountNumber() {
        return taskAccepterAccountNumber;
    }

    public void setTaskAccepterAccountNumber(String taskAccepterAccountNumber) {
        this.taskAccepterAccountNumber = taskAccepterAccountNumber;
    }

    /**
     * The reward is a whole number with no range check. It is 0 when never set.
     */
    public int getTaskRewardAmount() {
        return taskRewardAmount;
    }

    public void setTaskRewardAmount(int taskRewardAmount) {
        this.taskRewardAmount = taskRewardAmount;
    }
}
