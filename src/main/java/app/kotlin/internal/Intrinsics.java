/*
 * Null-check and equality helpers that throw NullPointerException with the Intrinsics frames cut
 * from the stack trace, so the top frame is the code that failed the check. Every throwing path
 * goes through sanitize.
 */
package app.kotlin.internal;

import java.util.Arrays;

public class Intrinsics {

    private Intrinsics() {
        // Prevents instantiation
    }

    /**
     * Null-safe equality: two nulls are equal, and a null first argument never calls equals.
     */
    public static boolean areEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    public static void checkNotNull(Object object) {
        if (object == null) {
            throwNpe();
        }
    }

    public static void checkNotNullWithMessage(Object object, String message) {
        if (object == null) {
            throw sanitize(new NullPointerException((message + " must not be null")));
        }
    }

    public static void checkNotNullParameter(Object object, String parameter) {
        if (object == null) {
            throwParameterIsNull(parameter);
        }
    }

    private static String parameterNullMessage(String parameter) {
        // The fixed index depends on this exact call chain (checkNotNullParameter,
        // throwParameterIsNull, here), so it names the method whose parameter was null only when
        // reached through checkNotNullParameter.
        StackTraceElement caller = Thread.currentThread().getStackTrace()[4];

        return "Parameter specified as non-null is null: method "
                + caller.getClassName() + "." + caller.getMethodName()
                + ", parameter " + parameter;
    }

    private static <T extends Throwable> T sanitize(T throwable) {
        return sanitizeStackTrace(throwable, Intrinsics.class.getName());
    }

    static <T extends Throwable> T sanitizeStackTrace(T throwable,
                                                      String classNameToDrop) {
        StackTraceElement[] stackTrace = throwable.getStackTrace();

        int size = stackTrace.length;

        int lastIntrinsic = -1;

        // Keeps the last matching index, so every frame above the deepest Intrinsics frame is
        // dropped; for example [throwNpe, checkNotNull, getRetrofit, ...] then starts at
        // getRetrofit. With no match, start is 0 and the trace is unchanged.
        for (int i = 0; i < size; i++) {
            if (classNameToDrop.equals(stackTrace[i].getClassName())) {
                lastIntrinsic = i;
            }
        }

        int start = lastIntrinsic + 1;

        throwable.setStackTrace(Arrays.copyOfRange(stackTrace, start, size));

        return throwable;
    }

    /**
     * Java concatenation renders null as "null", so stringPlus(null, 5) gives "null5".
     */
    public static String stringPlus(String self, Object other) {
        return self + other;
    }

    public static void throwNpe() {
        throw sanitize(new NullPointerException());
    }

    private static void throwParameterIsNull(String parameter) {
        throw sanitize(new NullPointerException(parameterNullMessage(parameter)));
    }
}
