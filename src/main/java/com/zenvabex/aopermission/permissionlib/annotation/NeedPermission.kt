package com.zenvabex.aopermission.permissionlib.annotation

/**
 * The annotated method of an Activity or Fragment runs only once all these permissions are granted; it asks for
 * the missing ones first. A refusal goes to the object's @PermissionDenied or @PermissionCanceled method.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class NeedPermission(val value: Array<String>, val requestCode: Int = 0)
