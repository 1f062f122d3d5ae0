/*
 * Java entry point to kotlinx.coroutines delay, returning its result or suspend marker unchanged.
 */
package unnamed;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class DelayKt {
    public static Object delay(long millis, Continuation<? super Unit> completion) {
        return kotlinx.coroutines.DelayKt.delay(millis, completion);
    }
}
