/*
 * Draws an external OES texture across the whole viewport with a small shader program. The
 * constructor compiles and links both shaders, so it must run on a thread with a current GL
 * context. draw then binds the texture to unit 0, uploads the caller's texture transform and draws
 * a four-vertex quad. Each vertex position and texture coordinate comes from fixed direct buffers
 * built once per instance.
 */
package pritero.business.avcall.openGL;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * 把外部纹理（摄像头画面）铺满视口画出
 */
public class DirectDrawer {
    /**
     * Each texture coordinate is multiplied by the matrix passed to draw, so the frame's
     * orientation and cropping follow what the producer reports.
     */
    private static final String VERTEX_SHADER =
            "attribute vec4 vPosition;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "uniform mat4 uTexMatrix;\n" +
            "varying vec2 textureCoordinate;\n" +
            "void main() {\n" +
            "  gl_Position = vPosition;\n" +
            "  textureCoordinate = (uTexMatrix * inputTextureCoordinate).xy;\n" +
            "}";
    /**
     * An external-image sampler is needed to read textures fed by a SurfaceTexture; a plain
     * sampler2D cannot sample them.
     */
    private static final String FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform samplerExternalOES s_texture;\n" +
            "void main() {\n" +
            "  gl_FragColor = texture2D(s_texture, textureCoordinate);\n" +
            "}";
    /**
     * Full-viewport quad in clip space, in triangle-fan order: top-left, bottom-left,
     * bottom-right, top-right.
     */
    private static final float[] VERTICES = {-1f, 1f, -1f, -1f, 1f, -1f, 1f, 1f};
    /**
     * Texture coordinates in the same vertex order, so (0,1) sits at the top-left before the
     * transform matrix is applied.
     */
    private static final float[] TEXTURE = {0f, 1f, 0f, 0f, 1f, 0f, 1f, 1f};
    private final FloatBuffer vertexBuffer = buffer(VERTICES);
    private final FloatBuffer textureBuffer = buffer(TEXTURE);
    private final int textureId;
    private final int program;

    public DirectDrawer(int textureId) {
        this.textureId = textureId;
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, shader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(program, shader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
        GLES20.glLinkProgram(program);
    }

    private static FloatBuffer buffer(float[] data) {
        // Direct buffer in native byte order with 4 bytes per float, as GL reads it outside the
        // Java heap; position is reset to 0 so glVertexAttribPointer starts at the first value.
        FloatBuffer buffer = ByteBuffer.allocateDirect(data.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(data).position(0);
        return buffer;
    }

    private static int shader(int type, String code) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, code);
        GLES20.glCompileShader(shader);
        return shader;
    }

    public void draw(float[] texMatrix) {
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTexMatrix"), 1, false, texMatrix, 0);
        int position = GLES20.glGetAttribLocation(program, "vPosition");
        GLES20.glEnableVertexAttribArray(position);
        // Two floats per vertex with a stride of 8 bytes (2 x 4), so the data is tightly packed.
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 8, vertexBuffer);
        int coordinate = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        GLES20.glEnableVertexAttribArray(coordinate);
        GLES20.glVertexAttribPointer(coordinate, 2, GLES20.GL_FLOAT, false, 8, textureBuffer);
        // Four vertices as a fan make two triangles that cover the viewport.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);
        // Attributes are disabled again so later drawing on the same context does not pick them
        // up.
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(coordinate);
    }
}
