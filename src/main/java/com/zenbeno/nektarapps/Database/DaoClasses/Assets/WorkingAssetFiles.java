/*
 * Holds one WORKING_ASSET_FILES row as plain public fields whose Gson names follow the JSON keys.
 * It also offers two queries that walk the folder tree one level at a time. A caller lists the
 * folders under a parent id, then the files inside a chosen folder. Both queries fetch the DAO
 * from the application's DaoSession on each call and return an empty list when nothing matches.
 */
package com.zenbeno.nektarapps.Database.DaoClasses.Assets;

import com.google.gson.annotations.SerializedName;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;

import java.util.List;

/**
 * One folder or file of an asset's file store, one row of WORKING_ASSET_FILES. Folders and files
 * share the table: a folder row has a FolderName and a ParentFolderID, a file row has a FileID and
 * the FolderID it sits in. Top-level items use the asset id as their parent.
 */
public class WorkingAssetFiles {
    /**
     * Null until the row is inserted; WorkingAssetFilesDao.updateKeyAfterInsert then sets it to
     * the new row id.
     */
    public Long id;

    /**
     * Every id here is a String stored as TEXT, so queries match exact text: "7" and "07" are
     * different ids.
     */
    @SerializedName("AssetID")
    public String assetId;
    @SerializedName("AssetNumber")
    public String assetNumber;
    /**
     * For a file row, the folder it sits in; getWorkingAssetFilesByFolderId matches on it.
     */
    @SerializedName("FolderID")
    public String folderId;
    @SerializedName("FolderName")
    public String folderName;
    @SerializedName("ParentFolderID")
    public String parentFolderId;
    @SerializedName("FileID")
    public String fileId;
    @SerializedName("FileName")
    public String fileName;
    @SerializedName("FileType")
    public String fileType;
    @SerializedName("FileURL")
    public String fileUrl;
    @SerializedName("LastModified")
    public String lastModified;

    /**
     * Leaves every field null, id included, so inserting the result gets a fresh key.
     */
    public WorkingAssetFiles() {
    }

    /**
     * Argument order matches the column order that WorkingAssetFilesDao.readEntity reads in.
     */
    public WorkingAssetFiles(Long id, String assetId, String assetNumber, String folderId, String folderName,
                             String parentFolderId, String fileId, String fileName, String fileType, String fileUrl,
                             String lastModified) {
        this.id = id;
        this.assetId = assetId;
        this.assetNumber = assetNumber;
        this.folderId = folderId;
        this.folderName = folderName;
        this.parentFolderId = parentFolderId;
        this.fileId = fileId;
        this.fileName = fileName;
        this.fileType = fileType;
        this.fileUrl = fileUrl;
        this.lastModified = lastModified;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAssetId() {
        return assetId;
    }

    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    public String getAssetNumber() {
        return assetNumber;
    }

    public void setAssetNumber(String assetNumber) {
        this.assetNumber = assetNumber;
    }

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public String getParentFolderId() {
        return parentFolderId;
    }

    public void setParentFolderId(String parentFolderId) {
        this.parentFolderId = parentFolderId;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getLastModified() {
        return lastModified;
    }

    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }

    public static WorkingAssetFilesDao getWorkingAssetFilesDaoInstance() {
        // Looks the DAO up on each call rather than holding it.
        return NektarApplication.getDaoSession().getWorkingAssetFilesDao();
    }

    /**
     * Folder rows directly below parentFolderId, by name.
     */
    public static List<WorkingAssetFiles> getWorkingAssetFoldersByParentFolderId(String parentFolderId) {
        // Folder rows carry no FileID, which is what FileId.isNull() tests. Take the rows
        // {FolderName Docs, ParentFolderID A1, FileID null} and {FileName x.pdf, FolderID A1,
        // FileID F9}: a call with A1 returns only Docs. Results are sorted by FolderName.
        return getWorkingAssetFilesDaoInstance().queryBuilder()
                .where(WorkingAssetFilesDao.Properties.ParentFolderId.eq(parentFolderId),
                        WorkingAssetFilesDao.Properties.FileId.isNull())
                .orderAsc(WorkingAssetFilesDao.Properties.FolderName)
                .list();
    }

    /**
     * File rows inside folderId, by name.
     */
    public static List<WorkingAssetFiles> getWorkingAssetFilesByFolderId(String folderId) {
        // The counterpart query: it matches FolderID and needs a FileID, so in the example above a
        // call with A1 returns only x.pdf, sorted by FileName.
        return getWorkingAssetFilesDaoInstance().queryBuilder()
                .where(WorkingAssetFilesDao.Properties.FolderId.eq(folderId),
                        WorkingAssetFilesDao.Properties.FileId.isNotNull())
                .orderAsc(WorkingAssetFilesDao.Properties.FileName)
                .list();
    }
}
