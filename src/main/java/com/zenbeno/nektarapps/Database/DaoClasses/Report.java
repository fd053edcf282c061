package com.zenbeno.nektarapps.Database.DaoClasses;

import com.google.gson.annotations.SerializedName;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;

import java.util.List;

/**
 * Row of REPORTS: one folder or report of the report center tree, replaced by every structure
 * fetch. Items at the top have no ParentID (null or empty); the others name their folder's FileID.
 */
public class Report {

    public Long id;

    @SerializedName("FileID")
    public String fileId;

    @SerializedName("FileName")
    public String fileName;

    @SerializedName("ParentID")
    public String parentId;

    @SerializedName("IsFolder")
    public boolean isFolder;

    public Report(Long id, String fileId, String fileName, String parentId, boolean isFolder) {
        this.id = id;
        this.fileId = fileId;
        this.fileName = fileName;
        this.parentId = parentId;
        this.isFolder = isFolder;
    }

    public Report() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFileId() {
        return this.fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileName() {
        return this.fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getParentId() {
        return this.parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public boolean isFolder() {
        return this.isFolder;
    }

    public boolean getIsFolder() {
        return this.isFolder;
    }

    public void setIsFolder(boolean isFolder) {
        this.isFolder = isFolder;
    }

    public static ReportDao getReportDaoInstance() {
        return NektarApplication.getDaoSession().getReportDao();
    }

    /**
     * The items inside this folder, folders first, each group sorted by name ignoring case. A null
     * or empty parentId gives the top level.
     */
    public static List<Report> getReportItemsByParentId(String parentId) {
        ReportDao dao = getReportDaoInstance();

        if (parentId == null || parentId.isEmpty()) {
            return dao.queryBuilder()
                    .whereOr(ReportDao.Properties.ParentId.isNull(), ReportDao.Properties.ParentId.eq(""))
                    .orderDesc(ReportDao.Properties.IsFolder)
                    .orderAsc(ReportDao.Properties.FileName)
                    .list();
        }

        return dao.queryBuilder()
                .where(ReportDao.Properties.ParentId.eq(parentId))
                .orderDesc(ReportDao.Properties.IsFolder)
                .orderAsc(ReportDao.Properties.FileName)
                .list();
    }

}
