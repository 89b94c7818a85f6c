// Stands in for RxHttp's IAwait and its toParser extension.
package rxhttp

import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.parse.Parser

interface IAwait<T> {
    suspend fun await(): T
}

@Suppress("EXTENSION_SHADOWED_BY_MEMBER")
fun <T> RxHttp.toParser(parser: Parser<T>): IAwait<T> = toParser(parser)
