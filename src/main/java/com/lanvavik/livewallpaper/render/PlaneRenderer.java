package com.lanvavik.livewallpaper.render;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 正面平铺。
 */
public class PlaneRenderer extends WallpaperRenderer {
    /**
     * Texture coordinates of the two planes.
     */
    private static final short[] planeTexCoords = {
            0, 0, // plane 1, top-left
            0, 1, // plane 1, bottom-left
            1, 0, // plane 1, top-right
            1, 1, // plane 1, bottom-right

            0, 1, // plane 2, top-left
            1, 1, // plane 2, bottom-left
            0, 0, // plane 2, top-right
            1, 0, // plane 2, bottom-right
    };

    /**
     * initBuffers reads aspect, so aspect must be assigned before it is called.
     */
    public PlaneRenderer(int textureId, float aspect) {
        this.textureId = textureId;
        this.aspect = aspect;
        initBuffers();
    }

    /**
     * Prepare vertex buffer and texture coordinate buffer of preset wallpaper triangles.
     */
    @Override
    protected void initBuffers() {
        // Two planes sit side by side: the left one spans x -1..0 and the right one 0..1, both
        // with height aspect. Vertices 3 and 4 coincide at (0, -halfHeight), so one strip joins
        // both planes through degenerate triangles.
        float halfHeight = aspect / 2.0f;
        float[] vertices = new float[]{
                // 左半平面
                -1.0f, halfHeight, 0.0f,
                -1.0f, -halfHeight, 0.0f,
                0.0f, halfHeight, 0.0f,
                0.0f, -halfHeight, 0.0f,
                // 右半平面
                0.0f, -halfHeight, 0.0f,
                1.0f, -halfHeight, 0.0f,
                0.0f, halfHeight, 0.0f,
                1.0f, halfHeight, 0.0f,
        };
        // Stored in the field because draw derives the vertex count (8) from vertices.length / 3.
        this.vertices = vertices;

        vertexBuffer = ByteBuffer.allocateDirect(vertices.length * Float.BYTES).order
                (ByteOrder.nativeOrder()).asFloatBuffer().put(vertices);
        ((Buffer) vertexBuffer).position(0);

        texCoordBuffer = ByteBuffer.allocateDirect(planeTexCoords.length * 4).order
                (ByteOrder.nativeOrder()).asShortBuffer().put(planeTexCoords);
        ((Buffer) texCoordBuffer).position(0);
    }

    public void draw(float scrollX) {
        GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        // The camera below sits at z=1, looking straight at the z=0 plane, offset by scrollX in
        // world units. Since the plane lies at the near distance 1, the visible half-width equals
        // the frustum half-width.
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_SHORT, false, 0, texCoordBuffer);

        // Set the camera position (View matrix)
        Matrix.setLookAtM(viewMatrix, 0, scrollX, 0.0f, 1.0f,
                scrollX, 0f, 0.0f, 0.0f, 1.0f, 0.0f);

        // Calculate the projection and view transformation
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, viewMatrix, 0);

        // Apply the projection and view transformation
        GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, mvpMatrix, 0);

        // Use texture unit 0
        GLES20.glUniform1i(textureHandle, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);

        // 8 vertices yield 6 strip triangles, two of them degenerate.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertices.length / 3);
    }
}
