/*
 * Renders a layered, horizontally panning wallpaper scene with OpenGL ES 2.0 as a
 * GLSurfaceView.Renderer. onSurfaceCreated loads the textures and builds six layer renderers and
 * two shader programs. onSurfaceChanged works out a pan scale for each layer and the wrap limits,
 * then starts a background timer that advances the shared pan position mCurrentPositionX.
 * onDrawFrame reads that position and draws the layers back to front, switching program and blend
 * mode between the opaque group and the alpha-faded group. Visibility changes pause or resume the
 * layers and the timer, but only once a surface size is known.
 */
package com.lanvavik.livewallpaper.core;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.lanvavik.livewallpaper.gl.GlUtils;
import com.lanvavik.livewallpaper.gl.TextureFiles;
import com.lanvavik.livewallpaper.render.WallpaperRenderer;
import com.lanvavik.livewallpaper.render.PlaneRenderer;
import com.lanvavik.livewallpaper.render.ParallaxRenderer;
import com.lanvavik.livewallpaper.render.OrbitRenderer;
import com.lanvavik.livewallpaper.render.TiltRenderer;
import com.lanvavik.livewallpaper.render.ScreenQuadRenderer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class CoreRenderer implements GLSurfaceView.Renderer{
    /**
     * Period in milliseconds between pan steps, not a frequency: 15 ms gives about 66.7 steps per
     * second.
     */
    private final static int REFRESH_RATE = 15;

    /**
     * The wrap range from -mScreenRightPositionX to mHorizontalMaxOffset is always 1.0 wide, so
     * one sweep takes 1.0 / 0.0001 = 10000 steps, about 150 s at 15 ms.
     */
    private final static float PER_FRAME_TRANSLATION = 0.0001f;

    private Context mContext;

    /**
     * Written by onVisibilityChanged and read by onDrawFrame, which GLSurfaceView calls on its GL
     * thread, hence volatile.
     */
    private volatile boolean mVisible;

    private int mProgram;

    private int mAlphaProgram;

    /**
     * These four handles are first set from mAlphaProgram and then overwritten by initGL, so after
     * setup they hold mProgram's locations, which onDestroy uses to disable the attribute arrays.
     */
    private int mPositionHandle;

    private int mMatrixHandle;

    private int mTexCoordHandle;

    private int mTexUniformHandle;

    private int[] mTextureIds;

    // 背景
    private PlaneRenderer mBackground;

    private OrbitRenderer mSatellite;

    private TiltRenderer mUniverseLight;

    private ParallaxRenderer mGalaxy;

    private ParallaxRenderer mGalaxyUpper;

    private ScreenQuadRenderer mWindow;

    /**
     * Each of these ratios is a layer's aspect divided by the background's, and scales the shared
     * pan position for that layer.
     */
    private float mSatelliteAspectRatio;

    private float mLightAspectRatio;

    private float mGalaxyAspectRatio;

    private float mWindowAspectRatio;

    private float mBackgroundAspectRatio;

    /**
     * Half the satellite's aspect times the screen's width-to-height ratio; the pan position wraps
     * back to the negative of this value.
     */
    private float mScreenRightPositionX;

    private float mHorizontalMaxOffset;

    /**
     * Only the scheduler task writes this, and the GL thread reads it every frame; it starts at
     * 0.2 until the first wrap.
     */
    private volatile float mCurrentPositionX = 0.2f;

    /**
     * Set once the first surface size has arrived; until then visibility changes only record
     * mVisible.
     */
    private boolean mSurfaceChanged = false;

    /**
     * Layers in draw order, used for bulk pause, resume, projection setup and texture release.
     */
    private List<WallpaperRenderer> mLayers = new ArrayList<WallpaperRenderer>();

    /**
     * Replaces the texture's own alpha with the u_Alpha uniform, so every pixel of a layer drawn
     * with it fades by the same amount.
     */
    private final static String ALPHA_FRAGMENT_SHADER =
            "precision mediump float;" +
                    "varying vec2 v_texCoord;" +
                    "uniform sampler2D s_texture;" +
                    "uniform float u_Alpha;" +
                    "void main() {" +
                    " gl_FragColor = texture2D(s_texture, v_texCoord);"+
                    " gl_FragColor.a = u_Alpha;" +
                    "}";

    private final static String FRAGMENT_SHADER =
            "precision mediump float;" +
                    "varying vec2 v_texCoord;" +
                    "uniform sampler2D s_texture;" +
                    "void main() {" +
                    " gl_FragColor = texture2D(s_texture, v_texCoord);"+
                    "}";

    /**
     * Both programs share this shader, so initAlphaGL and initGL look up the same attribute and
     * uniform names.
     */
    private final static String VERTEX_SHADER =
            "uniform mat4 uMVPMatrix;" +
                    "attribute vec4 vPosition;" +
                    "attribute vec2 a_texCoord;" +
                    "varying vec2 v_texCoord;" +
                    "void main() {" +
                    " gl_Position = uMVPMatrix * vPosition;" +
                    " v_texCoord = a_texCoord;" +
                    "}";

    /**
     * A single thread, so steps never overlap and this pool is the only writer of
     * mCurrentPositionX.
     */
    private final ScheduledExecutorService mTransitionScheduler = Executors.newScheduledThreadPool(1);

    private ScheduledFuture<?> mTransitionHandle;

    private final Runnable mRefreshAnimator = new Runnable() {
        @Override
        public void run() {
            mCurrentPositionX += PER_FRAME_TRANSLATION;
            // Example with satellite aspect 1.0 on a 1080x1920 screen: the right edge is 0.28125
            // and the max offset 0.71875, so reaching 0.71875 jumps the position to -0.28125.
            if (mCurrentPositionX >= mHorizontalMaxOffset) {
                mCurrentPositionX = -mScreenRightPositionX;
            }
        }
    };

    public CoreRenderer(Context context) {
        mContext = context;
    }

    /**
     * Must run after onSurfaceCreated builds the layers, since it hands the alpha program's
     * locations to the three faded layers.
     */
    private void initAlphaGL() {
        int vertex = GlUtils.loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
        int fragment = GlUtils.loadShader(GLES20.GL_FRAGMENT_SHADER, ALPHA_FRAGMENT_SHADER);
        mAlphaProgram = GLES20.glCreateProgram();
        GLES20.glAttachShader(mAlphaProgram, vertex);
        GLES20.glAttachShader(mAlphaProgram, fragment);
        GLES20.glLinkProgram(mAlphaProgram);
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);

        mPositionHandle = GLES20.glGetAttribLocation(mAlphaProgram, "vPosition");
        mMatrixHandle = GLES20.glGetUniformLocation(mAlphaProgram, "uMVPMatrix");
        mTexCoordHandle = GLES20.glGetAttribLocation(mAlphaProgram, "a_texCoord");
        mTexUniformHandle = GLES20.glGetUniformLocation(mAlphaProgram, "s_texture");
        int alphaHandle = GLES20.glGetUniformLocation(mAlphaProgram, "u_Alpha");

        mUniverseLight.setMvpMatrixHandle(mMatrixHandle);
        mUniverseLight.setPositionHandle(mPositionHandle);
        mUniverseLight.setTexCoordHandle(mTexCoordHandle);
        mUniverseLight.setTextureHandle(mTexUniformHandle);
        mUniverseLight.setAlphaHandle(alphaHandle);

        mGalaxy.setMvpMatrixHandle(mMatrixHandle);
        mGalaxy.setPositionHandle(mPositionHandle);
        mGalaxy.setTexCoordHandle(mTexCoordHandle);
        mGalaxy.setTextureHandle(mTexUniformHandle);
        mGalaxy.setAlphaHandle(alphaHandle);

        mGalaxyUpper.setMvpMatrixHandle(mMatrixHandle);
        mGalaxyUpper.setPositionHandle(mPositionHandle);
        mGalaxyUpper.setTexCoordHandle(mTexCoordHandle);
        mGalaxyUpper.setTextureHandle(mTexUniformHandle);
        mGalaxyUpper.setAlphaHandle(alphaHandle);
        // Both galaxy layers share texture 3 and the same pan scale; this phase is the only
        // setting here that differs between them.
        mGalaxyUpper.setPhase(1.0f);
    }

    private void initGL() {
        int vertex = GlUtils.loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
        int fragment = GlUtils.loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER);
        mProgram = GLES20.glCreateProgram();
        GLES20.glAttachShader(mProgram, vertex);
        GLES20.glAttachShader(mProgram, fragment);
        GLES20.glLinkProgram(mProgram);
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);

        mPositionHandle = GLES20.glGetAttribLocation(mProgram, "vPosition");
        mMatrixHandle = GLES20.glGetUniformLocation(mProgram, "uMVPMatrix");
        mTexCoordHandle = GLES20.glGetAttribLocation(mProgram, "a_texCoord");
        mTexUniformHandle = GLES20.glGetUniformLocation(mProgram, "s_texture");

        // The two arrays are enabled once at setup; onDestroy disables the same two indices.
        GLES20.glEnableVertexAttribArray(mTexCoordHandle);
        GLES20.glEnableVertexAttribArray(mPositionHandle);

        mBackground.setMvpMatrixHandle(mMatrixHandle);
        mBackground.setPositionHandle(mPositionHandle);
        mBackground.setTexCoordHandle(mTexCoordHandle);
        mBackground.setTextureHandle(mTexUniformHandle);

        mSatellite.setMvpMatrixHandle(mMatrixHandle);
        mSatellite.setPositionHandle(mPositionHandle);
        mSatellite.setTexCoordHandle(mTexCoordHandle);
        mSatellite.setTextureHandle(mTexUniformHandle);

        mWindow.setMvpMatrixHandle(mMatrixHandle);
        mWindow.setPositionHandle(mPositionHandle);
        mWindow.setTexCoordHandle(mTexCoordHandle);
        mWindow.setTextureHandle(mTexUniformHandle);
    }

    private void registerSchedule() {
        // Cancels any earlier task first; without this, a second visible event would add another
        // task and double the pan speed.
        unregisterSchedule();
        mTransitionHandle = mTransitionScheduler.scheduleAtFixedRate(
                mRefreshAnimator, 0, REFRESH_RATE, TimeUnit.MILLISECONDS);
    }

    private void unregisterSchedule() {
        if (null != mTransitionHandle) {
            // cancel(true) also interrupts a step in progress; the field keeps the cancelled
            // future, and cancelling it again has no effect.
            mTransitionHandle.cancel(true);
        }
    }

    /**
     * The timer stops for good here: after shutdown the executor rejects new tasks, so
     * registerSchedule cannot restart it.
     */
    public void onDestroy() {
        for (WallpaperRenderer layer : mLayers) {
            layer.unbindTexture();
        }
        unregisterSchedule();
        mTransitionScheduler.shutdown();
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glDisableVertexAttribArray(mPositionHandle);
        GLES20.glDisableVertexAttribArray(mTexCoordHandle);

        // No textures exist when no surface was ever created.
        if (mTextureIds != null) {
            GLES20.glDeleteTextures(mTextureIds.length, mTextureIds, 0);
        }
        GlUtils.checkGlError("CoreRenderer release() error");
    }

    @Override
    public void onDrawFrame(GL10 gl10) {
        // While hidden, nothing is cleared or drawn.
        if (!mVisible) {
            return;
        }

        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        // The background gets the raw position because its ratio to itself is 1. The satellite is
        // drawn with mProgram, which the previous frame or onSurfaceCreated left current.
        mBackground.draw(mCurrentPositionX);
        mSatellite.draw(mCurrentPositionX * mSatelliteAspectRatio);

        GLES20.glUseProgram(mAlphaProgram);
        // The three faded layers blend by source alpha, adding the destination weighted by its own
        // alpha.
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_DST_ALPHA);
        mUniverseLight.draw(mCurrentPositionX * mLightAspectRatio);
        mGalaxy.draw(mCurrentPositionX * mGalaxyAspectRatio);
        // Uses the galaxy's scale, so both galaxy layers pan at the same speed.
        mGalaxyUpper.draw(mCurrentPositionX * mGalaxyAspectRatio);

        GLES20.glUseProgram(mProgram);
        // Over-blending for the window with the additive alpha set in onSurfaceCreated; this blend
        // and mProgram stay current for the next frame's first layers.
        GLES20.glBlendFuncSeparate(GLES20.GL_SRC_ALPHA,
                GLES20.GL_ONE_MINUS_SRC_ALPHA, GLES20.GL_ONE, GLES20.GL_ONE);
        mWindow.draw(mCurrentPositionX * mWindowAspectRatio);
    }

    /**
     * The synchronized methods share the instance lock, so a visibility change never walks mLayers
     * while onSurfaceCreated rebuilds it.
     */
    @Override
    public synchronized void onSurfaceChanged(GL10 gl10, int w, int h) {
        mSurfaceChanged = true;
        // Keeps the ratio below finite when the height is zero.
        if (h == 0) {
            h = 1;
        }
        GLES20.glViewport(0, 0, w, h);

        float ratio = (float) w / h;

        mBackgroundAspectRatio = mBackground.getAspect();
        // Example: a background aspect of 1.0 and a galaxy aspect of 2.0 give mGalaxyAspectRatio
        // 2.0, so the galaxy moves twice as far as the background on each step.
        mSatelliteAspectRatio = mSatellite.getAspect() / mBackgroundAspectRatio;
        mLightAspectRatio = mUniverseLight.getAspect() / mBackgroundAspectRatio;
        mGalaxyAspectRatio = mGalaxy.getAspect() / mBackgroundAspectRatio;
        mWindowAspectRatio = mWindow.getAspect() / mBackgroundAspectRatio;

        mScreenRightPositionX = mSatellite.getAspect() * 0.5f * ratio;
        mHorizontalMaxOffset = 1.0f - mScreenRightPositionX;

        for (WallpaperRenderer layer : mLayers) {
            layer.setProjectionScale(ratio);
            // Hidden layers are left paused; onVisibilityChanged resumes them later.
            if (mVisible) {
                layer.onResume();
            }
        }

        // Starts panning only after the wrap limits above are known, and only while visible.
        if (mVisible) {
            registerSchedule();
        }
    }

    @Override
    public synchronized void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFuncSeparate(GLES20.GL_SRC_ALPHA,
                GLES20.GL_ONE_MINUS_SRC_ALPHA, GLES20.GL_ONE, GLES20.GL_ONE);
        GLES20.glEnable(GLES20.GL_CULL_FACE);
        GLES20.glCullFace(GLES20.GL_BACK);

        // Sized from the asset list; the indices 0 to 4 below need at least five entries.
        mTextureIds = new int [TextureFiles.textureFileNames.length];
        float [] aspects = new float [TextureFiles.textureFileNames.length];

        GlUtils.loadTextures(mContext, mTextureIds, aspects);
        mBackground = new PlaneRenderer(mTextureIds[0], aspects[0]);
        mSatellite = new OrbitRenderer(mTextureIds[1], aspects[1]);
        mUniverseLight = new TiltRenderer(mTextureIds[2], aspects[2]);
        mGalaxy = new ParallaxRenderer(mTextureIds[3], aspects[3]);
        // Reuses texture 3, so both galaxy layers draw from one GL texture.
        mGalaxyUpper = new ParallaxRenderer(mTextureIds[3], aspects[3]);
        mWindow = new ScreenQuadRenderer(mTextureIds[4], aspects[4]);
        // A new GL context brings new layers; the earlier ones are released and dropped.
        for (WallpaperRenderer layer : mLayers) {
            layer.unbindTexture();
        }
        mLayers.clear();
        mLayers.add(mBackground);
        mLayers.add(mSatellite);
        mLayers.add(mUniverseLight);
        mLayers.add(mGalaxy);
        mLayers.add(mGalaxyUpper);
        mLayers.add(mWindow);

        // initGL runs last so that the handle fields end up holding mProgram's locations.
        initAlphaGL();
        initGL();
        // The first frame draws its opaque layers with mProgram.
        GLES20.glUseProgram(mProgram);
    }

    public synchronized void onVisibilityChanged(boolean visible) {
        mVisible = visible;

        // Before the first onSurfaceChanged the wrap limits are still 0, so the layers and the
        // timer are not started yet.
        if (!mSurfaceChanged) {
            return;
        }

        if (visible) {
            for (WallpaperRenderer layer : mLayers) {
                layer.onResume();
            }
            registerSchedule();
        } else {
            for (WallpaperRenderer layer : mLayers) {
                layer.onPause();
            }
            unregisterSchedule();
        }
    }
}
