// Small replacement of xUtils' EventListenerManager for this app (used by AlbumViewPager):
// addEventMethod(...) sets on the view named by the inject info a listener of the type the
// annotation's @EventBase gives, whose listener method calls the handler's annotated method.
package com.lidroid.xutils.view;

import android.view.View;

import com.lidroid.xutils.view.annotation.event.EventBase;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class EventListenerManager {

    public static void addEventMethod(ViewFinder finder, ViewInjectInfo info, Annotation annotation, final Object handler, final Method method)
            throws Exception {
        View view = finder.findViewById(((Number) info.value).intValue(), info.parentId);
        if (view == null) {
            return;
        }
        final EventBase base = annotation.annotationType().getAnnotation(EventBase.class);
        Object listener = Proxy.newProxyInstance(base.listenerType().getClassLoader(),
                new Class<?>[] { base.listenerType() }, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method called, Object[] args) throws Throwable {
                        if (called.getDeclaringClass() == Object.class) {
                            return called.invoke(handler, args);
                        }
                        return called.getName().equals(base.methodName()) ? method.invoke(handler, args) : null;
                    }
                });
        view.getClass().getMethod(base.listenerSetter(), base.listenerType()).invoke(view, listener);
    }
}
