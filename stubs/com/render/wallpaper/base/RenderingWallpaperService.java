package com.render.wallpaper.base;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/**
 * Stand-in for the vendor's GL live-wallpaper base (no registry serves it): a small working
 * replacement whose engine runs a GLSurfaceView.Renderer on the engine's own surface.
 */
public abstract class RenderingWallpaperService extends WallpaperService {

    public class BaseEngine extends Engine {
        private EngineSurfaceView surfaceView;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            surfaceView = new EngineSurfaceView(RenderingWallpaperService.this);
        }

        public void setEglContextClientVersion(int version) {
            surfaceView.setEGLContextClientVersion(version);
        }

        public void setRenderer(GLSurfaceView.Renderer renderer) {
            surfaceView.setRenderer(renderer);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            if (visible) {
                surfaceView.onResume();
            } else {
                surfaceView.onPause();
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            surfaceView.release();
        }

        /**
         * A GLSurfaceView that draws on the engine's surface: its holder is the engine's, so the
         * engine's surface callbacks reach its GL thread.
         */
        private class EngineSurfaceView extends GLSurfaceView {

            EngineSurfaceView(Context context) {
                super(context);
            }

            @Override
            public SurfaceHolder getHolder() {
                return getSurfaceHolder();
            }

            /**
             * Ends the GL thread, as detaching from a window does.
             */
            void release() {
                onDetachedFromWindow();
            }
        }
    }
}
