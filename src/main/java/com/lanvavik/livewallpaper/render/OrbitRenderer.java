package com.lanvavik.livewallpaper.render;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 环绕视角：镜头沿圆周缓慢移动。
 */
public class OrbitRenderer extends WallpaperRenderer {
    /**
     * 环视半径
     */
    private float radius = 1.0f;
    /**
     * 环视偏移坐标
     */
    private volatile float offsetX;
    private volatile float offsetY;
    private ScheduledFuture<?> animationTask;

    /**
     * 动画触发器
     */
    private final ScheduledExecutorService animator
            = Executors.newScheduledThreadPool(1);

    /**
     * 动画循环
     */
    private final Runnable animationLoop = new Runnable() {
        @Override
        public void run() {
            // Advances 0.003 rad every 60 ms, so a full circle takes about 2094 ticks, roughly 126
            // s. The offsets trace a circle of radius radius.
            angle += 0.003f;
            // Keeps angle within [0, 2π) so float precision does not drift.
            angle %= (2 * Math.PI);
            offsetX = (float) (radius * Math.cos(angle));
            offsetY = (float) (radius * Math.sin(angle));
        }
    };

    /**
     * 环视当前角度
     */
    private float angle;

    public OrbitRenderer(int textureId, float aspect) {
        this.textureId = textureId;
        this.aspect = aspect;
        initBuffers();
    }

    /**
     * 开启动画分帧。
     */
    private void startAnimation() {
        stopAnimation();
        animationTask = animator.scheduleAtFixedRate(animationLoop, 0L, 60, TimeUnit.MILLISECONDS);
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
        Matrix.translateM(projectionMatrix, 0, 5.0f, 1.0f, 0.0f);
    }

    /**
     * The eye and target move together, so the view stays parallel to -z. Scrolling and orbiting
     * therefore pan without rotating. At distance 6, the visible width is six times the near-plane
     * width, hence the 6 * scrollX.
     */
    public void draw(float scrollX) {
        GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_SHORT, false, 0, texCoordBuffer);

        // Set the camera position (View matrix)
        Matrix.setLookAtM(viewMatrix, 0, 6 * scrollX + offsetX,
                offsetY, 6.0f, 6 * scrollX + offsetX, offsetY, 0.0f, 0.0f, 1.0f, 0.0f);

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
