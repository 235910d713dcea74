package com.lanvavik.livewallpaper.render;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 壁纸滑动加视角与透明度微动。
 */
public class ParallaxRenderer extends WallpaperRenderer {
    /**
     * 上次滑动位置。
     */
    private float lastScrollX;
    /**
     * 透明度变化进度。
     */
    private volatile float progress;
    private float phase;
    private volatile float cosAngle;
    private volatile float sinAngle;
    private ScheduledFuture<?> animationTask;

    /**
     * 动画触发器。
     */
    private final ScheduledExecutorService animator
            = Executors.newScheduledThreadPool(1);
    /**
     * 动画循环。
     */
    private final Runnable animationLoop = new Runnable() {
        @Override
        public void run() {
            // Runs on the animator thread. Phase advances 0.01 every 40 ms, looping over 0..2 in
            // 200 ticks, or 8 s. progress is a triangle wave 0→1→0.
            phase += 0.01f;
            phase %= 2.0f;
            progress = phase < 1.0f ? phase : (2.0f - phase);

            // From phase 0.5 on, the up-vector angle is 95 - 20x. At phase 0.5, x≈0 gives 95°;
            // near phase 2, x≈1 gives 75°. It then returns to 95° when phase wraps.
            float x = (0.667f * phase - 0.333f);
            float y = -20f * x + 95.0f;
            float rotationInRadians = (float) Math.toRadians((phase < 0.5f) ? 95.0f : y);
            cosAngle = (float) Math.cos(rotationInRadians);
            sinAngle = (float) Math.sin(rotationInRadians);
        }
    };

    public ParallaxRenderer(int textureId, float aspect) {
        this.textureId = textureId;
        this.aspect = aspect;
        initBuffers();
    }

    /**
     * 开启动画分帧。
     */
    private void startAnimation() {
        stopAnimation();
        // Any earlier task is cancelled first, so only one loop is scheduled. The first tick runs
        // immediately.
        animationTask = animator.scheduleAtFixedRate(animationLoop, 0L, 40, TimeUnit.MILLISECONDS);
    }

    /**
     * 停止动画分帧。
     */
    private void stopAnimation() {
        if (animationTask != null) {
            animationTask.cancel(true);
        }
    }

    @Override
    public void setProjectionScale(float scale) {
        super.setProjectionScale(scale);
        // Applied after the base frustum, so it is lost and reapplied each time the scale is set.
        Matrix.translateM(projectionMatrix, 0, 0.1f, 0.0f, 0.0f);
        // The rebuilt matrix holds no scroll shift, so the next draw applies the whole of it.
        lastScrollX = 0;
    }

    /**
     * 更新壁纸相位。
     *
     * @param phase 当前相位
     */
    public void setPhase(float phase) {
        // Overwrites the value the loop advances. progress and the angle follow only on the next
        // tick.
        this.phase = phase;
    }

    @Override
    public void onResume() {
        // 开启动画分帧
        startAnimation();
    }

    public void draw(float scrollX) {
        // Translates by the change since the previous draw only, so projectionMatrix accumulates
        // the total scroll. setProjectionScale rebuilds the matrix and resets lastScrollX with it.
        Matrix.translateM(projectionMatrix, 0, -(scrollX - lastScrollX), 0.0f, 0.0f);
        lastScrollX = scrollX;
        GLES20.glUniform1f(alphaHandle, progress);

        GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_SHORT, false, 0, texCoordBuffer);

        // Set the camera position (View matrix)
        Matrix.setLookAtM(viewMatrix, 0, -0.5f, 0.0f, 1.0f,
                -0.5f, 0.0f, 0.0f, cosAngle, sinAngle, 0.0f);

        // Calculate the projection and view transformation
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, viewMatrix, 0);

        // Apply the projection and view transformation
        GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, mvpMatrix, 0);

        // Use texture unit 0
        GLES20.glUniform1i(textureHandle, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertices.length / 3);
        // Restores full opacity so later draws using the same program are not faded.
        GLES20.glUniform1f(alphaHandle, 1.0f);
    }

    @Override
    public void onPause() {
        // 停止动画分帧
        stopAnimation();
    }

    @Override
    public void unbindTexture() {
        super.unbindTexture();
        stopAnimation();
        // A shut-down executor rejects new tasks, so onResume must not be called after this.
        animator.shutdown();
    }
}
