package com.lanvavik.livewallpaper.gl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shader, texture and error helpers for the wallpaper renderers.
 */
public final class GlUtils {
    private final static String TAG = "GlUtils";

    /**
     * Compiles a shader of the given type and returns its handle.
     */
    public static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    /**
     * Makes one texture for each file in TextureFiles, in that order, from the app's assets, and
     * stores each image's height / width in aspects, as the quads are one unit wide.
     */
    public static void loadTextures(Context context, int[] textureIds, float[] aspects) {
        GLES20.glGenTextures(textureIds.length, textureIds, 0);
        for (int i = 0; i < textureIds.length; i++) {
            String name = TextureFiles.textureFileNames[i];
            Bitmap bitmap;
            try {
                InputStream in = context.getAssets().open(name);
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            } catch (IOException e) {
                Log.e(TAG, "Cannot read texture " + name, e);
                continue;
            }
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[i]);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            aspects[i] = (float) bitmap.getHeight() / bitmap.getWidth();
            bitmap.recycle();
        }
    }

    /**
     * Logs a pending GL error under the given label.
     */
    public static void checkGlError(String label) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            Log.e(TAG, label + ": glError " + error);
        }
    }
}
