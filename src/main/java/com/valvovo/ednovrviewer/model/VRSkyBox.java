package com.valvovo.ednovrviewer.model;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Cube of half-size 1 around the origin, seen from inside: 8 vertices of 3 floats and 36 byte
 * indices, two triangles a face.
 */
public class VRSkyBox {
    private float vertexData[] = new float[] {
            -1f,  1f,  1f,     // 0 top left near
             1f,  1f,  1f,     // 1 top right near
            -1f, -1f,  1f,     // 2 bottom left near
             1f, -1f,  1f,     // 3 bottom right near
            -1f,  1f, -1f,     // 4 top left far
             1f,  1f, -1f,     // 5 top right far
            -1f, -1f, -1f,     // 6 bottom left far
             1f, -1f, -1f      // 7 bottom right far
    };

    private byte indexData[] = {
            // +z
            1, 3, 0,  0, 3, 2,
            // -z
            4, 6, 5,  5, 6, 7,
            // -x
            0, 2, 4,  4, 2, 6,
            // +x
            5, 7, 1,  1, 7, 3,
            // +y
            5, 1, 4,  4, 1, 0,
            // -y
            6, 2, 7,  7, 2, 3
    };

    private FloatBuffer vArray = ByteBuffer.allocateDirect(vertexData.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().put(vertexData);
    private ByteBuffer indexArray = ByteBuffer.allocateDirect(indexData.length).put(indexData);

    {
        vArray.position(0);
        indexArray.position(0);
    }

    public FloatBuffer getVertices() {
        return vArray;
    }

    public ByteBuffer getIndices() {
        return indexArray;
    }
}
