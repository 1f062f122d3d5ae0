// Stand-in for Play services' BasePendingResult: a pending API result whose a(listener) reports its Status.
package com.google.android.gms.common.api.internal;

import com.google.android.gms.common.api.Status;

public abstract class BasePendingResult {
    public interface StatusListener { void onComplete(Status status); }

    public abstract void a(StatusListener listener);
}
