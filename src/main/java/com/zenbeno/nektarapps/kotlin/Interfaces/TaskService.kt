package com.zenbeno.nektarapps.kotlin.Interfaces

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.zenbeno.nektarapps.CustomClasses.NektarResult
import com.zenbeno.nektarapps.CustomClasses.UserConstants
import com.zenbeno.nektarapps.CustomUtils.Log
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.TaskDefElements
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.TaskDefElementsExt
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.TaskDefHeader
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.TaskDefSections
import com.zenbeno.nektarapps.Functions.CoreDataFunctions
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Url
import java.util.concurrent.TimeUnit

/**
 * The web API calls of a recorded task: its details, its definition, the header of its parent
 * task, the tasks that reference it, and deleting it. Each method takes the endpoint path already
 * formatted with its arguments (relative to https://<API host>/) and returns a Retrofit call whose
 * reply is the NektarResult envelope. Every request carries the bearer token like the requests of
 * CoreDataFunctions.
 */
class TaskService {

    private interface TaskApi {
        @GET
        fun get(@Url url: String): Call<NektarResult>

        @HTTP(method = "DELETE", hasBody = true)
        fun delete(@Url url: String, @Body body: JsonObject): Call<NektarResult>
    }

    private val api: TaskApi = Retrofit.Builder()
        .baseUrl("https://" + UserConstants.getApiHostname() + "/")
        .client(client)
        .addConverterFactory(GsonConverterFactory.create(GsonBuilder().serializeNulls().create()))
        .build()
        .create(TaskApi::class.java)

    fun fetchTaskDetailsByTaskId(url: String, taskId: String?): Call<NektarResult> = api.get(url)

    fun fetchSingleTaskDefByDefId(url: String, taskDefId: Int): Call<NektarResult> = api.get(url)

    fun fetchTaskHeadersByTaskId(url: String, taskId: String?): Call<NektarResult> = api.get(url)

    fun fetchTasksThatReferenceTaskByTaskId(url: String, taskId: String?): Call<NektarResult> = api.get(url)

    /**
     * Sends DELETE with an empty JSON body, as makeDeleteJsonRequest does.
     */
    fun deleteTaskByTaskId(url: String, taskId: String?): Call<NektarResult> = api.delete(url, JsonObject())

    /**
     * Local storage of task definitions fetched one at a time.
     */
    object TaskDatabaseFunctions {
        private val TAG = TaskDatabaseFunctions::class.java.name

        /**
         * Stores one task definition (a TaskDefHeader reply with its nested sections, elements
         * and extended definitions) the way the definition sync stores them. clearTables first
         * empties the four definition tables. Returns false when the reply holds no definition or
         * storing it fails.
         */
        @JvmStatic
        fun insertSingleTaskHeaderResult(taskDefJson: JsonObject?, clearTables: Boolean): Boolean {
            if (taskDefJson == null || taskDefJson.size() == 0)
                return false
            return try {
                val taskDefHeader = GsonBuilder().serializeNulls().create().fromJson(taskDefJson, TaskDefHeader::class.java)
                val headerDao = TaskDefHeader.getTaskDefHeaderDaoInstance()
                val sectionDao = TaskDefSections.getTaskDefSectionsDaoInstance()
                val elementDao = TaskDefElements.getTaskDefElementsDaoInstance()
                val elementExtDao = TaskDefElementsExt.getTaskDefElementsExtDaoInstance()
                if (clearTables) {
                    headerDao.deleteAll()
                    sectionDao.deleteAll()
                    elementDao.deleteAll()
                    elementExtDao.deleteAll()
                }
                headerDao.insert(taskDefHeader)
                taskDefHeader.getSections()?.takeIf { it.isNotEmpty() }?.let { sections ->
                    sectionDao.insertInTx(sections)
                    for (section in sections) {
                        section.getElements()?.takeIf { it.isNotEmpty() }?.let { elements ->
                            elementDao.insertInTx(elements)
                            for (element in elements) {
                                element.getExtendedDefs()?.let { elementExtDao.insertInTx(it) }
                            }
                        }
                    }
                }
                true
            } catch (e: Exception) {
                Log.e(TAG, "An error occurred storing a single task definition. The error is: $e", e)
                false
            }
        }
    }

    companion object {
        /**
         * Shared by every TaskService; the same 90-second timeouts as CoreDataFunctions. The token
         * is read per request, on the call's background thread, since getOAuthToken may sign in
         * again over the network.
         */
        private val client: OkHttpClient = OkHttpClient.Builder()
            .connectTimeout(90, TimeUnit.SECONDS)
            .writeTimeout(90, TimeUnit.SECONDS)
            .readTimeout(90, TimeUnit.SECONDS)
            .addInterceptor { chain ->
                chain.proceed(
                    chain.request().newBuilder()
                        .header("Authorization", "bearer " + CoreDataFunctions.getOAuthToken())
                        .header("Accept", "application/json")
                        .build()
                )
            }
            .build()
    }
}
