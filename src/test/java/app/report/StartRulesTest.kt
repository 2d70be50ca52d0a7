/*
 * Checks three rules the start path rests on, under Robolectric with the test application as
 * context: how the switch cache turns a cached entry into sort types and an open flag for its key,
 * that the interval provider takes the first entry with a matching key, and that the request sign
 * is stable for equal inputs and changes with the time.
 */
package app.report

import com.zenvivel.switchmodel.bean.SMData
import com.zenvivel.switchmodel.bean.SMResponseData
import datastore.SignUtils
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import uad.interval.ResponseIntervalProvider

/** The rules the start path rests on. */
@RunWith(RobolectricTestRunner::class)
class StartRulesTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Builds one switch entry from the open flag, key, an empty description, interval seconds and
     * sort token. The defaults give an open entry whose sort token is "none".
     */
    private fun entry(key: String, seconds: Int, sort: String = "none", open: Boolean = true) =
        SMData(open, key, "", seconds, sort)

    @Test
    fun sortTypesComeFromTheCachedEntryOfTheKey() {
        val cache = SwitchModelCache()
        // Before replaceCache the cache holds nothing, so there are no sort types for any key.
        assertNull(cache.getSortTypes(app, "splash"))
        cache.replaceCache(
            app,
            """{"statusCode":200,"timeStamp":0,"data":[{"adIsOpen":true,"uadActionKey":"splash",""" +
                """"uadActionDescription":"","uadIntervalSeconds":0,"uadSdkSort":"none"}]}"""
        )
        // A token that names no network keeps the default slot.
        assertArrayEquals(arrayOf(SortType.TT_MORE), cache.getSortTypes(app, "splash"))
        assertNull(cache.getSortTypes(app, "other"))
        assertTrue(cache.isAdOpen(app, "splash"))
        assertFalse(cache.isAdOpen(app, "other"))
    }

    @Test
    fun intervalIsThatOfTheFirstEntryWithTheKey() {
        // Key a appears twice, at 30 and 90 seconds, so only the first (30) may count. Key c has
        // no entry and a null response has no data, and both must give 0.
        val provider = ResponseIntervalProvider(
            SMResponseData(listOf(entry("a", 30), entry("b", 60), entry("a", 90)), 200, 0)
        )
        assertEquals(30, provider.getIntervalSeconds(app, "a"))
        assertEquals(60, provider.getIntervalSeconds(app, "b"))
        assertEquals(0, provider.getIntervalSeconds(app, "c"))
        assertEquals(0, ResponseIntervalProvider(null).getIntervalSeconds(app, "a"))
    }

    @Test
    fun signIsTheMd5HexOfKeySecretAndTime() {
        assertEquals("cfcd208495d565ef66e7dff9f98764da", SignUtils.sign("", "", 0))
        val sign = SignUtils.sign("key", "secret", 1700000000)
        assertEquals(sign, SignUtils.sign("key", "secret", 1700000000))
        assertNotEquals(sign, SignUtils.sign("key", "secret", 1700000001))
        // The sign depends only on key and secret joined end to end, so moving one character from
        // secret to key gives the same value.
        assertEquals(SignUtils.sign("keys", "ecret", 1700000000), sign)
    }
}
