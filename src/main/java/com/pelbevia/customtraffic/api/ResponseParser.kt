/*
 * Converts an OkHttp response into ResponseBase<T> and unwraps it for RxHttp. The success code
 * yields the body, or a reflected empty T when the body is null. The login-timeout code posts an
 * exit-to-login event on EventBus and then fails like any other non-success code, with a
 * ParseException carrying the response's code and message.
 */
package com.pelbevia.customtraffic.api

import com.pelbevia.customtraffic.entity.MsgOperationEvent
import com.pelbevia.customtraffic.utils.ConfigManage
import java.io.IOException
import java.lang.reflect.ParameterizedType
import okhttp3.Response
import org.greenrobot.eventbus.EventBus
import rxhttp.wrapper.entity.ParameterizedTypeImpl
import rxhttp.wrapper.exception.ParseException
import rxhttp.wrapper.parse.AbstractParser

open class ResponseParser<T>: AbstractParser<T> {

    /**
     * 此构造方法适用于任意Class对象，但更多用于带泛型的Class对象
     * 注：此构造方法一定要用protected关键字修饰，否则调用此构造方法将拿不到泛型类型
     */
    protected constructor() : super()

    /**
     * 此构造方法适用于无泛型的Class对象，如：User::class.java
     */
    constructor(type: Class<T>) : super(type)

    @Throws(IOException::class)
    override fun onParse(responseObj: Response): T {
        // mType is the resolved T, so the target type is ResponseBase<T>, and a null conversion
        // result becomes code -999.
        val data: ResponseBase<T> = convert(responseObj, ParameterizedTypeImpl.get(ResponseBase::class.java, mType))
                ?: throw ParseException("-999", "返回数据转换异常,请检查", responseObj)
        // Code 0 is success. Code 405 first posts event 4 with a default message, then fails
        // like every other refused code.
        if (data.code != ConfigManage.successCode) {
            if (data.code == ConfigManage.loginOutCode){
                val msg = data.msg ?: "登录超时,请重新登录"
                EventBus.getDefault().post(MsgOperationEvent(MsgOperationEvent.MsgExitToLoginPage, msg))
            }
            throw ParseException(data.code.toString(), data.msg, responseObj)
        }
        return data.body ?: newEmptyBean()
    }


    /**
     * This works only on a subclass that fixes T to a plain class with a no-arg constructor, such
     * as object : ResponseParser<User>() {}. Otherwise the cast or newInstance fails and is
     * rethrown as a RuntimeException.
     */
    open fun newEmptyBean(): T {
        try {
            // 获得T的真实类型
            val superClass = javaClass.genericSuperclass as ParameterizedType
            val entityClass = superClass.actualTypeArguments[0] as Class<T>
            return entityClass.newInstance()
        } catch (e: Exception) {
            throw RuntimeException(e)
        }
    }
}
