/*
 * Closure whose run unpacks its state array and hands slot 0, as the activity, and slot 1, as the
 * join point, to requestPermission_aroundBody0; it returns null.
 */
package com.zenvorio.gwei.activity.near.footstep

import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class RequestPermissionClosure(state: Array<Any?>) : AroundClosure(state) {
    override fun run(args: Array<Any?>): Any? {
        val closureState = this.state
        FootStepAddActivity.requestPermission_aroundBody0(closureState[0] as FootStepAddActivity, closureState[1] as JoinPoint)
        return null
    }
}
