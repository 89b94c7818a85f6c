package mvp.ljb.kt.library

/**
 * 使用惯用表达式来进行三元表达式数据判断
 */

/**
 * Obj判断
 * 其中 T为obj的类型，而R为返回值的类型
 * 支持三元、null 2种判断方式
 * 只有判断为null的才需要nullTerm返回
 */
fun <T, R> T?.forObj(term: (T) -> R, nullTerm: () -> R): R = if (this == null) {
    nullTerm()
} else term(this)

// fun (()-> Boolean).doJudge -> this 为接收者 lambda(()-> Boolean)
fun <R> (() -> Boolean).doJudge(trueTerm: () -> R, falseTerm: () -> R): R = if (this()) {
    trueTerm()
} else {
    falseTerm()
}

// fun Boolean.doJudge -> 这里的this为boolean类型
fun <R> Boolean.doJudge(trueTerm: () -> R, falseTerm: () -> R): R = if (this) {
    trueTerm()
} else {
    falseTerm()
}

/**
 * Both values are evaluated before the call, unlike the lambda overloads, which run only the
 * chosen branch.
 */
fun <R> Boolean.doJudge(trueObj: R, falseObj: R): R = if (this) {
    trueObj
} else {
    falseObj
}


/**
 * Obj判断
 * 其中 T为obj的类型，而R为返回值的类型
 * 只有判断为null的才需要nullObj返回
 */
fun <T, R> T?.forObj(obj: R, nullObj: R): R = if (this == null) {
    nullObj
} else obj
