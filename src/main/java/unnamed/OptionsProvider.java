/*
 * Returns an options map for the given capture request template info.
 */
package unnamed;

import java.util.Map;

public interface OptionsProvider {
    Map getOptions(CaptureRequestInfo templateInfo);
}
