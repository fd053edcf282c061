/*
 * Builds one database session that owns a data-access object (DAO) for each of 44 entity types,
 * covering asset search, asset definitions and working copies, auth, cache, contacts, dashboard
 * variables, list items, messages, permissions, projects, reports, task definitions and working
 * tasks, and client details and settings. The constructor works through a shared map of per-DAO
 * configurations. It clones each one, gives the clone an identity scope of the requested kind,
 * builds the DAO on that clone with a reference back to this session, and registers the DAO under
 * its entity class in the base session. Callers then reach each DAO through its getter or through
 * the base session's lookup by entity class. clear() empties every identity scope at once.
 */
package com.zenbeno.nektarapps.Database.DaoClasses.AssetSearch;

import com.zenbeno.nektarapps.Database.DaoClasses.Assets.AssetDefinition_T;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.AssetDefinition_TDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.AssetElementAttribute_T;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.AssetElementAttribute_TDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.AssetElementDefinition_T;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.AssetElementDefinition_TDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.AssetElements;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.AssetElementsDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.AssetSectionDefinition_T;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.AssetSectionDefinition_TDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.PreviousAssets;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.PreviousAssetsDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAsset;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAssetDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAssetElement;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAssetElementDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAssetElementExt;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAssetElementExtDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAssetElementObject;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAssetElementObjectDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAssetFiles;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAssetFilesDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAssetLinks;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAssetLinksDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAssetSection;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAssetSectionDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Auth.Auth;
import com.zenbeno.nektarapps.Database.DaoClasses.Auth.AuthDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Cache.WorkingCache;
import com.zenbeno.nektarapps.Database.DaoClasses.Cache.WorkingCacheDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Contacts.Contact;
import com.zenbeno.nektarapps.Database.DaoClasses.Contacts.ContactCompany;
import com.zenbeno.nektarapps.Database.DaoClasses.Contacts.ContactCompanyDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Contacts.ContactDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Contacts.ContactProject;
import com.zenbeno.nektarapps.Database.DaoClasses.Contacts.ContactProjectDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Contacts.ContactType;
import com.zenbeno.nektarapps.Database.DaoClasses.Contacts.ContactTypeDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Dashboard.EnhancedDashboardVariable;
import com.zenbeno.nektarapps.Database.DaoClasses.Dashboard.EnhancedDashboardVariableDao;
import com.zenbeno.nektarapps.Database.DaoClasses.ListItem;
import com.zenbeno.nektarapps.Database.DaoClasses.ListItemDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Messages.Message;
import com.zenbeno.nektarapps.Database.DaoClasses.Messages.MessageDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Messages.MessageFolder;
import com.zenbeno.nektarapps.Database.DaoClasses.Messages.MessageFolderDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Messages.MessagesUnreadCount;
import com.zenbeno.nektarapps.Database.DaoClasses.Messages.MessagesUnreadCountDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Permissions.Permission;
import com.zenbeno.nektarapps.Database.DaoClasses.Permissions.PermissionDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Permissions.PermissionGroups;
import com.zenbeno.nektarapps.Database.DaoClasses.Permissions.PermissionGroupsDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Project;
import com.zenbeno.nektarapps.Database.DaoClasses.ProjectDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Report;
import com.zenbeno.nektarapps.Database.DaoClasses.ReportDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.TaskDefElements;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.TaskDefElementsDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.TaskDefElementsExt;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.TaskDefElementsExtDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.TaskDefHeader;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.TaskDefHeaderDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.TaskDefSections;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.TaskDefSectionsDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.TaskReferences;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.TaskReferencesDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingContact;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingContactDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTask;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTaskDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTaskElement;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTaskElementDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTaskElementExt;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTaskElementExtDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTaskElementObject;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTaskElementObjectDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTaskSection;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTaskSectionDao;
import com.zenbeno.nektarapps.Database.GeneralClasses.ClientDetails;
import com.zenbeno.nektarapps.Database.GeneralClasses.ClientDetailsDao;
import com.zenbeno.nektarapps.Database.GeneralClasses.ClientSettings;
import com.zenbeno.nektarapps.Database.GeneralClasses.ClientSettingsDao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Master of DAO: knows all DAOs.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * One configuration per entity type, each a clone owned by this session. Each holds the table
     * metadata its DAO works from and the identity scope that caches loaded entities by key. These
     * fields are private and final, and initIdentityScope is called on them only in the
     * constructor. Each scope object is therefore fixed for the session's lifetime: clear()
     * empties it but never replaces it.
     */
    private final DaoConfig searchAssetDaoConfig;
    private final DaoConfig searchAsset_TDaoConfig;
    private final DaoConfig searchValueOccurrenceDaoConfig;
    private final DaoConfig assetDefinition_TDaoConfig;
    private final DaoConfig assetElementAttribute_TDaoConfig;
    private final DaoConfig assetElementDefinition_TDaoConfig;
    private final DaoConfig assetElementsDaoConfig;
    private final DaoConfig assetSectionDefinition_TDaoConfig;
    private final DaoConfig previousAssetsDaoConfig;
    private final DaoConfig workingAssetDaoConfig;
    private final DaoConfig workingAssetElementDaoConfig;
    private final DaoConfig workingAssetElementExtDaoConfig;
    private final DaoConfig workingAssetElementObjectDaoConfig;
    private final DaoConfig workingAssetFilesDaoConfig;
    private final DaoConfig workingAssetLinksDaoConfig;
    private final DaoConfig workingAssetSectionDaoConfig;
    private final DaoConfig authDaoConfig;
    private final DaoConfig workingCacheDaoConfig;
    private final DaoConfig contactDaoConfig;
    private final DaoConfig contactCompanyDaoConfig;
    private final DaoConfig contactProjectDaoConfig;
    private final DaoConfig contactTypeDaoConfig;
    private final DaoConfig enhancedDashboardVariableDaoConfig;
    private final DaoConfig listItemDaoConfig;
    private final DaoConfig messageDaoConfig;
    private final DaoConfig messageFolderDaoConfig;
    private final DaoConfig messagesUnreadCountDaoConfig;
    private final DaoConfig permissionDaoConfig;
    private final DaoConfig permissionGroupsDaoConfig;
    private final DaoConfig projectDaoConfig;
    private final DaoConfig reportDaoConfig;
    private final DaoConfig taskDefElementsDaoConfig;
    private final DaoConfig taskDefElementsExtDaoConfig;
    private final DaoConfig taskDefHeaderDaoConfig;
    private final DaoConfig taskDefSectionsDaoConfig;
    private final DaoConfig taskReferencesDaoConfig;
    private final DaoConfig workingContactDaoConfig;
    private final DaoConfig workingTaskDaoConfig;
    private final DaoConfig workingTaskElementDaoConfig;
    private final DaoConfig workingTaskElementExtDaoConfig;
    private final DaoConfig workingTaskElementObjectDaoConfig;
    private final DaoConfig workingTaskSectionDaoConfig;
    private final DaoConfig clientDetailsDaoConfig;
    private final DaoConfig clientSettingsDaoConfig;

    /**
     * The DAOs built on the configurations above, one per entity type, each paired with the config
     * field of the same stem. They are final and assigned once in the constructor, so every getter
     * returns the same instance for as long as the session lives. Callers may keep a DAO reference
     * instead of fetching it each time.
     */
    private final SearchAssetDao searchAssetDao;
    private final SearchAsset_TDao searchAsset_TDao;
    private final SearchValueOccurrenceDao searchValueOccurrenceDao;
    private final AssetDefinition_TDao assetDefinition_TDao;
    private final AssetElementAttribute_TDao assetElementAttribute_TDao;
    private final AssetElementDefinition_TDao assetElementDefinition_TDao;
    private final AssetElementsDao assetElementsDao;
    private final AssetSectionDefinition_TDao assetSectionDefinition_TDao;
    private final PreviousAssetsDao previousAssetsDao;
    private final WorkingAssetDao workingAssetDao;
    private final WorkingAssetElementDao workingAssetElementDao;
    private final WorkingAssetElementExtDao workingAssetElementExtDao;
    private final WorkingAssetElementObjectDao workingAssetElementObjectDao;
    private final WorkingAssetFilesDao workingAssetFilesDao;
    private final WorkingAssetLinksDao workingAssetLinksDao;
    private final WorkingAssetSectionDao workingAssetSectionDao;
    private final AuthDao authDao;
    private final WorkingCacheDao workingCacheDao;
    private final ContactDao contactDao;
    private final ContactCompanyDao contactCompanyDao;
    private final ContactProjectDao contactProjectDao;
    private final ContactTypeDao contactTypeDao;
    private final EnhancedDashboardVariableDao enhancedDashboardVariableDao;
    private final ListItemDao listItemDao;
    private final MessageDao messageDao;
    private final MessageFolderDao messageFolderDao;
    private final MessagesUnreadCountDao messagesUnreadCountDao;
    private final PermissionDao permissionDao;
    private final PermissionGroupsDao permissionGroupsDao;
    private final ProjectDao projectDao;
    private final ReportDao reportDao;
    private final TaskDefElementsDao taskDefElementsDao;
    private final TaskDefElementsExtDao taskDefElementsExtDao;
    private final TaskDefHeaderDao taskDefHeaderDao;
    private final TaskDefSectionsDao taskDefSectionsDao;
    private final TaskReferencesDao taskReferencesDao;
    private final WorkingContactDao workingContactDao;
    private final WorkingTaskDao workingTaskDao;
    private final WorkingTaskElementDao workingTaskElementDao;
    private final WorkingTaskElementExtDao workingTaskElementExtDao;
    private final WorkingTaskElementObjectDao workingTaskElementObjectDao;
    private final WorkingTaskSectionDao workingTaskSectionDao;
    private final ClientDetailsDao clientDetailsDao;
    private final ClientSettingsDao clientSettingsDao;

    /**
     * Sets up every DAO in three passes: clone and scope each configuration, create each DAO on
     * its clone, then register each DAO by entity class. The map must contain an entry for every
     * DAO class used below. For an absent key, Map.get yields null and the clone() call on it
     * throws NullPointerException, so a missing configuration fails here rather than on first use.
     * The type argument applies to all 44 scopes alike. With IdentityScopeType.Session, loading
     * the same key twice through one DAO returns the same object; with None, each load builds a
     * new one.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // The base session keeps this Database for its own helpers, such as running a block inside
        // a transaction. Java requires the super call to come before any field assignment.
        super(db);

        // Cloning leaves the shared map entry untouched, because initIdentityScope is applied only
        // to the clone. This lets several sessions be built from one map, each with its own
        // identity scope.
        searchAssetDaoConfig = daoConfigMap.get(SearchAssetDao.class).clone();
        // The scope must be in place before the DAO is constructed, because the DAO reads the
        // config's identity scope once when it is created. If this pass ran after the DAO
        // constructors, those DAOs would run without a cache even when type asks for one.
        searchAssetDaoConfig.initIdentityScope(type);

        // Each following pair repeats the clone-then-scope step for one more DAO class. A new
        // entity needs five additions: its own pair here, a DAO constructed below, a registerDao
        // call, a clearIdentityScope line in clear(), and a getter. If any one is missing, the
        // entity drops out of that path; for example, it would keep stale cached objects after
        // clear() or be unreachable by class.
        searchAsset_TDaoConfig = daoConfigMap.get(SearchAsset_TDao.class).clone();
        searchAsset_TDaoConfig.initIdentityScope(type);

        searchValueOccurrenceDaoConfig = daoConfigMap.get(SearchValueOccurrenceDao.class).clone();
        searchValueOccurrenceDaoConfig.initIdentityScope(type);

        assetDefinition_TDaoConfig = daoConfigMap.get(AssetDefinition_TDao.class).clone();
        assetDefinition_TDaoConfig.initIdentityScope(type);

        assetElementAttribute_TDaoConfig = daoConfigMap.get(AssetElementAttribute_TDao.class).clone();
        assetElementAttribute_TDaoConfig.initIdentityScope(type);

        assetElementDefinition_TDaoConfig = daoConfigMap.get(AssetElementDefinition_TDao.class).clone();
        assetElementDefinition_TDaoConfig.initIdentityScope(type);

        assetElementsDaoConfig = daoConfigMap.get(AssetElementsDao.class).clone();
        assetElementsDaoConfig.initIdentityScope(type);

        assetSectionDefinition_TDaoConfig = daoConfigMap.get(AssetSectionDefinition_TDao.class).clone();
        assetSectionDefinition_TDaoConfig.initIdentityScope(type);

        previousAssetsDaoConfig = daoConfigMap.get(PreviousAssetsDao.class).clone();
        previousAssetsDaoConfig.initIdentityScope(type);

        workingAssetDaoConfig = daoConfigMap.get(WorkingAssetDao.class).clone();
        workingAssetDaoConfig.initIdentityScope(type);

        workingAssetElementDaoConfig = daoConfigMap.get(WorkingAssetElementDao.class).clone();
        workingAssetElementDaoConfig.initIdentityScope(type);

        workingAssetElementExtDaoConfig = daoConfigMap.get(WorkingAssetElementExtDao.class).clone();
        workingAssetElementExtDaoConfig.initIdentityScope(type);

        workingAssetElementObjectDaoConfig = daoConfigMap.get(WorkingAssetElementObjectDao.class).clone();
        workingAssetElementObjectDaoConfig.initIdentityScope(type);

        workingAssetFilesDaoConfig = daoConfigMap.get(WorkingAssetFilesDao.class).clone();
        workingAssetFilesDaoConfig.initIdentityScope(type);

        workingAssetLinksDaoConfig = daoConfigMap.get(WorkingAssetLinksDao.class).clone();
        workingAssetLinksDaoConfig.initIdentityScope(type);

        workingAssetSectionDaoConfig = daoConfigMap.get(WorkingAssetSectionDao.class).clone();
        workingAssetSectionDaoConfig.initIdentityScope(type);

        authDaoConfig = daoConfigMap.get(AuthDao.class).clone();
        authDaoConfig.initIdentityScope(type);

        workingCacheDaoConfig = daoConfigMap.get(WorkingCacheDao.class).clone();
        workingCacheDaoConfig.initIdentityScope(type);

        contactDaoConfig = daoConfigMap.get(ContactDao.class).clone();
        contactDaoConfig.initIdentityScope(type);

        contactCompanyDaoConfig = daoConfigMap.get(ContactCompanyDao.class).clone();
        contactCompanyDaoConfig.initIdentityScope(type);

        contactProjectDaoConfig = daoConfigMap.get(ContactProjectDao.class).clone();
        contactProjectDaoConfig.initIdentityScope(type);

        contactTypeDaoConfig = daoConfigMap.get(ContactTypeDao.class).clone();
        contactTypeDaoConfig.initIdentityScope(type);

        enhancedDashboardVariableDaoConfig = daoConfigMap.get(EnhancedDashboardVariableDao.class).clone();
        enhancedDashboardVariableDaoConfig.initIdentityScope(type);

        listItemDaoConfig = daoConfigMap.get(ListItemDao.class).clone();
        listItemDaoConfig.initIdentityScope(type);

        messageDaoConfig = daoConfigMap.get(MessageDao.class).clone();
        messageDaoConfig.initIdentityScope(type);

        messageFolderDaoConfig = daoConfigMap.get(MessageFolderDao.class).clone();
        messageFolderDaoConfig.initIdentityScope(type);

        messagesUnreadCountDaoConfig = daoConfigMap.get(MessagesUnreadCountDao.class).clone();
        messagesUnreadCountDaoConfig.initIdentityScope(type);

        permissionDaoConfig = daoConfigMap.get(PermissionDao.class).clone();
        permissionDaoConfig.initIdentityScope(type);

        permissionGroupsDaoConfig = daoConfigMap.get(PermissionGroupsDao.class).clone();
        permissionGroupsDaoConfig.initIdentityScope(type);

        projectDaoConfig = daoConfigMap.get(ProjectDao.class).clone();
        projectDaoConfig.initIdentityScope(type);

        reportDaoConfig = daoConfigMap.get(ReportDao.class).clone();
        reportDaoConfig.initIdentityScope(type);

        taskDefElementsDaoConfig = daoConfigMap.get(TaskDefElementsDao.class).clone();
        taskDefElementsDaoConfig.initIdentityScope(type);

        taskDefElementsExtDaoConfig = daoConfigMap.get(TaskDefElementsExtDao.class).clone();
        taskDefElementsExtDaoConfig.initIdentityScope(type);

        taskDefHeaderDaoConfig = daoConfigMap.get(TaskDefHeaderDao.class).clone();
        taskDefHeaderDaoConfig.initIdentityScope(type);

        taskDefSectionsDaoConfig = daoConfigMap.get(TaskDefSectionsDao.class).clone();
        taskDefSectionsDaoConfig.initIdentityScope(type);

        taskReferencesDaoConfig = daoConfigMap.get(TaskReferencesDao.class).clone();
        taskReferencesDaoConfig.initIdentityScope(type);

        workingContactDaoConfig = daoConfigMap.get(WorkingContactDao.class).clone();
        workingContactDaoConfig.initIdentityScope(type);

        workingTaskDaoConfig = daoConfigMap.get(WorkingTaskDao.class).clone();
        workingTaskDaoConfig.initIdentityScope(type);

        workingTaskElementDaoConfig = daoConfigMap.get(WorkingTaskElementDao.class).clone();
        workingTaskElementDaoConfig.initIdentityScope(type);

        workingTaskElementExtDaoConfig = daoConfigMap.get(WorkingTaskElementExtDao.class).clone();
        workingTaskElementExtDaoConfig.initIdentityScope(type);

        workingTaskElementObjectDaoConfig = daoConfigMap.get(WorkingTaskElementObjectDao.class).clone();
        workingTaskElementObjectDaoConfig.initIdentityScope(type);

        workingTaskSectionDaoConfig = daoConfigMap.get(WorkingTaskSectionDao.class).clone();
        workingTaskSectionDaoConfig.initIdentityScope(type);

        clientDetailsDaoConfig = daoConfigMap.get(ClientDetailsDao.class).clone();
        clientDetailsDaoConfig.initIdentityScope(type);

        clientSettingsDaoConfig = daoConfigMap.get(ClientSettingsDao.class).clone();
        clientSettingsDaoConfig.initIdentityScope(type);

        // Each DAO receives its own scoped clone plus this session as a back-reference. Because
        // every configuration in the block above is complete before the first DAO is built, each
        // DAO starts with the identity scope chosen by type.
        searchAssetDao = new SearchAssetDao(searchAssetDaoConfig, this);
        searchAsset_TDao = new SearchAsset_TDao(searchAsset_TDaoConfig, this);
        searchValueOccurrenceDao = new SearchValueOccurrenceDao(searchValueOccurrenceDaoConfig, this);
        assetDefinition_TDao = new AssetDefinition_TDao(assetDefinition_TDaoConfig, this);
        assetElementAttribute_TDao = new AssetElementAttribute_TDao(assetElementAttribute_TDaoConfig, this);
        assetElementDefinition_TDao = new AssetElementDefinition_TDao(assetElementDefinition_TDaoConfig, this);
        assetElementsDao = new AssetElementsDao(assetElementsDaoConfig, this);
        assetSectionDefinition_TDao = new AssetSectionDefinition_TDao(assetSectionDefinition_TDaoConfig, this);
        previousAssetsDao = new PreviousAssetsDao(previousAssetsDaoConfig, this);
        workingAssetDao = new WorkingAssetDao(workingAssetDaoConfig, this);
        workingAssetElementDao = new WorkingAssetElementDao(workingAssetElementDaoConfig, this);
        workingAssetElementExtDao = new WorkingAssetElementExtDao(workingAssetElementExtDaoConfig, this);
        workingAssetElementObjectDao = new WorkingAssetElementObjectDao(workingAssetElementObjectDaoConfig, this);
        workingAssetFilesDao = new WorkingAssetFilesDao(workingAssetFilesDaoConfig, this);
        workingAssetLinksDao = new WorkingAssetLinksDao(workingAssetLinksDaoConfig, this);
        workingAssetSectionDao = new WorkingAssetSectionDao(workingAssetSectionDaoConfig, this);
        authDao = new AuthDao(authDaoConfig, this);
        workingCacheDao = new WorkingCacheDao(workingCacheDaoConfig, this);
        contactDao = new ContactDao(contactDaoConfig, this);
        contactCompanyDao = new ContactCompanyDao(contactCompanyDaoConfig, this);
        contactProjectDao = new ContactProjectDao(contactProjectDaoConfig, this);
        contactTypeDao = new ContactTypeDao(contactTypeDaoConfig, this);
        enhancedDashboardVariableDao = new EnhancedDashboardVariableDao(enhancedDashboardVariableDaoConfig, this);
        listItemDao = new ListItemDao(listItemDaoConfig, this);
        messageDao = new MessageDao(messageDaoConfig, this);
        messageFolderDao = new MessageFolderDao(messageFolderDaoConfig, this);
        messagesUnreadCountDao = new MessagesUnreadCountDao(messagesUnreadCountDaoConfig, this);
        permissionDao = new PermissionDao(permissionDaoConfig, this);
        permissionGroupsDao = new PermissionGroupsDao(permissionGroupsDaoConfig, this);
        projectDao = new ProjectDao(projectDaoConfig, this);
        reportDao = new ReportDao(reportDaoConfig, this);
        taskDefElementsDao = new TaskDefElementsDao(taskDefElementsDaoConfig, this);
        taskDefElementsExtDao = new TaskDefElementsExtDao(taskDefElementsExtDaoConfig, this);
        taskDefHeaderDao = new TaskDefHeaderDao(taskDefHeaderDaoConfig, this);
        taskDefSectionsDao = new TaskDefSectionsDao(taskDefSectionsDaoConfig, this);
        taskReferencesDao = new TaskReferencesDao(taskReferencesDaoConfig, this);
        workingContactDao = new WorkingContactDao(workingContactDaoConfig, this);
        workingTaskDao = new WorkingTaskDao(workingTaskDaoConfig, this);
        workingTaskElementDao = new WorkingTaskElementDao(workingTaskElementDaoConfig, this);
        workingTaskElementExtDao = new WorkingTaskElementExtDao(workingTaskElementExtDaoConfig, this);
        workingTaskElementObjectDao = new WorkingTaskElementObjectDao(workingTaskElementObjectDaoConfig, this);
        workingTaskSectionDao = new WorkingTaskSectionDao(workingTaskSectionDaoConfig, this);
        clientDetailsDao = new ClientDetailsDao(clientDetailsDaoConfig, this);
        clientSettingsDao = new ClientSettingsDao(clientSettingsDaoConfig, this);

        // Registration fills the base session's map from entity class to DAO. The session's
        // generic methods, such as insert, update, delete and load by class, use this map to find
        // the right DAO for an object. An entity class not registered here makes those methods
        // throw a DaoException instead of silently doing nothing. Registering last means a class
        // lookup can only reach a fully constructed DAO.
        registerDao(SearchAsset.class, searchAssetDao);
        registerDao(SearchAsset_T.class, searchAsset_TDao);
        registerDao(SearchValueOccurrence.class, searchValueOccurrenceDao);
        registerDao(AssetDefinition_T.class, assetDefinition_TDao);
        registerDao(AssetElementAttribute_T.class, assetElementAttribute_TDao);
        registerDao(AssetElementDefinition_T.class, assetElementDefinition_TDao);
        registerDao(AssetElements.class, assetElementsDao);
        registerDao(AssetSectionDefinition_T.class, assetSectionDefinition_TDao);
        registerDao(PreviousAssets.class, previousAssetsDao);
        registerDao(WorkingAsset.class, workingAssetDao);
        registerDao(WorkingAssetElement.class, workingAssetElementDao);
        registerDao(WorkingAssetElementExt.class, workingAssetElementExtDao);
        registerDao(WorkingAssetElementObject.class, workingAssetElementObjectDao);
        registerDao(WorkingAssetFiles.class, workingAssetFilesDao);
        registerDao(WorkingAssetLinks.class, workingAssetLinksDao);
        registerDao(WorkingAssetSection.class, workingAssetSectionDao);
        registerDao(Auth.class, authDao);
        registerDao(WorkingCache.class, workingCacheDao);
        registerDao(Contact.class, contactDao);
        registerDao(ContactCompany.class, contactCompanyDao);
        registerDao(ContactProject.class, contactProjectDao);
        registerDao(ContactType.class, contactTypeDao);
        registerDao(EnhancedDashboardVariable.class, enhancedDashboardVariableDao);
        registerDao(ListItem.class, listItemDao);
        registerDao(Message.class, messageDao);
        registerDao(MessageFolder.class, messageFolderDao);
        registerDao(MessagesUnreadCount.class, messagesUnreadCountDao);
        registerDao(Permission.class, permissionDao);
        registerDao(PermissionGroups.class, permissionGroupsDao);
        registerDao(Project.class, projectDao);
        registerDao(Report.class, reportDao);
        registerDao(TaskDefElements.class, taskDefElementsDao);
        registerDao(TaskDefElementsExt.class, taskDefElementsExtDao);
        registerDao(TaskDefHeader.class, taskDefHeaderDao);
        registerDao(TaskDefSections.class, taskDefSectionsDao);
        registerDao(TaskReferences.class, taskReferencesDao);
        registerDao(WorkingContact.class, workingContactDao);
        registerDao(WorkingTask.class, workingTaskDao);
        registerDao(WorkingTaskElement.class, workingTaskElementDao);
        registerDao(WorkingTaskElementExt.class, workingTaskElementExtDao);
        registerDao(WorkingTaskElementObject.class, workingTaskElementObjectDao);
        registerDao(WorkingTaskSection.class, workingTaskSectionDao);
        registerDao(ClientDetails.class, clientDetailsDao);
        registerDao(ClientSettings.class, clientSettingsDao);
    }
    
    /**
     * Empties the identity scope of all 44 configurations, so later loads read rows from the
     * database again instead of returning cached objects. Entity objects that callers already hold
     * are not modified; they just stop being the shared instance for their key, so a reload can
     * produce a second object for the same row. Changes made with raw SQL on the database bypass
     * these scopes and are hidden behind cached objects until this runs. This class has no
     * per-table variant: every cache is cleared together.
     */
    public void clear() {
        searchAssetDaoConfig.clearIdentityScope();
        searchAsset_TDaoConfig.clearIdentityScope();
        searchValueOccurrenceDaoConfig.clearIdentityScope();
        assetDefinition_TDaoConfig.clearIdentityScope();
        assetElementAttribute_TDaoConfig.clearIdentityScope();
        assetElementDefinition_TDaoConfig.clearIdentityScope();
        assetElementsDaoConfig.clearIdentityScope();
        assetSectionDefinition_TDaoConfig.clearIdentityScope();
        previousAssetsDaoConfig.clearIdentityScope();
        workingAssetDaoConfig.clearIdentityScope();
        workingAssetElementDaoConfig.clearIdentityScope();
        workingAssetElementExtDaoConfig.clearIdentityScope();
        workingAssetElementObjectDaoConfig.clearIdentityScope();
        workingAssetFilesDaoConfig.clearIdentityScope();
        workingAssetLinksDaoConfig.clearIdentityScope();
        workingAssetSectionDaoConfig.clearIdentityScope();
        authDaoConfig.clearIdentityScope();
        workingCacheDaoConfig.clearIdentityScope();
        contactDaoConfig.clearIdentityScope();
        contactCompanyDaoConfig.clearIdentityScope();
        contactProjectDaoConfig.clearIdentityScope();
        contactTypeDaoConfig.clearIdentityScope();
        enhancedDashboardVariableDaoConfig.clearIdentityScope();
        listItemDaoConfig.clearIdentityScope();
        messageDaoConfig.clearIdentityScope();
        messageFolderDaoConfig.clearIdentityScope();
        messagesUnreadCountDaoConfig.clearIdentityScope();
        permissionDaoConfig.clearIdentityScope();
        permissionGroupsDaoConfig.clearIdentityScope();
        projectDaoConfig.clearIdentityScope();
        reportDaoConfig.clearIdentityScope();
        taskDefElementsDaoConfig.clearIdentityScope();
        taskDefElementsExtDaoConfig.clearIdentityScope();
        taskDefHeaderDaoConfig.clearIdentityScope();
        taskDefSectionsDaoConfig.clearIdentityScope();
        taskReferencesDaoConfig.clearIdentityScope();
        workingContactDaoConfig.clearIdentityScope();
        workingTaskDaoConfig.clearIdentityScope();
        workingTaskElementDaoConfig.clearIdentityScope();
        workingTaskElementExtDaoConfig.clearIdentityScope();
        workingTaskElementObjectDaoConfig.clearIdentityScope();
        workingTaskSectionDaoConfig.clearIdentityScope();
        clientDetailsDaoConfig.clearIdentityScope();
        clientSettingsDaoConfig.clearIdentityScope();
    }

    /**
     * The three search DAOs. Like every getter below, each returns the final field set in the
     * constructor, which is never null once the session exists. Objects loaded through it live in
     * this session's identity scope and are forgotten together when clear() runs.
     */
    public SearchAssetDao getSearchAssetDao() {
        return searchAssetDao;
    }

    public SearchAsset_TDao getSearchAsset_TDao() {
        return searchAsset_TDao;
    }

    public SearchValueOccurrenceDao getSearchValueOccurrenceDao() {
        return searchValueOccurrenceDao;
    }

    /**
     * Asset definition DAOs. A DAO fetched here belongs to this session only. The same row loaded
     * through another DaoSession built from the same map comes back as a separate object, because
     * each session cloned and scoped its own configuration.
     */
    public AssetDefinition_TDao getAssetDefinition_TDao() {
        return assetDefinition_TDao;
    }

    public AssetElementAttribute_TDao getAssetElementAttribute_TDao() {
        return assetElementAttribute_TDao;
    }

    public AssetElementDefinition_TDao getAssetElementDefinition_TDao() {
        return assetElementDefinition_TDao;
    }

    public AssetElementsDao getAssetElementsDao() {
        return assetElementsDao;
    }

    public AssetSectionDefinition_TDao getAssetSectionDefinition_TDao() {
        return assetSectionDefinition_TDao;
    }

    public PreviousAssetsDao getPreviousAssetsDao() {
        return previousAssetsDao;
    }

    /**
     * Working-asset DAOs. With Session scope, an entity loaded here stays cached under its key
     * until clear() runs. A repeated load therefore returns the cached instance, including any
     * edits made to it in memory that were never written back, rather than the stored row.
     */
    public WorkingAssetDao getWorkingAssetDao() {
        return workingAssetDao;
    }

    public WorkingAssetElementDao getWorkingAssetElementDao() {
        return workingAssetElementDao;
    }

    public WorkingAssetElementExtDao getWorkingAssetElementExtDao() {
        return workingAssetElementExtDao;
    }

    public WorkingAssetElementObjectDao getWorkingAssetElementObjectDao() {
        return workingAssetElementObjectDao;
    }

    public WorkingAssetFilesDao getWorkingAssetFilesDao() {
        return workingAssetFilesDao;
    }

    public WorkingAssetLinksDao getWorkingAssetLinksDao() {
        return workingAssetLinksDao;
    }

    public WorkingAssetSectionDao getWorkingAssetSectionDao() {
        return workingAssetSectionDao;
    }

    /**
     * Auth and cache DAOs. Fetching any DAO here costs only a field read. Each DAO holds a
     * reference to this session, so keeping a DAO alive also keeps the session and all its
     * identity caches reachable.
     */
    public AuthDao getAuthDao() {
        return authDao;
    }

    public WorkingCacheDao getWorkingCacheDao() {
        return workingCacheDao;
    }

    /**
     * Contact DAOs. Each is also reachable by entity class through the registration above, so
     * getContactDao() and a base-session lookup for Contact.class return the same instance and
     * share one cache.
     */
    public ContactDao getContactDao() {
        return contactDao;
    }

    public ContactCompanyDao getContactCompanyDao() {
        return contactCompanyDao;
    }

    public ContactProjectDao getContactProjectDao() {
        return contactProjectDao;
    }

    public ContactTypeDao getContactTypeDao() {
        return contactTypeDao;
    }

    /**
     * Dashboard variable and list item DAOs. Their configurations were scoped with the same type
     * as every other DAO, so they cache entities under the same rules as the rest of the session.
     */
    public EnhancedDashboardVariableDao getEnhancedDashboardVariableDao() {
        return enhancedDashboardVariableDao;
    }

    public ListItemDao getListItemDao() {
        return listItemDao;
    }

    /**
     * Message DAOs. Each keeps its own identity scope, separate from the others. Because clear()
     * offers no per-table variant, emptying the message caches here also empties every other DAO's
     * cache.
     */
    public MessageDao getMessageDao() {
        return messageDao;
    }

    public MessageFolderDao getMessageFolderDao() {
        return messageFolderDao;
    }

    public MessagesUnreadCountDao getMessagesUnreadCountDao() {
        return messagesUnreadCountDao;
    }

    /**
     * Permission DAOs. Objects loaded through them remain tied to this session's identity scope. A
     * permission row changed by raw SQL is not reflected in an already cached object until clear()
     * runs.
     */
    public PermissionDao getPermissionDao() {
        return permissionDao;
    }

    public PermissionGroupsDao getPermissionGroupsDao() {
        return permissionGroupsDao;
    }

    /**
     * Project and report DAOs. Each returns the instance registered for its entity class, so a
     * generic call through the base session for a Project or Report reaches this same DAO.
     */
    public ProjectDao getProjectDao() {
        return projectDao;
    }

    public ReportDao getReportDao() {
        return reportDao;
    }

    /**
     * Task definition DAOs: elements, element extensions, headers, sections and references. Each
     * one's configuration was cloned from the shared map, so any change made through these DAOs to
     * per-session state affects only this session.
     */
    public TaskDefElementsDao getTaskDefElementsDao() {
        return taskDefElementsDao;
    }

    public TaskDefElementsExtDao getTaskDefElementsExtDao() {
        return taskDefElementsExtDao;
    }

    public TaskDefHeaderDao getTaskDefHeaderDao() {
        return taskDefHeaderDao;
    }

    public TaskDefSectionsDao getTaskDefSectionsDao() {
        return taskDefSectionsDao;
    }

    public TaskReferencesDao getTaskReferencesDao() {
        return taskReferencesDao;
    }

    /**
     * Working contact and working task DAOs. With Session scope, the identity caches mean each row
     * maps to at most one object in this session. Code editing a working task should reuse that
     * object instead of loading a second copy, unless clear() has run in between.
     */
    public WorkingContactDao getWorkingContactDao() {
        return workingContactDao;
    }

    public WorkingTaskDao getWorkingTaskDao() {
        return workingTaskDao;
    }

    public WorkingTaskElementDao getWorkingTaskElementDao() {
        return workingTaskElementDao;
    }

    public WorkingTaskElementExtDao getWorkingTaskElementExtDao() {
        return workingTaskElementExtDao;
    }

    public WorkingTaskElementObjectDao getWorkingTaskElementObjectDao() {
        return workingTaskElementObjectDao;
    }

    public WorkingTaskSectionDao getWorkingTaskSectionDao() {
        return workingTaskSectionDao;
    }

    /**
     * Client details and settings DAOs, the last of the 44. Like every getter above, each returns
     * the final field assigned in the constructor, which is non-null and tied to this session's
     * identity scope.
     */
    public ClientDetailsDao getClientDetailsDao() {
        return clientDetailsDao;
    }

    public ClientSettingsDao getClientSettingsDao() {
        return clientSettingsDao;
    }

}
