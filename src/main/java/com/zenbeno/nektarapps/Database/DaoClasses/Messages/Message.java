/*
 * Holds one MESSAGES row, filled from JSON by Gson through the SerializedName keys and stored
 * through MessageDao. The static helpers get the DAO from the application's DaoSession and split
 * the table into four views: one folder's received messages, notifications, deleted items and sent
 * items. These views combine filters on messageType, isSent, isDeleted and folderId, and each list
 * query orders by MessageID descending. isChecked is a screen flag with no column, so it is never
 * stored.
 */
package com.zenbeno.nektarapps.Database.DaoClasses.Messages;

import com.google.gson.annotations.SerializedName;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;

import java.util.List;

/**
 * Row of MESSAGES, replaced on every message center refresh. A received row has isSent false and
 * sits in folderId (0 is the inbox itself); a row the user sent has isSent true. messageType is
 * the name of a MessagesUnreadCount.MessageType ("Message" or "Notification").
 */
public class Message {

    /**
     * Has no SerializedName key; it is the local row key, null until MessageDao inserts the row
     * and then the assigned _id.
     */
    public Long id;

    /**
     * The list queries sort on this server id, descending, to give their newest-first order.
     */
    @SerializedName("MessageID")
    public int messageId;

    /**
     * Queries compare it to the enum constant names with SQL equality, which in SQLite is
     * case-sensitive by default, so a value that differs only in case matches neither view.
     */
    @SerializedName("MessageType")
    public String messageType;

    /**
     * Only getAllMessagesInFolder filters on it; the notification, deleted and sent views ignore
     * the folder.
     */
    @SerializedName("FolderID")
    public int folderId;

    @SerializedName("FromUserID")
    public int fromUserId;

    @SerializedName("FromUsername")
    public String fromUsername;

    /**
     * The recipients' user names, separated by commas.
     */
    @SerializedName("ToUsers")
    public String toUsersString;

    @SerializedName("Subject")
    public String subject;

    @SerializedName("MessageBody")
    public String messageBody;

    @SerializedName("MessageSnippet")
    public String messageSnippet;

    /**
     * Sent as M/d/yyyy h:mm:ss a.
     */
    @SerializedName("CreatedDate")
    public String createdDate;

    @SerializedName("IsRead")
    public boolean isRead;

    @SerializedName("IsDeleted")
    public boolean isDeleted;

    /**
     * Splits the table: every received-side query requires false and getAllSentMessages requires
     * true, so each row appears on only one side.
     */
    @SerializedName("IsSent")
    public boolean isSent;

    /**
     * Selection state of the row in a list's edit mode. Not stored.
     */
    public boolean isChecked;

    /**
     * Argument order follows the MESSAGES column order used by MessageDao.readEntity; isChecked is
     * not a parameter, so it starts false.
     */
    public Message(Long id, int messageId, String messageType, int folderId, int fromUserId,
                   String fromUsername, String toUsersString, String subject, String messageBody,
                   String messageSnippet, String createdDate, boolean isRead, boolean isDeleted,
                   boolean isSent) {
        this.id = id;
        this.messageId = messageId;
        this.messageType = messageType;
        this.folderId = folderId;
        this.fromUserId = fromUserId;
        this.fromUsername = fromUsername;
        this.toUsersString = toUsersString;
        this.subject = subject;
        this.messageBody = messageBody;
        this.messageSnippet = messageSnippet;
        this.createdDate = createdDate;
        this.isRead = isRead;
        this.isDeleted = isDeleted;
        this.isSent = isSent;
    }

