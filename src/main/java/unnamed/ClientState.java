/*
 * Tracks pending results with a flag each. The synchronized map locks each single call, but
 * iteration must hold the map's own lock.
 */
package unnamed;

import com.google.android.gms.common.api.internal.BasePendingResult;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class ClientState {
    public final Map<BasePendingResult, Boolean> pendingResults = Collections.synchronizedMap(new HashMap<>());
}
