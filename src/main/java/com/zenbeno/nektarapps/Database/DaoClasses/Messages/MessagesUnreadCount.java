package com.zenbeno.nektarapps.Database.DaoClasses.Messages;

import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;

import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Row of MESSAGES_UNREAD_COUNT: the server's unread count for one message type. The table is
 * rebuilt with one row per type on every refresh.
 */
public class MessagesUnreadCount {

    /**
     * The kinds of message. Each name is sent in the unread count request and matches
     * Message.messageType.
     */
    public enum MessageType {
        Message,
        Notification
    }

    /**
     * Stores the type under its constant name.
     */
    public static class MessageTypeConverter implements PropertyConverter<MessageType, String> {
        @Override
        public MessageType convertToEntityProperty(String databaseValue) {
            return MessageType.valueOf(databaseValue);
        }

        @Override
        public String convertToDatabaseValue(MessageType entityProperty) {
            return entityProperty.name();
        }
    }

    public Long id;

    public int unreadCount;

    public MessageType messageType;

    public MessagesUnreadCount(Long id, int unreadCount, MessageType messageType) {
        this.id = id;
        this.unreadCount = unreadCount;
        this.messageType = messageType;
    }

    public MessagesUnreadCount(int unreadCount, MessageType messageType) {
        this.unreadCount = unreadCount;
        this.messageType = messageType;
    }

    public MessagesUnreadCount() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getUnreadCount() {
        return this.unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public MessageType getMessageType() {
        return this.messageType;
    }

    public void setMessageType(MessageType messageType) {
        this.messageType = messageType;
    }

    public static MessagesUnreadCountDao getUnreadCountDaoInstance() {
        return NektarApplication.getDaoSession().getMessagesUnreadCountDao();
    }

    /**
     * The sum of the stored counts of every type; 0 when none are stored.
     */
    public static int getTotalUnreadCount() {
        List<MessagesUnreadCount> counts = getUnreadCountDaoInstance().loadAll();

        int total = 0;
        for (MessagesUnreadCount count : counts) {
            total += count.getUnreadCount();
        }

        return total;
    }

}
