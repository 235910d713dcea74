/*
 * Hosts an OpenGL ES 2.0 preview of a live wallpaper whose renderer class is loaded by name
 * through reflection, with no compile-time reference to it. The constructor looks up the
 * renderer's lifecycle and touch methods once and caches them. destroy and notifyVisibility
 * forward to the lifecycle methods, and onTouch forwards press, move and release to the touch
 * ones. If the class or its constructor cannot be found, no renderer is set and every forwarding
 * method does nothing.
 */
package org.lanvavik.com.preview.widget;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class PreViewLiveWallPaper extends GLSurfaceView implements View.OnTouchListener {

    private Renderer renderer;
    /**
     * Cached reflective handles. The visibility and destroy lookups must succeed for setup to
     * continue; the three touch handles are optional.
     */
    private Method visibilityMethod;
    private Method destroyMethod;
    private Method touchMethod;
    private Method leaveMethod;
    private Method positionMethod;

    public PreViewLiveWallPaper(Context context) {
        this(context, null);
    }

    public PreViewLiveWallPaper(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must come before setRenderer, since GLSurfaceView applies the client version only when
        // the renderer's thread starts.
        setEGLContextClientVersion(2);
        try {
            Class<?> clazz = Class.forName("com.lanvavik.livewallpaper.core.CoreRenderer");
            Constructor<?> ct = clazz.getConstructor(Context.class);
            renderer = (Renderer) ct.newInstance(context);

            visibilityMethod = clazz.getDeclaredMethod("onVisibilityChanged", boolean.class);
            destroyMethod = clazz.getDeclaredMethod("onDestroy");
            // A failure here is contained by the nested try, so the renderer is still installed,
            // only without touch support. If a later lookup fails, earlier ones stay set, and
            // onTouch then treats the view as having no touch support.
            try {
                touchMethod = clazz.getDeclaredMethod("userTouchScreen");
                leaveMethod = clazz.getDeclaredMethod("userLeaveScreen");
                positionMethod = clazz.getDeclaredMethod("setTouchPosition", float.class, float.class);
            } catch (Exception e) {
            }
            setRenderer(renderer);
            setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Installed even when setup failed; onTouch then returns false and the event goes on to
        // other handlers.
        setOnTouchListener(this);
    }

    public final void destroy() {
        if (renderer != null && destroyMethod != null) {
            try {
                destroyMethod.invoke(renderer);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void notifyVisibility(boolean visible) {
        if (renderer != null && visibilityMethod != null) {
            try {
                visibilityMethod.invoke(renderer, visible);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // Touch is forwarded only when all three handles exist. On a press, the position is set
        // before userTouchScreen, so the renderer already knows where the press landed.
        if (positionMethod != null && touchMethod != null && leaveMethod != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    float x = ev.getX();
                    float y = ev.getY();
                    try {
                        positionMethod.invoke(renderer, x, y);
                        touchMethod.invoke(renderer);
                    } catch (Exception e2) {
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    try {
                        leaveMethod.invoke(renderer);
                    } catch (Exception e2) {
                    }
                    return true;
                case MotionEvent.ACTION_MOVE:
                    x = ev.getX();
                    y = ev.getY();
                    try {
                        positionMethod.invoke(renderer, x, y);
                        return true;
                    } catch (Exception e) {
                        return true;
                    }
                // Any other action, such as ACTION_CANCEL, is consumed without being forwarded to
                // the renderer.
                default:
                    return true;
            }
        }
        return false;
    }
}
