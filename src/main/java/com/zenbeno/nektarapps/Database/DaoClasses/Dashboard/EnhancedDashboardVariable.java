package com.zenbeno.nektarapps.Database.DaoClasses.Dashboard;

import com.google.gson.annotations.SerializedName;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;

import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Row of DASHBOARD_VARIABLE: a global variable of the chosen dashboard layout, with the value the
 * user set for it in defaultValue. The table is a cache for one layout and is emptied when the
 * layout changes.
 */
public class EnhancedDashboardVariable {

    /**
     * Decides the editor used for the value: text, number, date picker or list.
     */
    public enum VariableType {
        STRING,
        NUMBER,
        DATE,
        LIST
    }

    /**
     * Stores the type under its constant name. A null type is stored as "" and reads back as null.
     */
    public static class VariableTypeConverter implements PropertyConverter<VariableType, String> {
        @Override
        public VariableType convertToEntityProperty(String databaseValue) {
            return (databaseValue == null || databaseValue.isEmpty()) ? null : VariableType.valueOf(databaseValue);
        }

        @Override
        public String convertToDatabaseValue(VariableType entityProperty) {
            return entityProperty == null ? "" : entityProperty.name();
        }
    }

    public Long id;

    @SerializedName("GlobalVariableID")
    public int variableId;

    @SerializedName("VariableName")
    public String variableName;

    @SerializedName("DefaultValue")
    public String defaultValue;

    @SerializedName("Type")
    public VariableType type;

    @SerializedName("ClientID")
    public int clientId;

    @SerializedName("UserID")
    public int userId;

    @SerializedName("LayoutID")
    public int layoutId;

    /**
     * For a LIST variable, the list item whose child group holds the choices.
     */
    @SerializedName("ListID")
    public int listId;

    public EnhancedDashboardVariable(Long id, int variableId, String variableName, String defaultValue,
                                     VariableType type, int clientId, int userId, int layoutId, int listId) {
        this.id = id;
        this.variableId = variableId;
        this.variableName = variableName;
        this.defaultValue = defaultValue;
        this.type = type;
        this.clientId = clientId;
        this.userId = userId;
        this.layoutId = layoutId;
        this.listId = listId;
    }

    public EnhancedDashboardVariable() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getVariableId() {
        return this.variableId;
    }

    public void setVariableId(int variableId) {
        this.variableId = variableId;
    }

    /**
     * Null reads as "", so the NOT NULL VariableName column gets "" rather than a null bind.
     */
    public String getVariableName() {
        return variableName == null ? "" : variableName;
    }

    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }

    /**
     * Null reads as "", so the NOT NULL DefaultValue column gets "" rather than a null bind.
     */
    public String getDefaultValue() {
        return defaultValue == null ? "" : defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public VariableType getType() {
        return this.type;
    }

    public void setType(VariableType type) {
        this.type = type;
    }

    public int getClientId() {
        return this.clientId;
    }

    public void setClientId(int clientId) {
        this.clientId = clientId;
    }

    public int getUserId() {
        return this.userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getLayoutId() {
        return this.layoutId;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    public int getListId() {
        return this.listId;
    }

    public void setListId(int listId) {
        this.listId = listId;
    }

    public static EnhancedDashboardVariableDao getDashboardVariableDaoInstance() {
        return NektarApplication.getDaoSession().getEnhancedDashboardVariableDao();
    }

    /**
     * Every cached variable in the order it was stored.
     */
    public static List<EnhancedDashboardVariable> getAllDashboardVariables() {
        return getDashboardVariableDaoInstance().queryBuilder()
                .orderAsc(EnhancedDashboardVariableDao.Properties.Id).list();
    }

    public static void deleteAllDashboardVariables() {
        getDashboardVariableDaoInstance().deleteAll();
    }

}
