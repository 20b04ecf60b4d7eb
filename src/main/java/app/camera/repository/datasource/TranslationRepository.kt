/*
 * Gives callers translation by forwarding each request unchanged to the injected DataSource.
 * Response-code checks and error mapping happen there, and the result is returned as is.
 */
package app.camera.repository.datasource

import com.yk.camera.excellentshooting.model.YPCommonResultData
import com.yk.camera.excellentshooting.ui.translation.TranslationResponse

import java.util.HashMap

import okhttp3.MultipartBody
import okhttp3.RequestBody

class TranslationRepository(private val dataSource: DataSource) {
    suspend fun getTranslation(to: String, map: HashMap<String, RequestBody>, part: MultipartBody.Part): YPCommonResultData<TranslationResponse> = dataSource.getTranslation(to, map, part)
}
