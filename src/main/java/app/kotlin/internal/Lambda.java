/*
 * Abstract base for function objects that records an arity and renders itself through Reflection
 * instead of Object's default toString.
 */
package app.kotlin.internal;

import java.io.Serializable;

public abstract class Lambda<R> implements Function<R>, Serializable {
    private final int arity;

    public Lambda(int arity) {
        this.arity = arity;
    }

    @Override
    public String toString() {
        String renderLambdaToString = Reflection.renderLambdaToString(this);
        // If the factory returns null, this throws a NullPointerException naming that call instead
        // of returning null.
        Intrinsics.checkNotNullWithMessage(renderLambdaToString, "Reflection.renderLambdaToString(this)");
        return renderLambdaToString;
    }
}
