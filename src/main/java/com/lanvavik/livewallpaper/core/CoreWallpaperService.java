/*
 * Live wallpaper service whose engine creates a CoreRenderer, asks for an OpenGL ES 2.0 context
 * and installs the renderer, then passes destroy and visibility events on to it.
 */
package com.lanvavik.livewallpaper.core;

import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.render.wallpaper.base.RenderingWallpaperService;

public class CoreWallpaperService extends RenderingWallpaperService {

    @Override
    public WallpaperService.Engine onCreateEngine() {
        return new RendererEngine();
    }

    private class RendererEngine extends BaseEngine {

        private CoreRenderer renderer;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // The renderer keeps this context to load its textures in onSurfaceCreated.
            renderer = new CoreRenderer(CoreWallpaperService.this.getApplicationContext());
            setEglContextClientVersion(2);
            setRenderer(renderer);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Runs after the base engine's own teardown.
            renderer.onDestroy();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
           renderer.onVisibilityChanged(visible);
        }
    }
}
