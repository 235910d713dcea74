package com.lanvavik.livewallpaper.render;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 侧身视角。
 */
public class TiltRenderer extends WallpaperRenderer {
    /**
     * 上次滑动位置。
     */
    private float lastScrollX;
    private float angle;
    private volatile float cosTilt;
    private volatile float sinTilt;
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
            // Advances 0.01 rad every 40 ms, giving a full sine period of about 628 ticks, roughly
            // 25 s.
            angle += 0.01f;
            angle %= (2 * Math.PI);
            // The tilt angle ranges from 80° (sin = -1) to 125° (sin = 1). For example, angle 0
            // gives 102.5°.
            float tiltAngle = 22.5f * ((float) Math.sin(angle) + 1) + 80;
            float rotationInRadians = (float) Math.toRadians(tiltAngle);
            cosTilt = (float) Math.cos(rotationInRadians);
            // Used as the up vector in the xy plane, so the image rolls about the viewing axis.
            sinTilt = (float) Math.sin(rotationInRadians);
        }
    };

    public TiltRenderer(int textureId, float aspect) {
        this.textureId = textureId;
        this.aspect = aspect;
        initBuffers();
    }

    /**
     * 开启动画分帧。
     */
    private void startAnimation() {
        stopAnimation();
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
        Matrix.translateM(projectionMatrix, 0, 7.3f, 0.5f, 0.0f);
        // The rebuilt matrix holds no scroll shift, so the next draw applies the whole of it.
        lastScrollX = 0;
    }

    public void draw(float scrollX) {
        // The scroll delta is scaled by 6 to match the camera distance of 6 and accumulates in
        // projectionMatrix. setProjectionScale rebuilds the matrix and resets lastScrollX with it.
        Matrix.translateM(projectionMatrix, 0, -(scrollX - lastScrollX) * 6, 0.0f, 0.0f);
        lastScrollX = scrollX;

        GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_SHORT, false, 0, texCoordBuffer);

        // Set the camera position (View matrix)
        Matrix.setLookAtM(viewMatrix, 0, -0.5f, 0.0f, 6.0f,
                -0.5f, 0.0f, 0.0f, cosTilt, sinTilt, 0.0f);

        // Calculate the projection and view transformation
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, viewMatrix, 0);

        // Apply the projection and view transformation
        GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, mvpMatrix, 0);

        // Use texture unit 0
        GLES20.glUniform1i(textureHandle, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertices.length / 3);
    }

    @Override
    public void onResume() {
        // 开启动画分帧。
        startAnimation();
    }

    @Override
    public void onPause() {
        // 停止动画分帧。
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
