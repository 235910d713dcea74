/*
 * Drives the galaxy wallpaper's CoreRenderer from its two hosts, the in-app preview view and the
 * wallpaper service engine, and checks its renderers' state directly through reflection. drawScene
 * is the shared script: surface creation loads the five layer textures, a surface size starts the
 * horizontal pan, hiding freezes it, showing resumes it and wraps it past the right edge, and
 * destroying shuts its scheduler down. Each host test only supplies its own visibility and destroy
 * hooks. A separate test checks that resizing rebuilds a layer's projection instead of building on
 * the previous one.
 */
package com.lanvavik.livewallpaper.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.service.wallpaper.WallpaperService;

import com.lanvavik.livewallpaper.galaxy.R;
import com.lanvavik.livewallpaper.render.ParallaxRenderer;
import com.lanvavik.livewallpaper.render.TiltRenderer;
import com.lanvavik.livewallpaper.render.WallpaperRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lanvavik.com.preview.MainActivity;
import org.lanvavik.com.preview.widget.PreViewLiveWallPaper;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.ExecutorService;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class WallpaperSceneTest {

    /**
     * Reads a layer renderer's private field by name and returns its image height / width, so the
     * aspect assertions below can name the layer.
     */
    private static float aspect(CoreRenderer renderer, String layer) {
        return ((WallpaperRenderer) ReflectionHelpers.getField(renderer, layer)).getAspect();
    }

    /**
     * The pan position the renderer advances in the background; comparing two reads taken some
     * time apart shows whether it is still moving.
     */
    private static float position(CoreRenderer renderer) {
        return ReflectionHelpers.getField(renderer, "mCurrentPositionX");
    }

    /**
     * Runs the scene as the GL thread would, showing, hiding and destroying it through the hooks.
     */
    private static void drawScene(CoreRenderer renderer, Consumer<Boolean> visibility, Runnable destroy)
            throws Exception {
        // Creating the surface is what loads the textures, so the aspect assertions below can only
        // pass after this call.
        renderer.onSurfaceCreated(null, null);
        // The five textures, in TextureFiles' order, each with its height / width.
        assertEquals(2f, aspect(renderer, "mBackground"), 0f);
        // Each expected value is height / width of the matching texture, for example 1 for a
        // square satellite image.
        assertEquals(1f, aspect(renderer, "mSatellite"), 0f);
        assertEquals(0.5f, aspect(renderer, "mUniverseLight"), 0f);
        assertEquals(4f, aspect(renderer, "mGalaxy"), 0f);
        assertEquals(0.25f, aspect(renderer, "mWindow"), 0f);

        // With no surface size yet the pan must not move, so two reads 50 ms apart have to match.
        float start = position(renderer);
        Thread.sleep(50);
        assertEquals(start, position(renderer), 0f);
        renderer.onSurfaceChanged(null, 1080, 1920);
        Thread.sleep(200);
        // Once a size is set the position grows within 200 ms, which shows the pan advances on its
        // own thread rather than per drawn frame.
        assertTrue(position(renderer) > start);
        renderer.onDrawFrame(null);

        // The first 50 ms lets any step already under way finish; after that the position must
        // hold still while hidden.
        visibility.accept(false);
        Thread.sleep(50);
        float hidden = position(renderer);
        Thread.sleep(50);
        assertEquals(hidden, position(renderer), 0f);

        // Past the right edge (1 - satellite aspect / 2 * 1080 / 1920) the pan starts again at the left.
        ReflectionHelpers.setField(renderer, "mCurrentPositionX", 0.71870f);
        // 1 - 1 / 2 × 1080 / 1920 = 1 - 0.28125 = 0.71875, so 0.71870 leaves the pan 0.00005 short
        // of the edge; the next step after showing crosses it and the position wraps to a negative
        // start.
        visibility.accept(true);
        Thread.sleep(200);
        assertTrue(position(renderer) < 0f);

        destroy.run();
        // Destroying through either host has to stop the background pan so no thread outlives the
        // renderer.
        assertTrue(((ExecutorService) ReflectionHelpers.getField(renderer, "mTransitionScheduler")).isShutdown());
    }

    @Test
    public void thePreviewDrawsTheSceneThroughItsHooks() throws Exception {
        // The preview view is found in MainActivity's layout, and its renderer is taken from the
        // view's "renderer" field.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        PreViewLiveWallPaper preview = activity.findViewById(R.id.glsurface);
        CoreRenderer renderer = ReflectionHelpers.getField(preview, "renderer");
        drawScene(renderer, preview::notifyVisibility, preview::destroy);
    }

    @Test
    public void theWallpaperEngineDrawsTheScene() throws Exception {
        // An engine closed before its surface was ever created.
        WallpaperService.Engine closed = Robolectric.setupService(CoreWallpaperService.class).onCreateEngine();
        // Creating and destroying an engine without a surface or visibility change must not throw.
        closed.onCreate(closed.getSurfaceHolder());
        closed.onDestroy();

        WallpaperService.Engine engine = Robolectric.setupService(CoreWallpaperService.class).onCreateEngine();
        engine.onCreate(engine.getSurfaceHolder());
        // The engine is made visible before the shared script runs so the pan can start once the
        // surface size arrives.
        engine.onVisibilityChanged(true);
        CoreRenderer renderer = ReflectionHelpers.getField(engine, "renderer");
        drawScene(renderer, engine::onVisibilityChanged, engine::onDestroy);
    }

    private static float[] projection(WallpaperRenderer layer) {
        return ReflectionHelpers.getField(layer, "projectionMatrix");
    }

    @Test
    public void aNewSurfaceSizeKeepsTheScrolledLayersWhereTheScrollPutsThem() {
        // Each scrolled layer gets an identical fresh twin that only ever sees the final scale, to
        // serve as the expected result.
        ParallaxRenderer galaxy = new ParallaxRenderer(0, 4f);
        ParallaxRenderer freshGalaxy = new ParallaxRenderer(0, 4f);
        TiltRenderer light = new TiltRenderer(0, 0.5f);
        TiltRenderer freshLight = new TiltRenderer(0, 0.5f);
        // The first scale and draw leave projection state behind; the next scale change must
        // replace it, not multiply onto it.
        galaxy.setProjectionScale(0.5f);
        light.setProjectionScale(0.5f);
        galaxy.draw(0.3f);
        light.draw(0.3f);

        galaxy.setProjectionScale(0.6f);
        light.setProjectionScale(0.6f);
        freshGalaxy.setProjectionScale(0.6f);
        freshLight.setProjectionScale(0.6f);
        galaxy.draw(0.3f);
        light.draw(0.3f);
        freshGalaxy.draw(0.3f);
        freshLight.draw(0.3f);
        // The matrices must agree to within 1e-6 per element for both the parallax and the tilt
        // renderer.
        assertArrayEquals(projection(freshGalaxy), projection(galaxy), 1e-6f);
        assertArrayEquals(projection(freshLight), projection(light), 1e-6f);
    }
}
