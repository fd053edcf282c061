package com.zenbeno.nektarapps.Database.DaoClasses.Contacts;

import com.google.gson.annotations.SerializedName;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;

import java.util.List;

/**
 * Row of CONTACT_COMPANIES, filled by the contact companies sync.
 */
public class ContactCompany {

    public Long id;

    @SerializedName("CompanyID")
    public int companyId;

    @SerializedName("CompanyName")
    public String companyName;

    public ContactCompany(Long id, int companyId, String companyName) {
        this.id = id;
        this.companyId = companyId;
        this.companyName = companyName;
    }

    public ContactCompany() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getCompanyId() {
        return this.companyId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    /**
     * Null reads as "", so the NOT NULL CompanyName column gets "" rather than a null bind.
     */
    public String getCompanyName() {
        return companyName == null ? "" : companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public static ContactCompanyDao getContactCompanyDaoInstance() {
        return NektarApplication.getDaoSession().getContactCompanyDao();
    }

    /**
     * Every company, sorted by name ignoring case.
     */
    public static List<ContactCompany> getAllContactCompaniesList() {
        return getContactCompanyDaoInstance().queryBuilder()
                .orderAsc(ContactCompanyDao.Properties.CompanyName)
                .list();
    }

    /**
     * The name of the company with this CompanyID, or "" when there is none.
     */
    public static String getContactCompanyNameForCompanyId(int companyId) {
        List<ContactCompany> companies = getContactCompanyDaoInstance().queryBuilder()
                .where(ContactCompanyDao.Properties.CompanyId.eq(companyId)).limit(1).list();

        return companies.isEmpty() ? "" : companies.get(0).getCompanyName();
    }

}
