/*
 * A GLSurfaceView that remembers the renderer it was given and passes window visibility changes to
 * the base view only after a renderer is set.
 */
package com.obvolio.obvolioTV.record;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;

public class MyGlSurfaceView extends GLSurfaceView {
    public MyGlSurfaceView(Context context) {
        super(context);
    }

    private static final String TAG = MyGlSurfaceView.class.getName();

    private Renderer renderer;

    public MyGlSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        // Before setRenderer is called, visibility changes are dropped instead of reaching the
        // base class.
        if (null == renderer) {
            return;
        }

        super.onWindowVisibilityChanged(visibility);
        Log.d(TAG, "onWindowVisibilityChanged");
    }

    @Override
    public void setRenderer(Renderer renderer) {
        super.setRenderer(renderer);
        this.renderer = renderer;
        Log.d(TAG, "setRender");
    }

}
