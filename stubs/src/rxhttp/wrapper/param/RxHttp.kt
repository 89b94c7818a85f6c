// Stands in for RxHttp's generated RxHttp class (relative paths get Url.baseUrl) and its Param: OkHttp off the main thread, response to the parser.
package rxhttp.wrapper.param

import com.pelbevia.customtraffic.api.Url
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.FormBody
import okhttp3.Headers
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import rxhttp.IAwait
import rxhttp.RxHttpPlugins
import rxhttp.wrapper.entity.UpFile
import rxhttp.wrapper.parse.Parser

class Param<P> internal constructor(val url: String, val isPost: Boolean) {
    private val headers = Headers.Builder()
    internal val params = mutableListOf<Pair<String, String>>()
    internal val files = mutableListOf<UpFile>()

    fun addHeader(name: String, value: String?): Param<P> = apply { if (value != null) headers.add(name, value) }

    internal fun buildRequest(): Request {
        val b = Request.Builder().headers(headers.build())
        if (!isPost) {
            val u = url.toHttpUrl().newBuilder()
            params.forEach { (k, v) -> u.addQueryParameter(k, v) }
            return b.url(u.build()).build()
        }
        val body = if (files.isEmpty()) FormBody.Builder().apply { params.forEach { (k, v) -> add(k, v) } }.build()
        else MultipartBody.Builder().setType(MultipartBody.FORM).apply {
            params.forEach { (k, v) -> addFormDataPart(k, v) }
            files.forEach { val f = File(it.path); addFormDataPart(it.key, f.name, f.asRequestBody("application/octet-stream".toMediaType())) }
        }.build()
        return b.url(url).post(body).build()
    }
}

class RxHttp private constructor(private val param: Param<*>) {
    fun addAll(map: Map<String, *>) = apply { map.forEach { (k, v) -> param.params += k to (v?.toString() ?: "") } }
    fun addFile(file: UpFile) = apply { param.files += file }

    fun <T> toParser(parser: Parser<T>): IAwait<T> = object : IAwait<T> {
        override suspend fun await(): T = withContext(Dispatchers.IO) {
            val request = RxHttpPlugins.assemble(param).buildRequest()
            // Cancelling the coroutine does not stop this blocking call here; RxHttp's await
            // cancels the OkHttp call along with the coroutine.
            RxHttpPlugins.client.newCall(request).execute().use { parser.onParse(it) }
        }
    }

    companion object {
        private fun of(url: String, post: Boolean) = RxHttp(Param<Any>(if (url.startsWith("http")) url else Url.baseUrl + url, post))
        @JvmStatic fun get(url: String) = of(url, false)
        @JvmStatic fun postForm(url: String) = of(url, true)
    }
}
