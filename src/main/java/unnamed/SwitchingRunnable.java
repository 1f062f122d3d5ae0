/*
 * Once-a-second tick for a motion sampler, run on the sampler's own sensor handler. Each tick
 * summarises the window counters gathered since the last tick and resets them. It then posts the
 * summary map to the main thread for the event sink and reposts itself after 1000 ms. Only kind 9
 * is accepted.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import java.util.LinkedHashMap;
import java.util.Map;

public final class SwitchingRunnable implements Runnable {
    private final int kind;
    private final Object target;

    public SwitchingRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        if (kind != 9) throw new IllegalStateException("kind " + kind);
        MotionSampler s = (MotionSampler) target;
        Handler own = s.sensorHandler;
        // A tick left from an ended session runs on its quitting looper: it must not send or repost.
        if (own == null || own.getLooper() != Looper.myLooper()) return;
        int n = s.windowAccelCount;
        double sum = 0;
        // Only the first n magnitudes belong to this window; later slots may hold older values.
        for (int i = 0; i < n; i++) sum += s.windowAccelMagnitudes[i];
        int size = s.tickRingSize, cap = s.tickRingTs.length;
        // For a ring of capacity 8 with head 3 and size 4, the newest stamp is at (3-1+8)%8=2 and
        // the oldest at (3-4+8)%8=7. Fewer than two stamps give a span of 0.
        long span = size < 2 ? 0
                : s.tickRingTs[(s.tickRingHead - 1 + cap) % cap] - s.tickRingTs[(s.tickRingHead - size + cap) % cap];
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("samples", n);
        m.put("meanMagnitude", n == 0 ? null : sum / n);
        m.put("variance", s.windowCount == 0 ? null : s.windowVarianceSum / s.windowCount);
        m.put("gyroMeanSquare", s.gyroSampleCount == 0 ? null : s.gyroMagnitudeSum / s.gyroSampleCount);
        // Null rather than 0 when the step detector is off, which separates "no detector" from "no
        // steps".
        m.put("steps", s.stepDetectorActive ? (Integer) s.stepEventCount : null);
        // The span is in nanoseconds, so size-1 intervals over the span give hertz. For example,
        // 51 stamps across 1e9 ns give 50 Hz. A span of zero or less reports null.
        m.put("rateHz", span <= 0 ? null : (size - 1) * 1e9 / span);
        // Reset on the sensor thread after the map has captured the values, so the next window
        // starts empty; the magnitude array and timestamp ring are not cleared.
        s.windowAccelCount = 0;
        s.windowCount = 0;
        s.windowVarianceSum = 0;
        s.gyroMagnitudeSum = 0;
        s.gyroSampleCount = 0;
        s.stepEventCount = 0;
        s.mainHandler.post(() -> {
            EventStreamSink sink = s.eventSink;
            // The check is repeated on the main thread. If the sampler's handler was cleared or
            // replaced before this post ran, the stale summary is dropped.
            if (sink != null && s.sensorHandler == own) sink.success(m);
        });
        own.postDelayed(this, 1000L);
    }
}
