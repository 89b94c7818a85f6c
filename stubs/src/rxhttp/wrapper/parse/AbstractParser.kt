// Stands in for RxHttp's Parser and AbstractParser: mType from the subclass's generic argument, convert with gson.
package rxhttp.wrapper.parse

import com.google.gson.Gson
import java.io.IOException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import okhttp3.Response
import rxhttp.wrapper.exception.ParseException

interface Parser<T> {
    @Throws(IOException::class)
    fun onParse(response: Response): T
}

abstract class AbstractParser<T> : Parser<T> {
    protected val mType: Type

    protected constructor() {
        mType = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]
    }

    constructor(type: Type) {
        mType = type
    }

    /** The response body as JSON converted to [type]; a failed HTTP status throws. */
    @Throws(IOException::class)
    fun <R> convert(response: Response, type: Type): R? {
        if (!response.isSuccessful) throw ParseException(response.code.toString(), response.message, response)
        // This stub always parses with its own fixed Gson instance, whereas RxHttp converts with
        // the converter configured for the request.
        return gson.fromJson<R>(response.body?.string() ?: return null, type)
    }

    private companion object {
        val gson = Gson()
    }
}
