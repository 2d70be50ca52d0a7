package uad.interval

import android.content.Context
import com.zenvivel.switchmodel.bean.SMResponseData

/**
 * Reads intervals from one switch response: the uadIntervalSeconds of the first entry whose
 * uadActionKey equals the key, or 0 when there is none.
 */
class ResponseIntervalProvider(private val response: SMResponseData?) : IntervalProvider {

    override fun getIntervalSeconds(context: Context, key: String): Int {
        val data = response?.data ?: emptyList()
        return data.firstOrNull { it.uadActionKey == key }?.uadIntervalSeconds ?: 0
    }
}
