package com.lorvenia.alexandr.klad_se.screens;

import android.opengl.GLSurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the renderer and the queued GL work for Device, which plays the GL thread; no thread of
 * the view's own runs them.
 */
@Implements(GLSurfaceView.class)
public class ShadowGLSurfaceView extends ShadowSurfaceView {

    GLSurfaceView.Renderer renderer;
    private final List<Runnable> queue = new ArrayList<>();

    @Implementation
    protected void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
    }

    @Implementation
    protected synchronized void queueEvent(Runnable r) {
        queue.add(r);
    }

    @Implementation
    protected void setRenderMode(int renderMode) {
    }

    @Implementation
    protected void onPause() {
    }

    @Implementation
    protected void onResume() {
    }

    /**
     * Runs what was queued, and what that queues in turn, in order.
     */
    void runQueued() {
        while (true) {
            Runnable next;
            synchronized (this) {
                if (queue.isEmpty()) return;
                next = queue.remove(0);
            }
            next.run();
        }
    }
}
