package com.zenbeno.nektarapps.Database.DaoClasses.Assets;

import com.zenbeno.nektarapps.CustomUtils.DateTimeNow;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.greenrobot.greendao.Property;

/**
 * One entry of the recent search history, one row of PREVIOUS_ASSETS: the query text, the kind
 * of query (for example "Asset") and when it was made.
 */
public class PreviousAssets {
    public Long id;
    public String query = "";
    public String type = "";
    public String date = "";

    public PreviousAssets() {
    }

    public PreviousAssets(String query, String type, String date) {
        this.query = query;
        this.type = type;
        this.date = date;
    }

    public PreviousAssets(Long id, String query, String type, String date) {
        this.id = id;
        this.query = query;
        this.type = type;
        this.date = date;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public static PreviousAssetsDao getPreviousAssetsDaoInstance() {
        return NektarApplication.getDaoSession().getPreviousAssetsDao();
    }

    /**
     * Stores the query as the newest entry of its type. An older entry with the same text is
     * replaced, so each query appears once. The date uses the form
     * DateTimeNow.getFormattedDateTime(String) reads back.
     */
    public static void insertNewQuery(String query, String type) {
        List<String> queries = new ArrayList<>();
        queries.add(query);
        insertNewQuery(queries, type);
    }

    public static void insertNewQuery(Collection<String> queries, String type) {
        PreviousAssetsDao dao = getPreviousAssetsDaoInstance();
        String date = DateTimeNow.getFormattedDateTime();

        List<PreviousAssets> newEntries = new ArrayList<>();
        for (String query : queries) {
            List<PreviousAssets> existing = dao.queryBuilder()
                    .where(PreviousAssetsDao.Properties.Query.eq(query), PreviousAssetsDao.Properties.Type.eq(type))
                    .list();
            dao.deleteInTx(existing);
            newEntries.add(new PreviousAssets(query, type, date));
        }
        dao.insertInTx(newEntries);
    }

    /**
     * Drops the cached entities first, so every entry is read fresh from the table. order is
     * "ASC" or "DESC".
     */
    public static List<PreviousAssets> detachAndGetAllSearchQueries(String type, Property orderProperty, String order) {
        PreviousAssetsDao dao = getPreviousAssetsDaoInstance();
        dao.detachAll();

        if ("DESC".equalsIgnoreCase(order)) {
            return dao.queryBuilder().where(PreviousAssetsDao.Properties.Type.eq(type)).orderDesc(orderProperty).list();
        }
        return dao.queryBuilder().where(PreviousAssetsDao.Properties.Type.eq(type)).orderAsc(orderProperty).list();
    }
}
