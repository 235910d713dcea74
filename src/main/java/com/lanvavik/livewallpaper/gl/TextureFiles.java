/*
 * Texture asset names; CoreRenderer maps each layer to its index in this list.
 */
package com.lanvavik.livewallpaper.gl;

public class TextureFiles {

    public static final String[] textureFileNames = {
            "background.jpg",
            "satellite.png",
            "light.png",
            "galaxy.png",
            "window.png"
    };
}
