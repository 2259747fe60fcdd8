package com.xh.common.http;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Result of an HttpBusinessBaseReq call, on the main thread. T is read from the subclass's
 * generic superclass: String gets the raw body, any other type the body parsed by Gson.
 */
public abstract class BaseRequestCallBack<T> {

    public abstract void successCallBack(T resData);

    public abstract void failedCallBack(int errCode, String errMsg);

    /** The T this subclass was declared with (String when it cannot be read). */
    public Type getResponseType() {
        Class<?> c = getClass();
        while (c != null && c != BaseRequestCallBack.class) {
            Type sup = c.getGenericSuperclass();
            if (sup instanceof ParameterizedType
                    && ((ParameterizedType) sup).getRawType() == BaseRequestCallBack.class) {
                Type arg = ((ParameterizedType) sup).getActualTypeArguments()[0];
                return arg instanceof Class || arg instanceof ParameterizedType ? arg : String.class;
            }
            c = c.getSuperclass();
        }
        return String.class;
    }
}
