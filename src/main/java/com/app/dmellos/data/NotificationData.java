/*
 * Holds one notification's name, type, referenced document id, description and creation date as a
 * plain mutable bean. Each field stays null or zero until its setter fills it.
 */
package com.app.dmellos.data;

/** One notification of the user's list. */
public class NotificationData {
    private String notificationName;
    private int notificationType;
    private int refDocId;
    private String description;
    /**
     * Kept exactly as the caller's text; no format is checked or parsed here.
     */
    private String createdDate;

    public String getNotificationName() {
        return notificationName;
    }

    public void setNotificationName(String notificationName) {
        this.notificationName = notificationName;
    }

    public void setNotificationType(int notificationType) {
        this.notificationType = notificationType;
    }

    public void setRefDocId(int refDocId) {
        this.refDocId = refDocId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }
}
