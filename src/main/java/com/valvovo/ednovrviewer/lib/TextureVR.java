package com.valvovo.ednovrviewer.lib;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * Loads the six backgrounds into one cube map. Each goes on the face where that panel's layers are
 * drawn (Panel.SetFace's angles turn (0,0,-1)): front -Z, back +Z, left -X, right +X, top +Y,
 * bottom -Y.
 */
public class TextureVR {
    private final int textureId;

    public TextureVR(Bitmap front, Bitmap back, Bitmap left, Bitmap right, Bitmap top, Bitmap bottom) {
        textureId = TextureResource.newBoundTexture(GLES20.GL_TEXTURE_CUBE_MAP);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_CUBE_MAP_POSITIVE_X, 0, right, 0);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_CUBE_MAP_NEGATIVE_X, 0, left, 0);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_CUBE_MAP_POSITIVE_Y, 0, top, 0);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_CUBE_MAP_NEGATIVE_Y, 0, bottom, 0);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_CUBE_MAP_POSITIVE_Z, 0, back, 0);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_CUBE_MAP_NEGATIVE_Z, 0, front, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_CUBE_MAP, 0);
    }

    public int getTextureId() {
        return textureId;
    }
}
