package com.zenvabex.aopermission.permissionlib.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The annotated method of an Activity or Fragment runs only once all these permissions are granted; it asks for
 * the missing ones first. A refusal goes to the object's @PermissionDenied or @PermissionCanceled method.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface NeedPermission {

    String[] value();

    int requestCode() default 0;
}
