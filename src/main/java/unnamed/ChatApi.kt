/*
 * Retrofit interface for the chat endpoint: a form-encoded POST whose message field carries the
 * question, answered by ChatAnswer.
 */
package unnamed

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * The chat API: a message in, the reply and the uses left out.
 */
interface ChatApi {
    @FormUrlEncoded
    @POST("chat")
    suspend fun chat(@Field("message") message: String): ChatAnswer
}

data class ChatAnswer(val content: String, val limit: Int)
