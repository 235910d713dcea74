/*
 * Draws the texture over the whole viewport as one fixed quad and ignores scrolling.
 * setProjectionScale builds the projection, view and combined matrix once, and draw only uploads
 * that stored mvpMatrix, so setProjectionScale must run before the first draw. initBuffers keeps
 * the base texture coordinates and replaces the vertices with a quad spanning -1 to 1 on both
 * axes.
 */
package com.lanvavik.livewallpaper.render;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 贴图覆盖全屏。
 */
public class ScreenQuadRenderer extends WallpaperRenderer {
    /**
     * 全屏顶点坐标。
     */
    private static final float[] quadVertices = {
            -1.0f, 1.0f, 0.0f,
            -1.0f, -1.0f, 0.0f,
            1.0f, 1.0f, 0.0f,
            1.0f, -1.0f, 0.0f,
    };

    public ScreenQuadRenderer(int textureId, float aspect) {
        this.textureId = textureId;
        this.aspect = aspect;
        initBuffers();
    }

    @Override
    public void setProjectionScale(float scale) {
        // The scale argument is not used here. A frustum of -1 to 1 at near distance 1, with the
        // camera at z=1 looking at the z=0 quad, maps the quad's corners exactly onto the viewport
        // edges.
        Matrix.frustumM(projectionMatrix, 0, -1f, 1, -1f, 1, 1, 100.0f);
        Matrix.setLookAtM(viewMatrix, 0, 0, 0, 1f, 0f, 0f, 0f, 0f, 1f, 0f);
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, viewMatrix, 0);
    }

    @Override
    protected void initBuffers() {
        // super builds texCoordBuffer. vertexBuffer is then replaced with the full-screen quad.
        super.initBuffers();
        vertexBuffer = ByteBuffer.allocateDirect(quadVertices.length * Float.BYTES).order
                (ByteOrder.nativeOrder()).asFloatBuffer().put(quadVertices);
        ((Buffer) vertexBuffer).position(0);
    }

    /**
     * scrollX is ignored. The image stays fixed across scrolling.
     */
    public void draw(float scrollX) {
        GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_SHORT, false, 0, texCoordBuffer);
        GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, mvpMatrix, 0);

        // Use texture unit 0
        GLES20.glUniform1i(textureHandle, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, quadVertices.length / 3);
    }
}
