/*
 * Builds one Retrofit ChatApi lazily on first access, with Gson conversion and a base URL passed
 * through App.url.
 */
package unnamed

import com.velmelix.article.common.App
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiClient {
    private const val BASE_URL = "https://your-api-base-url.com/" // 替换为你的 API 地址

    val chatApi: ChatApi by lazy {
        Retrofit.Builder()
            .baseUrl(App.url(BASE_URL))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ChatApi::class.java)
    }
}
