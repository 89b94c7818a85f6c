// Stands in for RxHttp's entities ParameterizedTypeImpl and UpFile.
package rxhttp.wrapper.entity

import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

object ParameterizedTypeImpl {
    /** rawType<actualTypeArguments>, e.g. get(ResponseBase::class.java, T) for ResponseBase<T>. */
    @JvmStatic
    fun get(rawType: Type, vararg actualTypeArguments: Type): Type = TypeToken.getParameterized(rawType, *actualTypeArguments).type
}

/** A file sent as the multipart form part [key]. */
class UpFile(val key: String, val path: String)
