/*
 * Turns remote service responses for translation, update checks and feedback into
 * YPCommonResultData values. Each request builds a new RetrofitClientYP(2) and checks the response
 * code: translation counts 0 as success, while update and feedback count 200. Update and feedback
 * requests sit in private methods that callers reach only through public wrappers running them
 * inside safeApiCall. getTranslation calls the service directly.
 */
package app.camera.repository.datasource

import com.yk.camera.excellentshooting.model.YPCommonResultData
import com.yk.camera.excellentshooting.model.YPFeedback
import com.yk.camera.excellentshooting.model.YPUpdateBean
import com.yk.camera.excellentshooting.model.YPUpdateRequest
import com.yk.camera.excellentshooting.net.RetrofitClientYP
import com.yk.camera.excellentshooting.ui.translation.TranslationResponse
import com.yk.camera.excellentshooting.util.safeApiCall

import java.io.IOException
import java.util.HashMap

import okhttp3.MultipartBody
import okhttp3.RequestBody

class DataSource {
    // The translation service reports success with code 0, unlike the other endpoints
    suspend fun getTranslation(to: String, map: HashMap<String, RequestBody>, part: MultipartBody.Part): YPCommonResultData<TranslationResponse> {
        val result = RetrofitClientYP(2).service.getTranslation(to, map, part)
        // A code of 0 with null data still yields ErrorMessage("failed to translation") instead of
        // Success. Any other code passes the server's message through.
        return if (result.code == 0) result.data?.let { YPCommonResultData.Success(it) } ?: YPCommonResultData.ErrorMessage("failed to translation")
        else YPCommonResultData.ErrorMessage(result.message)
    }

    private suspend fun updateStatu(updateRequest: YPUpdateRequest): YPCommonResultData<YPUpdateBean> {
        val result = RetrofitClientYP(2).service.getUpdate(updateRequest)
        // Any code other than 200 becomes an Error holding an IOException, whose text is the
        // prefix joined directly to the server message with no separator.
        if (result.code == 200) return YPCommonResultData.Success(result.data)
        else return YPCommonResultData.Error(IOException("Failed to ad" + result.message))
    }

    suspend fun getUpdateStatu(updateRequest: YPUpdateRequest): YPCommonResultData<YPUpdateBean> {
        return safeApiCall { updateStatu(updateRequest) }
    }

    private suspend fun requestFeedback(ypFeedback: YPFeedback): YPCommonResultData<String> {
        val result = RetrofitClientYP(2).service.getFeedResult(ypFeedback)
        if (result.code == 200) return YPCommonResultData.Success(result.data)
        else return YPCommonResultData.Error(IOException("Failed to get feedback" + result.message))
    }

    suspend fun feedback(ypFeedback: YPFeedback): YPCommonResultData<String> {
        // Like getUpdateStatu, this hands the private request to safeApiCall and returns whatever
        // it produces.
        return safeApiCall { requestFeedback(ypFeedback) }
    }
}
