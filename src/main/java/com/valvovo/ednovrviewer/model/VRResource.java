/*
 * Holds the geometry for one textured square in direct buffers using native byte order. It has
 * four 2D corners, six byte indices forming two triangles, and one texture coordinate for each
 * corner.
 */
package com.valvovo.ednovrviewer.model;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class VRResource {
    private float vertexData[] = new float[] {
            -1f, 1f,
            -1f, -1f,
            1f, 1f,
            1f, -1f
    };

    /**
     * Triangles 0-1-2 and 1-3-2 split the square along the diagonal from (-1,-1) to (1,1).
     */
    private byte indexData[] = {
            0, 1, 2,
            1, 3, 2
    };

    /**
     * Texture v runs downward: corner 0 at (-1,1) maps to (0,0), and corner 3 at (1,-1) maps to
     * (1,1).
     */
    private float textureCoordinateData[] = new float[]{
            0f, 0f,
            0f, 1f,
            1f, 0f,
            1f, 1f
    };

    /**
     * Four bytes per float, so the 8 floats take 32 bytes.
     */
    private FloatBuffer vArray = ByteBuffer.allocateDirect(vertexData.length*4).order(ByteOrder.nativeOrder()).asFloatBuffer().put(vertexData);
    private ByteBuffer indexArray = ByteBuffer.allocateDirect(indexData.length).put(indexData);

    {
        // Instance initializers run in textual order, so this rewind comes after indexArray is
        // filled; put had left the position at the end.
        indexArray.position(0);
    }

    private FloatBuffer textureCoordinateArray = ByteBuffer.allocateDirect(textureCoordinateData.length*4).order(ByteOrder.nativeOrder()).asFloatBuffer().put(textureCoordinateData);

    {
        textureCoordinateArray.position(0);
    }

    /**
     * The same buffer is returned on every call, so a caller that moves its position changes it
     * for later callers.
     */
    public ByteBuffer getIndices(){
        return indexArray;
    }

    public FloatBuffer getVertices(){
        return vArray;
    }

    public FloatBuffer getTextureCoordinate(){
        return textureCoordinateArray;
    }
}
