/*
 * Draws a textured quad with Dummy's transform. The constructor reserves texture names, builds and
 * links a private shader, looks up its handles and fills the quad corners and texture coordinates.
 * addBitmap uploads a whole image to a slot and insertBitmap patches part of it; draw multiplies
 * the caller's matrix by Dummy's matrix, binds the slot chosen by textureItem and draws four
 * vertices as a strip. clear frees the textures and the program before Dummy's own clear.
 */
package com.lorvenia.alexandr.klad_se.core;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;

import com.lorvenia.alexandr.klad_se.game.GS;

/**
 * A Dummy that draws one of its textures over its outline. The centre is the pivot for scale and
 * angle; setPosition still places the top-left corner. With GS.COLOR off it draws in grey levels.
 * Like Dummy, it must be made and used on the GL thread.
 */
public class Sprite extends Dummy {

	/**
	 * One GL texture name per slot; textureItem picks the one that is drawn.
	 */
	private final int[] textures;
	private int textureItem = 0;
	/**
	 * The shader clamps this to 0..1; at 0.5 all four premultiplied channels halve, so the sprite
	 * fades evenly.
	 */
	private float intensity = 1.0f;
	private boolean xReflection = false, yReflection = false;

	/**
	 * Corners in order top-left, top-right, bottom-left, bottom-right, the order a triangle strip
	 * needs to cover the rectangle.
	 */
	private final Float2DBuffer vertexBuffer = new Float2DBuffer(4);
	private final Float2DBuffer texCoordBuffer = new Float2DBuffer(4);
	/**
	 * Reused on every draw, so drawing allocates nothing.
	 */
	private final float[] spriteMatrix = new float[16];
	private final Shader shader = new Shader();
	/**
	 * Fixed after linking; GL gives -1 for a name that is not active in the program.
	 */
	private final int handleMVPMatrix, handlePosition, handleTexCoord, handleTexture, handleIntensity, handleGrey;

	public Sprite(int texturesCount) {
		textures = new int[texturesCount];
		// Only names are reserved here; each texture gets its storage in addBitmap.
		GLES20.glGenTextures(texturesCount, textures, 0);

		shader.addVertexSource(
				"uniform mat4 u_MVPMatrix;\n" + "attribute vec2 a_Position;\n"
						+ "attribute vec2 a_TexCoord;\n" + "varying vec2 v_TexCoord;\n"
						+ "void main()\n" + "{\n"
						+ "v_TexCoord = a_TexCoord;\n"
						+ "gl_Position = u_MVPMatrix * vec4(a_Position, 0.0, 1.0);\n"
						+ "}");

		// Textures hold premultiplied colour, so intensity scales all four channels.
		shader.addFragmentSource(
				"precision mediump float;\n" + "uniform sampler2D u_Texture;\n"
						+ "uniform float u_Intensity;\n" + "uniform float u_Grey;\n"
						+ "varying vec2 v_TexCoord;\n" + "void main(void)\n" + "{\n"
						+ "vec4 color = texture2D(u_Texture, v_TexCoord);\n"
						+ "float grey = dot(color.rgb, vec3(0.299, 0.587, 0.114));\n"
						+ "color.rgb = mix(color.rgb, vec3(grey), u_Grey);\n"
						+ "gl_FragColor = color * clamp(u_Intensity, 0.0, 1.0);\n" + "}");

		shader.CompileVFAndLinkProgram();

		handleMVPMatrix = shader.getUniformLocation("u_MVPMatrix");
		handleTexture = shader.getUniformLocation("u_Texture");
		handleIntensity = shader.getUniformLocation("u_Intensity");
		handleGrey = shader.getUniformLocation("u_Grey");
		handlePosition = shader.getAttribLocation("a_Position");
		handleTexCoord = shader.getAttribLocation("a_TexCoord");

		// Builds the corners from Dummy's current size so the quad is valid before any setSize
		// call.
		setSize(getWidth(), getHeight());
		reflection(false, false);
	}

