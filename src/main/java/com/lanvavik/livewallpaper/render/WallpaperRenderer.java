/*
 * Base for the wallpaper renderers: it owns the vertex and texture-coordinate buffers, the
 * projection, view and combined matrices, and the shader handles that draw passes to GL. A
 * subclass constructor sets textureId and aspect and then calls initBuffers, which reads aspect to
 * size the quad. setProjectionScale fills projectionMatrix, which subclasses may translate
 * further. The handle setters must be called before drawing, and onResume, onPause and
 * unbindTexture are lifecycle hooks that subclasses extend to start and stop their animation.
 */
package com.lanvavik.livewallpaper.render;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * 壁纸渲染器基类。
 */
public abstract class WallpaperRenderer {
    /**
     * 纹理坐标。
     */
    protected static final short[] quadTexCoords = {
            0, 0, // 左上角
            0, 1, // 左下角
            1, 0, // 右上角
            1, 1  // 右下角
    };
    /**
     * 需要计算的模型顶点坐标。
     */
    protected float[] vertices;
    /**
     * 模型顶点坐标缓冲。
     */
    protected FloatBuffer vertexBuffer;
    /**
     * 纹理坐标缓冲。
     */
    protected ShortBuffer texCoordBuffer;
    /**
     * VP矩阵。
     */
    protected final float[] mvpMatrix = new float[16];
    /**
     * 视角矩阵。
     */
    protected final float[] viewMatrix = new float[16];
    /**
     * 可视空间矩阵。
     */
    protected final float[] projectionMatrix = new float[16];
    /**
     * 视角变换。
     */
    protected int mvpMatrixHandle;
    /**
     * 纹理采样。
     */
    protected int textureHandle;
    /**
     * 纹理坐标。
     */
    protected int texCoordHandle;
    /**
     * 纹理顶点坐标。
     */
    protected int positionHandle;
    /**
     * 纹理透明度。
     */
    protected int alphaHandle;
    /**
     * 纹理标记。
     */
    protected int textureId;
    /**
     * 屏幕比例。
     */
    protected float aspect;

    /**
     * 准备顶点坐标与纹理坐标缓冲。
     */
    protected void initBuffers() {
        // The quad spans x from -1 to 0 and y from +aspect/2 to -aspect/2. For example, aspect 2.0
        // gives y from 1 to -1. The vertex order (top-left, bottom-left, top-right, bottom-right)
        // matches quadTexCoords so that a triangle strip covers the quad.
        float halfHeight = aspect / 2.0f;
        // The array is kept as well as the buffer because draw derives the vertex count from it:
        // 12 floats / 3 = 4 vertices.
        vertices = new float[]{
                -1.0f, halfHeight, 0.0f,
                -1.0f, -halfHeight, 0.0f,
                0.0f, halfHeight, 0.0f,
                0.0f, -halfHeight, 0.0f,
        };

        // GL can read a direct buffer in native byte order. put advances the position, so it is
        // reset to 0 so that the attribute pointer starts at the first vertex.
        vertexBuffer = ByteBuffer.allocateDirect(vertices.length * Float.BYTES).order
                (ByteOrder.nativeOrder()).asFloatBuffer().put(vertices);
        ((Buffer) vertexBuffer).position(0);

        texCoordBuffer = ByteBuffer.allocateDirect(quadTexCoords.length * 4).order
                (ByteOrder.nativeOrder()).asShortBuffer().put(quadTexCoords);
        ((Buffer) texCoordBuffer).position(0);
    }

    public float getAspect() {
        return aspect;
    }

    /**
     * 设置透视投影矩阵。
     *
     * @param scale 水平范围相对于纵向半高的比例
     */
    public void setProjectionScale(float scale) {
        // The vertical extent is ±aspect/2 and the horizontal extent is ±scale·aspect/2. For
        // aspect 2.0 and scale 1.5, the frustum spans x from -1.5 to 1.5 and y from -1 to 1, with
        // near 1 and far 100.
        float halfAspect = aspect / 2.0f;
        scale *= halfAspect;

        Matrix.frustumM(projectionMatrix, 0, -scale, scale, -halfAspect, halfAspect, 1.0f, 100.0f);
    }

    public void setPositionHandle(int position) {
        positionHandle = position;
    }

    public void setTexCoordHandle(int texCoord) {
        texCoordHandle = texCoord;
    }

    public void setTextureHandle(int texture) {
        textureHandle = texture;
    }

    public void setMvpMatrixHandle(int mvpMatrixHandle) {
        this.mvpMatrixHandle = mvpMatrixHandle;
    }

    public void setAlphaHandle(int handle) {
        alphaHandle = handle;
    }

    /**
     * 渲染环境开启时，通知渲染器。
     */
    public void onResume() {

    }

    /**
     * 渲染环境暂停时，通知渲染器。
     */
    public void onPause() {

    }

    /**
     * 解绑当前纹理。
     */
    public void unbindTexture() {
        // Binding 0 leaves no texture on GL_TEXTURE_2D. Like the other GLES20 calls, this needs
        // the GL context to be current on the calling thread.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }
}
