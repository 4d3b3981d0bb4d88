/*
 * Passes each GLSurfaceView callback, on the GL thread, to MainActivity's static native methods:
 * surface creation initializes GL, size changes resize it, and each frame is drawn natively.
 */
package cn.garretix.samples.helloar;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Renderer implements GLSurfaceView.Renderer {
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        MainActivity.nativeInitGL();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int w, int h) {
        MainActivity.nativeResizeGL(w, h);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        MainActivity.nativeRender();
    }
}