	public void addBitmap(Bitmap bitmap, int item) {
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[item]);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		// Level 0 at the bitmap's own size, with linear filtering and no mipmaps.
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
	}

	/**
	 * Writes the bitmap into texture item with its top-left corner at x, y; the bitmap may be
	 * recycled afterwards.
	 */
	public void insertBitmap(int x, int y, Bitmap bitmap, int item) {
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[item]);
		// The region must lie inside the texture that addBitmap allocated for this slot.
		GLUtils.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, x, y, bitmap);
	}

	public void setSize(float width, float height) {
		// The offsets are half the size; for 64 by 32 they are 32 and 16, giving corners from
		// (-32, -16) to (32, 16) around the pivot.
		setDummy(width, height, width / 2.0f, height / 2.0f);
		vertexBuffer.setPoint(-getOffsetX(), -getOffsetY(), 0);
		vertexBuffer.setPoint(width - getOffsetX(), -getOffsetY(), 1);
		vertexBuffer.setPoint(-getOffsetX(), height - getOffsetY(), 2);
		vertexBuffer.setPoint(width - getOffsetX(), height - getOffsetY(), 3);
	}

	public void reflection(boolean x, boolean y) {
		xReflection = x;
		yReflection = y;
		// Mirroring swaps the coordinates: with x true, corner 0 samples u = 1 and corner 1
		// samples u = 0.
		float left = x ? 1.0f : 0.0f, top = y ? 1.0f : 0.0f;
		texCoordBuffer.setPoint(left, top, 0);
		texCoordBuffer.setPoint(1.0f - left, top, 1);
		texCoordBuffer.setPoint(left, 1.0f - top, 2);
		texCoordBuffer.setPoint(1.0f - left, 1.0f - top, 3);
	}

	public boolean isXReflection() {
		return xReflection;
	}

	public void draw(float[] mvpMatrix) {
		// Hidden sprites skip all GL work.
		if (!getVisible()) return;

		// The caller's matrix goes on the left, so Dummy's transform is applied to the corners
		// first.
		Matrix.multiplyMM(spriteMatrix, 0, mvpMatrix, 0, getMatrix(), 0);

		shader.UseProgram(true);
		GLES20.glVertexAttribPointer(handlePosition, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer.getBuffer(0));
		GLES20.glEnableVertexAttribArray(handlePosition);
		GLES20.glVertexAttribPointer(handleTexCoord, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer.getBuffer(0));
		GLES20.glEnableVertexAttribArray(handleTexCoord);

		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[textureItem]);
		// Sampler unit 0 matches the GL_TEXTURE0 made active above.
		GLES20.glUniform1i(handleTexture, 0);
		GLES20.glUniformMatrix4fv(handleMVPMatrix, 1, false, spriteMatrix, 0);
		GLES20.glUniform1f(handleIntensity, intensity);
		// 1 replaces the colour with its weighted grey level; 0 leaves it unchanged.
		GLES20.glUniform1f(handleGrey, GS.COLOR ? 0.0f : 1.0f);
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexBuffer.getCount());

		// Arrays and program are released so the next drawer starts from a neutral state.
		GLES20.glDisableVertexAttribArray(handlePosition);
		GLES20.glDisableVertexAttribArray(handleTexCoord);
		shader.UseProgram(false);
	}

	/**
	 * After this the texture names and program are gone, so the sprite must not be drawn again.
	 */
	public void clear() {
		GLES20.glDeleteTextures(textures.length, textures, 0);
		shader.deleteProgram();
		super.clear();
	}

	public void setTextureItem(int item) {
		textureItem = item;
	}

	public int getTextureItem() {
		return textureItem;
	}

	public int getTexturesCount() {
		return textures.length;
	}

	public void setIntensity(float value) {
		intensity = value;
	}

	public float getIntensity() {
		return intensity;
	}
}
