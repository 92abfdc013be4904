package app.kotlin.internal;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;

/**
 * Renders lambdas as text; Reflection uses it when the optional reflection class is absent.
 */
public class ReflectionFactory {

    /**
     * The lambda's function type, "(P1, P2) -> R", from the invoke method that the lambda's class
     * (or a superclass below Lambda) declares. A lambda without such a method is rendered as its
     * class name. Never null.
     */
    public String renderLambdaToString(Lambda<?> lambda) {
        Method invoke = findInvoke(lambda.getClass());
        if (invoke == null) {
            return lambda.getClass().getName();
        }
        StringBuilder text = new StringBuilder("(");
        Type[] parameterTypes = invoke.getGenericParameterTypes();
        for (int i = 0; i < parameterTypes.length; i++) {
            if (i > 0) {
                text.append(", ");
            }
            text.append(parameterTypes[i].getTypeName());
        }
        return text.append(") -> ").append(invoke.getGenericReturnType().getTypeName()).toString();
    }

    private static Method findInvoke(Class<?> type) {
        // Bridge methods erase the type arguments, so only the method written in the class counts.
        for (Class<?> c = type; c != null && c != Lambda.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if ("invoke".equals(method.getName()) && !method.isBridge() && !method.isSynthetic()
                        && !Modifier.isStatic(method.getModifiers())) {
                    return method;
                }
            }
        }
        return null;
    }
}
