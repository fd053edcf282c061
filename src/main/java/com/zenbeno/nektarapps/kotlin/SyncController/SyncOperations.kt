package com.zenbeno.nektarapps.kotlin.SyncController

import com.zenbeno.nektarapps.CustomClasses.UserConstants
import com.zenbeno.nektarapps.CustomUtils.Log
import com.zenbeno.nektarapps.CustomUtils.NetworkStatus
import com.zenbeno.nektarapps.Database.DaoClasses.Cache.WorkingCache
import com.zenbeno.nektarapps.Functions.CoreDataFunctions
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.Callable
import java.util.concurrent.ExecutorCompletionService
import java.util.concurrent.Executors

/**
 * The definition sync of one SyncType, through the fetches of CoreDataFunctions. Each fetch
 * empties its tables and fills them again from the server. Like CoreDataFunctions.SyncDefinitions
 * it does not sync while there is no network or while the offline cache holds items, and with the
 * Sync_AllowQuickSync preference the fetches run in parallel.
 */
class SyncOperations(private val syncType: SyncType) {

    enum class SyncType {
        All, Assets, Lists, Tasks, Contacts, Projects, Permissions
    }

    enum class SyncResult {
        Success, Offline, CachedItems
    }

    fun interface OnProgressListener {
        /**
         * progress runs from 0 to 100; called on the syncing thread.
         */
        fun onProgress(message: String, progress: Int)
    }

    private class Step(val message: String, val fetch: () -> Unit)

    /**
     * Runs the sync on the calling thread, which must not be the main thread. A full sync (All)
     * also records the sync time (Sync_LastSyncOccurred, UTC) and that the initial sync occurred.
     */
    fun sync(progressListener: OnProgressListener?): SyncResult {
        if (!NetworkStatus.getNetworkStatus(TAG))
            return SyncResult.Offline
        if (WorkingCache.getCacheCount() > 0)
            return SyncResult.CachedItems

        val steps = getSteps()
        val quickSync = NektarApplication.getBooleanFromSharedPrefs("Sync_AllowQuickSync", false)
        if (quickSync && steps.size > 1) {
            val executor = Executors.newFixedThreadPool(steps.size)
            try {
                val completion = ExecutorCompletionService<String>(executor)
                for (step in steps)
                    completion.submit(Callable { step.fetch(); step.message })
                for (done in 1..steps.size)
                    progressListener?.onProgress(completion.take().get(), done * 100 / steps.size)
            } finally {
                executor.shutdown()
            }
        } else {
            steps.forEachIndexed { index, step ->
                step.fetch()
                progressListener?.onProgress(step.message, (index + 1) * 100 / steps.size)
            }
        }

        if (syncType == SyncType.All)
            recordFullSync()
        Log.i(TAG, "Definition sync of $syncType finished")
        return SyncResult.Success
    }

    private fun getSteps(): List<Step> {
        val assets = Step("Asset elements fetched") {
            if (UserConstants.allowV2Functions()) CoreDataFunctions.FetchAssetElements_T() else CoreDataFunctions.FetchAssetElements()
        }
        val lists = Step("List items fetched") { CoreDataFunctions.FetchListItems() }
        val tasks = Step("Task definitions fetched") { CoreDataFunctions.FetchTaskDefinitionsV6() }
        val contacts = Step("Contacts fetched") { CoreDataFunctions.FetchContacts() }
        val contactTypes = Step("Contact types fetched") { CoreDataFunctions.FetchContactTypes() }
        val contactCompanies = Step("Contact companies fetched") { CoreDataFunctions.FetchContactCompanies() }
        val projectContacts = Step("Project contacts fetched") { CoreDataFunctions.FetchProjectContacts() }
        val projects = Step("Projects fetched") { CoreDataFunctions.FetchProjects() }
        val permissions = Step("Permissions fetched") { CoreDataFunctions.FetchMobilePermissions() }

        return when (syncType) {
            SyncType.All -> listOf(assets, lists, tasks, contacts, contactTypes, contactCompanies, projectContacts, projects, permissions)
            SyncType.Assets -> listOf(assets)
            SyncType.Lists -> listOf(lists)
            SyncType.Tasks -> listOf(tasks)
            SyncType.Contacts -> listOf(contacts, contactTypes, contactCompanies, projectContacts)
            SyncType.Projects -> listOf(projects, projectContacts)
            SyncType.Permissions -> listOf(permissions)
        }
    }

    /**
     * The same record CoreDataFunctions keeps after its own full sync; checkForSyncNeeded sends
     * the time back as lastSyncDate.
     */
    private fun recordFullSync() {
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
        format.timeZone = TimeZone.getTimeZone("UTC")
        NektarApplication.getMainSharedPreferences().edit()
            .putString("Sync_LastSyncOccurred", format.format(Date()))
            .putBoolean("Sync_InitialSyncOccurred", true)
            .apply()
    }

    companion object {
        private val TAG = SyncOperations::class.java.name
    }
}
