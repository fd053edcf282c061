package com.zenbeno.nektarapps.Database.DaoClasses.Messages;

import com.google.gson.annotations.SerializedName;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;

import java.util.List;

/**
 * Row of MESSAGE_FOLDERS, replaced on every message center refresh. Top-level folders have
 * ParentFolderID 0, the inbox.
 */
public class MessageFolder {

    public Long id;

    @SerializedName("FolderID")
    public int folderId;

    @SerializedName("FolderName")
    public String folderName;

    @SerializedName("ParentFolderID")
    public int parentFolderId;

    public MessageFolder(Long id, int folderId, String folderName, int parentFolderId) {
        this.id = id;
        this.folderId = folderId;
        this.folderName = folderName;
        this.parentFolderId = parentFolderId;
    }

    public MessageFolder() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getFolderId() {
        return this.folderId;
    }

    public void setFolderId(int folderId) {
        this.folderId = folderId;
    }

    /**
     * Null reads as "", so the NOT NULL FolderName column gets "" rather than a null bind.
     */
    public String getFolderName() {
        return folderName == null ? "" : folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public int getParentFolderId() {
        return this.parentFolderId;
    }

    public void setParentFolderId(int parentFolderId) {
        this.parentFolderId = parentFolderId;
    }

    public static MessageFolderDao getMessageFolderDaoInstance() {
        return NektarApplication.getDaoSession().getMessageFolderDao();
    }

    /**
     * The folders directly inside this folder, sorted by name ignoring case.
     */
    public static List<MessageFolder> getMessageFolderByParentId(Integer parentFolderId) {
        return getMessageFolderDaoInstance().queryBuilder()
                .where(MessageFolderDao.Properties.ParentFolderId.eq(parentFolderId))
                .orderAsc(MessageFolderDao.Properties.FolderName)
                .list();
    }

}
