package com.yk.camera.excellentshooting.net

import com.yk.camera.excellentshooting.model.YPFeedback
import com.yk.camera.excellentshooting.model.YPUpdateBean
import com.yk.camera.excellentshooting.model.YPUpdateRequest
import com.yk.camera.excellentshooting.ui.translation.TranslationResponse

import java.util.HashMap

import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Query

/** Every answer of the app's API. */
data class YPBaseResponse<T>(val code: Int, val message: String, val data: T)

interface YPApiService {
    /** [to] is the target language, e.g. "en". */
    @Multipart
    @POST("translation")
    suspend fun getTranslation(@Query("to") to: String, @PartMap map: HashMap<String, RequestBody>, @Part part: MultipartBody.Part): YPBaseResponse<TranslationResponse?>

    @POST("app/update")
    suspend fun getUpdate(@Body req: YPUpdateRequest): YPBaseResponse<YPUpdateBean>

    @POST("app/feedback")
    suspend fun getFeedResult(@Body feedback: YPFeedback): YPBaseResponse<String>
}

/**
 * The app's API client; its base URL is the system property yp.api.url. Every [type] is served
 * from that one URL.
 */
class RetrofitClientYP(type: Int) {
    val service: YPApiService = Retrofit.Builder()
        .baseUrl(System.getProperty("yp.api.url", "http://127.0.0.1:8089/"))
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(YPApiService::class.java)
}
