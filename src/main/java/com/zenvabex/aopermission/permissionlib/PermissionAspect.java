/*
 * Intercepts every @NeedPermission method and decides whether it runs now, later or not at all. It
 * checks the permissions through PermissionUtil, hands a missing set to PermissionRequestActivity
 * along with a listener, and that listener either runs the method or reflects onto the object's
 * @PermissionDenied or @PermissionCanceled method. The bean passed to those methods carries the
 * annotation's requestCode. The listener holds the called object until the result arrives.
 */
package com.zenvabex.aopermission.permissionlib;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.zenvabex.aopermission.permissionlib.annotation.NeedPermission;
import com.zenvabex.aopermission.permissionlib.annotation.PermissionCanceled;
import com.zenvabex.aopermission.permissionlib.annotation.PermissionDenied;
import com.zenvabex.aopermission.permissionlib.bean.CancelBean;
import com.zenvabex.aopermission.permissionlib.bean.DenyBean;
import com.zenvabex.aopermission.permissionlib.util.PermissionUtil;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Woven around every @NeedPermission method (of an Activity or a Fragment): runs it at once when its
 * permissions are granted, else asks for them and runs it once they are, or calls the object's
 * @PermissionDenied method (with a DenyBean) or @PermissionCanceled method (with a CancelBean).
 */
@Aspect
public class PermissionAspect {

    @Around(value = "execution(@com.zenvabex.aopermission.permissionlib.annotation.NeedPermission * *(..)) && @annotation(needPermission)",
            argNames = "joinPoint,needPermission")
    public Object aroundNeedPermission(ProceedingJoinPoint joinPoint, NeedPermission needPermission) throws Throwable {
        Object target = joinPoint.getThis();
        // The called object must be a Fragment, whose context is used, or itself a Context such as
        // an Activity; requireContext throws when the Fragment is not attached.
        Context context = target instanceof Fragment ? ((Fragment) target).requireContext() : (Context) target;
        if (PermissionUtil.hasSelfPermissions(context, needPermission.value())) {
            return joinPoint.proceed();
        }
        int requestCode = needPermission.requestCode();
        // On this path the caller gets null at once. When the permissions are granted, the method
        // runs through proceed and its return value is dropped.
        PermissionRequestActivity.request(context, needPermission.value(), new PermissionRequestActivity.Listener() {
            @Override
            public void onGranted() {
                try {
                    joinPoint.proceed();
                } catch (Throwable throwable) {
                    // A checked exception thrown by the method is rethrown unchecked, on the
                    // thread that delivers the permission result.
                    throw new RuntimeException(throwable);
                }
            }

            @Override
            public void onDenied(List<String> deniedForGood) {
                invoke(target, PermissionDenied.class, new DenyBean(requestCode, deniedForGood));
            }

            @Override
            public void onCanceled() {
                invoke(target, PermissionCanceled.class, new CancelBean(requestCode));
            }
        });
        return null;
    }

    /** Calls the target's method that carries the annotation, if it has one. */
    private static void invoke(Object target, Class<? extends Annotation> annotation, Object bean) {
        // Searches from the object's class up through its superclasses and calls only the first
        // annotated method it finds; with none, nothing is called. The method must take the bean
        // as its single parameter.
        for (Class<?> cls = target.getClass(); cls != null; cls = cls.getSuperclass()) {
            for (Method method : cls.getDeclaredMethods()) {
                if (method.isAnnotationPresent(annotation)) {
                    try {
                        method.setAccessible(true);
                        method.invoke(target, bean);
                    } catch (ReflectiveOperationException e) {
                        throw new RuntimeException(e);
                    }
                    return;
                }
            }
        }
    }
}
