package cn.garretix.samples.helloar;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * The surface the engine's camera image and augmented content are drawn on, by the Renderer set on it.
 */
public class GLView extends GLSurfaceView {
    public GLView(Context context) {
        super(context);
    }
}
