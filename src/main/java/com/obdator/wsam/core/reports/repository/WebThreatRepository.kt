/*
 * Manages web threat, web visit and threat category data in the threat report database, and keeps
 * the injected safety score in step with web threat changes. Adding, reviewing or deleting a web
 * threat calls updateWebThreatScore after the DAO write, so the score is computed against the new
 * state. Threat categories are fetched from a remote API on the IO dispatcher and stored so a name
 * can be looked up by id. Report screens read counts and lists as Flows exposed by the DAOs.
 */
package com.obdator.wsam.core.reports.repository

import android.content.Context
import com.obdator.voodoo.platform.ILogger
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.components.network.client.WebThreatCategoryAPIClient
import com.obdator.wsam.core.reports.data.ThreatReportDatabase
import com.obdator.wsam.core.reports.model.WebThreat
import com.obdator.wsam.core.reports.model.WebThreatCategory
import com.obdator.wsam.core.scoring.ISafetyScore
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow

class WebThreatRepository(context: Context) {
    /**
     * Although lazy, the database is opened during construction, because the Flow properties below
     * read the DAOs in their initializers.
     */
    private val database by lazy {
        ThreatReportDatabase.getDatabase(
            context
        )
    }

    private val webThreatDao by lazy { database.webThreatDao() }
    private val webVisitDao by lazy { database.webVisitDao() }
    private val webThreatCategoryDao by lazy { database.webThreatCategoryDao() }

    val webThreatList: Flow<List<WebThreat>> = webThreatDao.getWebThreatList()
    val totalWebVisitCount: Flow<Int> = webVisitDao.getCount()
    val totalWebThreatCount: Flow<Int> = webThreatDao.getCount()

    private val logger: ILogger by Injection.Registry.inject()
    private val safetyScore: ISafetyScore by Injection.Registry.inject()

    suspend fun insertWebThreat(webThreat: WebThreat) {
        webThreatDao.saveDistinctWebThreat(webThreat)
        safetyScore.updateWebThreatScore()
    }

    suspend fun webVisitCount(date: String) {
        webVisitDao.upsertVisitCount(date)
    }

    suspend fun insertWebThreatReview(dateTime: String) {
        webThreatDao.reviewWebThreat(dateTime)
        safetyScore.updateWebThreatScore()
    }

    fun webThreatCountByState(state: String): Flow<Int> {
        return webThreatDao.getCountByThreatState(state)
    }

    /**
     * The fetch runs in its own IO scope and this method returns at once; callers get no result or
     * error, only debug logs on failure.
     */
    fun threatCategoryFromBCTI() {
        CoroutineScope(Dispatchers.IO).launch {
            // Any exception from the call or from parsing is caught below and only logged at debug
            // level, so the launched coroutine does not fail.
            try {
                val response = WebThreatCategoryAPIClient.getWebThreatCategoryService().category()
                val data = response.body()
                // Nothing is stored unless the body parsed and its status field is 200; every
                // other case ends without a log entry.
                if (data != null) {
                    if (data.status == 200) {
                        val categories = ArrayList<WebThreatCategory>()
                        // Only the first result's category list is used; an empty results list
                        // makes get(0) throw, and the generic catch below logs it.
                        val threatCategories = data.results?.get(0)?.queries?.categoryList?.categories
                        if (threatCategories != null) {
                            for (threatCategory in threatCategories) {
                                // Each API category becomes a row with 0 as its first field and
                                // the API's id and name copied across; all rows go to the DAO in
                                // one call.
                                categories.add(
                                    WebThreatCategory(
                                        0,
                                        threatCategory.categoryId,
                                        threatCategory.categoryName
                                    )
                                )
                            }
                            webThreatCategoryDao.insertAllWebThreatCategory(categories)
                        }
                    }
                }
            } catch (e: UnknownHostException) {
                logger.debug {
                    "API Failed because of Network issue ${e.message}"
                }
            } catch (e: SocketTimeoutException) {
                logger.debug {
                    "API Failed because of Timeout issue ${e.message}"
                }
            } catch (e: Exception) {
                logger.debug {
                    "API Failed because of Unknown issue ${e.message}"
                }
            }
        }
    }

    suspend fun webThreatCategory(catId: Int): String? {
        return webThreatCategoryDao.getCategoryName(catId)
    }

    suspend fun threatCategory(url: String): String? {
        return webThreatDao.threatCategory(url)
    }

    //Delete web threat records and web visit counts past the threshold
    suspend fun deleteThresholdWebRecords() {
        webThreatDao.deleteThresholdThreats()
        webVisitDao.deleteThresholdWebVisits()
    }

    /**
     * Returns the Int reported by the DAO's delete, unchanged.
     */
    suspend fun deleteOlderRecords(): Int {
        return webThreatDao.deleteOlderWebThreats()
    }

    //Fetch Ignored Web threats
    fun getDismissedWebThreats(): Flow<List<WebThreat>> {
        return webThreatDao.getFilteredWebThreatList("IGNORE")
    }

    /**
     * This method does not suspend, so the DAO delete and then the score update both run on the
     * caller's thread, in that order.
     */
    fun deleteWebThreatRecord(id: Int) {
        webThreatDao.deleteWebThreatRecord(id)
        safetyScore.updateWebThreatScore()
    }
}
