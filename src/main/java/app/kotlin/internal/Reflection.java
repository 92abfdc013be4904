/*
 * Chooses once, in the static initializer, which ReflectionFactory renders lambdas: the
 * kotlin-reflect implementation when it can be loaded reflectively, otherwise the plain base
 * class. renderLambdaToString then delegates every call to that choice.
 */
package app.kotlin.internal;

public class Reflection {

    private static final ReflectionFactory factory;

    private static final kotlin.reflect.KClass[] emptyKClassArray;

    static {
        ReflectionFactory implementation = null;

        try {
            implementation = (ReflectionFactory) Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl").newInstance();
        } catch (ClassCastException | ClassNotFoundException | InstantiationException | IllegalAccessException ignore) {
            // kotlin-reflect is unavailable
        }

        // factory is never null after this, so renderLambdaToString needs no check.
        factory = implementation != null ? implementation : new ReflectionFactory();

        emptyKClassArray = new kotlin.reflect.KClass[0];
    }

    public static String renderLambdaToString(Lambda lambda) {
        return factory.renderLambdaToString(lambda);
    }
}
