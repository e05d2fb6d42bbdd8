package com.valvovo.ednovrviewer.lib;

import android.opengl.GLES20;
import android.util.Log;

import java.net.MalformedURLException;
import java.net.URL;

public class Util {
    private static final String TAG = "EdnoVR Util";

    /**
     * Compiles both shaders and links them. Returns the program, or 0 when a step fails.
     */
    public static int compileProgram(String vertexShaderCode, String fragmentShaderCode) {
        int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexShaderCode);
        int fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderCode);
        if (vertexShader == 0 || fragmentShader == 0) {
            return 0;
        }

        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);

        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] == 0) {
            Log.e(TAG, "Link failed: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    private static int compileShader(int type, String code) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, code);
        GLES20.glCompileShader(shader);

        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            Log.e(TAG, "Compile failed: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /**
     * The angle in radians between the x, y, z directions of two vectors; the w element is left out.
     */
    public static float angleBetweenVectors(float[] vec1, float[] vec2) {
        float dot = vec1[0] * vec2[0] + vec1[1] * vec2[1] + vec1[2] * vec2[2];
        double length = Math.sqrt(vec1[0] * vec1[0] + vec1[1] * vec1[1] + vec1[2] * vec1[2])
                * Math.sqrt(vec2[0] * vec2[0] + vec2[1] * vec2[1] + vec2[2] * vec2[2]);
        if (length == 0) {
            return (float) Math.PI;
        }
        return (float) Math.acos(Math.max(-1.0, Math.min(1.0, dot / length)));
    }

    /**
     * True when the text is a URL that names a file: a path whose last part is not empty.
     */
    public static boolean checkIfURLHasReferrence(String fileUrl) {
        if (fileUrl == null || fileUrl.trim().isEmpty()) {
            return false;
        }
        try {
            String path = new URL(fileUrl.trim()).getPath();
            return !path.isEmpty() && !path.endsWith("/");
        } catch (MalformedURLException e) {
            return false;
        }
    }
}
