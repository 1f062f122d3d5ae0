/*
 * Callback that receives a camera surface request so a surface can be set up for it.
 */
package unnamed;

public interface SurfaceRequestHandler {
    void configureSurface(CameraSurfaceRequest request);
}
