/*
 * Base of every Kalle callback. The default methods do nothing, and getSucceedType tells
 * JsonConverter which type to read the data as.
 */
package com.zenvabex.common.net.simple;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Callback of Kalle.perform, called on the main thread: onStart, then onResponse or onException, then onEnd.
 * S is the type the reply's data is read as.
 */
public abstract class SimpleCallback<S> {

    public void onStart() {
    }

    public abstract void onResponse(SimpleResponse<S, String> response);

    public void onException(Exception e) {
    }

    public void onEnd() {
    }

    /** The S this callback's class gives SimpleCallback (Object when it is left open). */
    public Type getSucceedType() {
        Class<?> cls = getClass();
        // Walks up from the runtime class to the first superclass that is a SimpleCallback written
        // with type arguments. For example, with class A extends SimpleCallback<String>, new A(){}
        // has superclass A with no arguments, so the walk moves to A and yields String.
        while (cls.getSuperclass() != null) {
            Type type = cls.getGenericSuperclass();
            if (type instanceof ParameterizedType && SimpleCallback.class.isAssignableFrom(cls.getSuperclass())) {
                Type argument = ((ParameterizedType) type).getActualTypeArguments()[0];
                // A type variable gives Object, as with class B<T> extends SimpleCallback<T> used
                // as new B<>() without a subclass. Gson then reads the data as maps, lists,
                // strings and doubles.
                return argument instanceof Class || argument instanceof ParameterizedType ? argument : Object.class;
            }
            cls = cls.getSuperclass();
        }
        return Object.class;
    }
}
