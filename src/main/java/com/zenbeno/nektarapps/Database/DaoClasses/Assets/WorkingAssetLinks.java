/*
 * Holds one link of an asset, mapped from JSON by Gson through the SerializedName keys and to the
 * WORKING_ASSET_LINKS table by WorkingAssetLinksDao. The static helpers reach that DAO through the
 * application's DaoSession. They support a two-step lookup: first the distinct link groups of an
 * asset, then the links inside one chosen group.
 */
package com.zenbeno.nektarapps.Database.DaoClasses.Assets;

import com.google.gson.annotations.SerializedName;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;

import java.util.List;

/**
 * One link of an asset, one row of WORKING_ASSET_LINKS. Links are grouped by LinkGroup; the table
 * holds the links of one asset at a time.
 */
public class WorkingAssetLinks {
    /**
     * Local row key, stored in column _id. It stays null until insert, when the DAO writes the
     * assigned key back into it.
     */
    public Long id;

    /**
     * Primitive int, so a reply without LinkID leaves 0, which also satisfies the NOT NULL column.
     */
    @SerializedName("LinkID")
    public int linkId;
    @SerializedName("AssetID")
    public String assetId;
    @SerializedName("AssetNumber")
    public String assetNumber;
    @SerializedName("LinkName")
    public String linkName;
    @SerializedName("LinkGroup")
    public String linkGroup;
    @SerializedName("LinkURL")
    public String linkUrl;

    public WorkingAssetLinks() {
    }

    public WorkingAssetLinks(Long id, int linkId, String assetId, String assetNumber, String linkName,
                             String linkGroup, String linkUrl) {
        this.id = id;
        this.linkId = linkId;
        this.assetId = assetId;
        this.assetNumber = assetNumber;
        this.linkName = linkName;
        this.linkGroup = linkGroup;
        this.linkUrl = linkUrl;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getLinkId() {
        return linkId;
    }

    public void setLinkId(int linkId) {
        this.linkId = linkId;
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

    public String getLinkName() {
        return linkName;
    }

    public void setLinkName(String linkName) {
        this.linkName = linkName;
    }

    public String getLinkGroup() {
        return linkGroup;
    }

    public void setLinkGroup(String linkGroup) {
        this.linkGroup = linkGroup;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    /**
     * The DAO is fetched from the session on every call; this class caches nothing.
     */
    public static WorkingAssetLinksDao getWorkingAssetLinksDaoInstance() {
        return NektarApplication.getDaoSession().getWorkingAssetLinksDao();
    }

    /**
     * One row per link group of the asset, by group name. These rows stand for the groups shown
     * at the top level.
     */
    public static List<WorkingAssetLinks> getAssetLinkByAssetId(String assetId) {
        // queryRaw prefixes this clause with a SELECT of every column from the table aliased T,
        // which is why columns are written as T."...". The asset id is bound as a parameter. Under
        // GROUP BY, SQLite fills the other columns of each result from one row of that group. So
        // only assetId and linkGroup describe the group as a whole; linkName and linkUrl belong to
        // a single member row.
        return getWorkingAssetLinksDaoInstance().queryRaw(
                "WHERE T.\"AssetID\" = ? GROUP BY T.\"LinkGroup\" ORDER BY T.\"LinkGroup\"", assetId);
    }

    /**
     * The links of one group, by name.
     */
    public static List<WorkingAssetLinks> getAssetLinkByLinkGroup(String linkGroup) {
        // Matches on the group name only. Results come back ordered by LinkName, A to Z.
        return getWorkingAssetLinksDaoInstance().queryBuilder()
                .where(WorkingAssetLinksDao.Properties.LinkGroup.eq(linkGroup))
                .orderAsc(WorkingAssetLinksDao.Properties.LinkName)
                .list();
    }
}
