/*
 * Robolectric tests that fix rules of RGSPresenter and DataManager: how job distances and regions
 * are filled in, brand-code filtering, the wording of a millisecond span, and the per-id cache of
 * job locations. Jobs are parsed from JSON, so their fields are set by their serialized names.
 */
package com.velvotia.laborfinders

import android.location.Location
import com.google.android.gms.maps.model.LatLng
import com.google.gson.Gson
import com.velvotia.serveturelibrary.jobsearch.model.BoldJobSearchItem
import com.velvotia.serveturelibrary.jobsearch.model.JobSearchItem
import com.velvotia.serveturelibrary.jobsearch.model.rgs.RGSExternalJob
import com.velvotia.serveturelibrary.jobsearch.presenter.RGSPresenter
import com.velvotia.serveturelibrary.util.DataManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RulesTest {
    private fun rgsJob(json: String) = Gson().fromJson(json, RGSExternalJob::class.java)

    @Test
    fun rgsDistancesInWholeMilesFromTheGivenPoint() {
        val rgs = rgsJob("""{"Latitude":1.0,"Longitude":0.0,"StateProvince":{"Name":"Texas"}}""")
        val near = BoldJobSearchItem().apply { latLong = LatLng(0.018, 0.0) }
        val unplaced = BoldJobSearchItem().apply { distance = 5; region = "Ohio" }
        RGSPresenter().calculateDistances(null, "TX", arrayListOf<JobSearchItem>(rgs, near, unplaced))
        // With no starting location, the expected numbers match distances from 0,0 on the WGS84
        // ellipsoid, cut to whole miles: one degree of latitude at the equator is about 68.7
        // miles, giving 68, and 0.018 degrees is about 1.2 miles, giving 1.
        assertEquals(68, rgs.distance)
        assertEquals("Texas", rgs.region)
        assertEquals(1, near.distance)
        // A job with no region of its own gets the passed one, while the RGS job keeps the state
        // name from its JSON.
        assertEquals("TX", near.region)
        assertEquals(5, unplaced.distance)
        assertEquals("Ohio", unplaced.region)

        val from = Location("").apply { latitude = 1.0 }
        RGSPresenter().calculateDistances(from, "TX", arrayListOf<JobSearchItem>(rgs))
        // From latitude 1, longitude 0, the RGS job sits on the point itself.
        assertEquals(0, rgs.distance)
    }

    @Test
    fun brandCodeFilterKeepsExactMatches() {
        val a = rgsJob("""{"BrandCode":"A1"}""")
        val b = rgsJob("""{"BrandCode":"a1"}""")
        val list = arrayListOf<JobSearchItem>(a, b)
        // Matching is case-sensitive, so "a1" is dropped; an empty code list keeps nothing, and
        // the input list is left unchanged.
        assertEquals(listOf(a), RGSPresenter().filterByBrandCodes(list, arrayListOf("A1")))
        assertEquals(emptyList<JobSearchItem>(), RGSPresenter().filterByBrandCodes(list, arrayListOf()))
        assertEquals(2, list.size)
    }

    @Test
    fun durationText() {
        // 90061000 ms is 86400000 + 3600000 + 60000 + 1000, one of each unit; the leftover second
        // is not shown.
        assertEquals("1 d 1 hr 1 min", DataManager.getDurationBreakdown(90061000))
        // Zero units are skipped, but a trailing space remains.
        assertEquals("2 hr ", DataManager.getDurationBreakdown(7200000))
        assertEquals("less than one minute", DataManager.getDurationBreakdown(59000))
        assertEquals("Indefinitely", DataManager.getDurationBreakdown(32L * 24 * 3600 * 1000))
        assertEquals(true, runCatching { DataManager.getDurationBreakdown(-1) }.isFailure)
    }

    @Test
    fun externalJobLocationCacheKeepsTheFirstSavedPerId() {
        assertNull(DataManager.getExternalJobLocation(7))
        DataManager.saveExternalJobLocation(7, LatLng(1.0, 2.0))
        DataManager.saveExternalJobLocation(7, LatLng(3.0, 4.0))
        DataManager.saveExternalJobLocation(0, LatLng(5.0, 6.0))
        // The second save for id 7 is ignored, id 0 is never stored, and an unseen id gives null.
        assertEquals(LatLng(1.0, 2.0), DataManager.getExternalJobLocation(7))
        assertNull(DataManager.getExternalJobLocation(0))
        assertNull(DataManager.getExternalJobLocation(8))
    }
}
