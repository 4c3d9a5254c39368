// Small replacement of xUtils' event binding for this app, under the shrunk name AlbumViewPager
// calls: a(...) sets on the view named by the inject info a listener of the type the annotation's
// @EventBase gives, whose listener method calls the handler's annotated method.
package com.lidroid.xutils.view;

import android.view.View;

import com.lidroid.xutils.view.annotation.event.EventBase;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class a {

    public static void a(c finder, d info, Annotation annotation, final Object handler, final Method method)
            throws Exception {
        View view = finder.a(((Number) info.a).intValue(), info.b);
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
