/*
 * Fixed string keys kept in one object, so code that stores a value and code that reads it use the
 * same name.
 */
package mvp.ljb.kt.library

object Constant {
    val paramIndex = "ParamIndex"
    val paramFlag = "ParamFlag"
    val paramBase = "ParamBase"
    val paramObj1 = "ParamObj1"
    val paramObj2 = "ParamObj2"
    val paramObj3 = "ParamObj3"
    val paramObj4 = "ParamObj4"
    val paramObj5 = "ParamObj5"
    val paramObj6 = "ParamObj6"
}