    /**
     * Leaves every field at its default: null id and strings, 0 numbers, false flags.
     */
    public Message() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getMessageId() {
        return this.messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    /**
     * Null reads as "", so the NOT NULL MessageType column gets "" rather than a null bind.
     */
    public String getMessageType() {
        return messageType == null ? "" : messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public int getFolderId() {
        return this.folderId;
    }

    public void setFolderId(int folderId) {
        this.folderId = folderId;
    }

    public int getFromUserId() {
        return this.fromUserId;
    }

    public void setFromUserId(int fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getFromUsername() {
        return this.fromUsername;
    }

    public void setFromUsername(String fromUsername) {
        this.fromUsername = fromUsername;
    }

    public String getToUsersString() {
        return this.toUsersString;
    }

    public void setToUsersString(String toUsersString) {
        this.toUsersString = toUsersString;
    }

    public String getSubject() {
        return this.subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getMessageBody() {
        return this.messageBody;
    }

    public void setMessageBody(String messageBody) {
        this.messageBody = messageBody;
    }

    public String getMessageSnippet() {
        return this.messageSnippet;
    }

    public void setMessageSnippet(String messageSnippet) {
        this.messageSnippet = messageSnippet;
    }

    public String getCreatedDate() {
        return this.createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public boolean getIsRead() {
        return this.isRead;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }

    public boolean getIsDeleted() {
        return this.isDeleted;
    }

    public void setIsDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public boolean getIsSent() {
        return this.isSent;
    }

    public void setIsSent(boolean isSent) {
        this.isSent = isSent;
    }

    /**
     * Every query helper below gets its DAO through here.
     */
    public static MessageDao getMessageDaoInstance() {
        return NektarApplication.getDaoSession().getMessageDao();
    }

    /**
     * Received messages (not notifications) in this folder that are not deleted, newest first.
     */
    public static List<Message> getAllMessagesInFolder(Integer folderId) {
        // The four conditions are ANDed. For folderId 0 the result is the inbox's undeleted
        // received items of type Message; a Notification, a sent row or a deleted row in folder 0
        // is left out.
        return getMessageDaoInstance().queryBuilder()
                .where(MessageDao.Properties.MessageType.eq(MessagesUnreadCount.MessageType.Message.name()),
                        MessageDao.Properties.FolderId.eq(folderId),
                        MessageDao.Properties.IsSent.eq(false),
                        MessageDao.Properties.IsDeleted.eq(false))
                .orderDesc(MessageDao.Properties.MessageId).list();
    }

    /**
     * Received notifications that are not deleted, newest first.
     */
    public static List<Message> getAllNotifications() {
        // Has no folder condition, so notifications from any folder come back in one list.
        return getMessageDaoInstance().queryBuilder()
                .where(MessageDao.Properties.MessageType.eq(MessagesUnreadCount.MessageType.Notification.name()),
                        MessageDao.Properties.IsSent.eq(false),
                        MessageDao.Properties.IsDeleted.eq(false))
                .orderDesc(MessageDao.Properties.MessageId).list();
    }

    /**
     * Deleted received messages and notifications, newest first.
     */
    public static List<Message> getAllDeletedMessages() {
        // Has no type or folder condition, so deleted messages and notifications from every folder
        // come back together; sent rows never do, even when deleted.
        return getMessageDaoInstance().queryBuilder()
                .where(MessageDao.Properties.IsSent.eq(false),
                        MessageDao.Properties.IsDeleted.eq(true))
                .orderDesc(MessageDao.Properties.MessageId).list();
    }

    /**
     * Messages the user sent, newest first.
     */
    public static List<Message> getAllSentMessages() {
        // Has no IsDeleted or type condition, so sent rows that are flagged deleted still appear.
        return getMessageDaoInstance().queryBuilder()
                .where(MessageDao.Properties.IsSent.eq(true))
                .orderDesc(MessageDao.Properties.MessageId).list();
    }

    /**
     * The stored message with this MessageID, or null.
     */
    public static Message getMessage(int messageId) {
        // MESSAGES has no unique constraint on MessageID and this query sets no order, so if two
        // rows share an id, SQLite decides which one comes back.
        List<Message> messages = getMessageDaoInstance().queryBuilder()
                .where(MessageDao.Properties.MessageId.eq(messageId)).limit(1).list();

        // An empty result gives null, so callers must check before use.
        return messages.isEmpty() ? null : messages.get(0);
    }

}
