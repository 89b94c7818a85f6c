// Stands in for RxHttp's RxHttpPlugins: the OkHttpClient the requests use and the hook applied to every request's Param.
package rxhttp

import okhttp3.OkHttpClient
import rxhttp.wrapper.param.Param

object RxHttpPlugins {
    internal var client = OkHttpClient()
        private set
    private var onParamAssembly: ((Param<*>) -> Param<*>)? = null

    @JvmStatic
    fun init(okHttpClient: OkHttpClient) = apply { client = okHttpClient }

    @JvmStatic
    fun setOnParamAssembly(f: ((Param<*>) -> Param<*>)?) = apply { onParamAssembly = f }

    internal fun assemble(p: Param<*>): Param<*> = onParamAssembly?.invoke(p) ?: p
}
