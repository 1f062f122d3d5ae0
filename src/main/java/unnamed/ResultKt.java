/*
 * Static Java entry points that forward to Kotlin's Result failure helpers.
 */
package unnamed;

public final class ResultKt {
    public static void throwOnFailure(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
    }

    public static Object createFailure(Throwable e) {
        return kotlin.ResultKt.createFailure(e);
    }
}
