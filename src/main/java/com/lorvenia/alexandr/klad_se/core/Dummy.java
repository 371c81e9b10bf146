/*
 * Draws a rectangle outline as OpenGL ES 2.0 lines and tests touch points against a box. The
 * constructor compiles a plain white shader, so it must run where a GL context is current.
 * Placement is kept as separate translate, rotate and scale matrices, each mirrored by a scalar
 * (position, angle, scale). getMatrix combines them as T·R·S, and drawDummy multiplies that by the
 * caller's MVP matrix. setDummy fills the eight outline points; until it is called they are all
 * zero.
 */
package com.lorvenia.alexandr.klad_se.core;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.view.MotionEvent;

public class Dummy {

	/**
	 * Public so callers can read the last combined matrix used by drawDummy; every draw overwrites
	 * it.
	 */
	public final float[] matrix = new float[16];
	private final float[] translateMatrix = new float[16];
	private final float[] rotateMatrix = new float[16];
	private final float[] scaleMatrix = new float[16];
	/**
	 * Scratch space for getMatrix. The array it returns is resultMatrix itself, so the next call
	 * changes what an earlier caller holds.
	 */
	private final float[] resultMatrix = new float[16];
	private final float[] tempMatrix = new float[16];
	
	private float positionX = 0.0f, positionY = 0.0f;
	
	private float rotationAngle = 0.0f;
	private float scaleX = 1.0f, scaleY = 1.0f;
	
	/**
	 * The outline defaults to 32x32. The offsets move the pivot that rotation and scaling act
	 * around.
	 */
	private float width = 32.0f, height = 32.0f, offsetX = 0.0f, offsetY = 0.0f;
	private float touchXMargin = 0.0f, touchYMargin = 0.0f;
	
	private boolean visible = true;
	private boolean touchable = false;
	
	private Float2DBuffer pointsBuffer = new Float2DBuffer(8);
	private Shader shader = new Shader();
	private int handleMVPMatrix, handlePosition;
	
	public Dummy() {
		shader.addVertexSource(
				"uniform mat4 u_MVPMatrix;\n" + "attribute vec2 a_Position;\n"
						+ "void main()\n" + "{\n"
						+ "gl_Position = u_MVPMatrix * vec4(a_Position, 0.0, 1.0);\n"
						+ "}");
		
		shader.addFragmentSource(
				"precision lowp float;\n" + "void main(void)\n" + "{\n"
						+ "gl_FragColor = vec4(1.0);\n" + "}");
		
		shader.CompileVFAndLinkProgram();
		
		handleMVPMatrix = shader.getUniformLocation("u_MVPMatrix");
		handlePosition = shader.getAttribLocation("a_Position");
		
		// Starts from identity matrices, so an unplaced dummy sits at the origin with no rotation
		// and unit scale.
		setIdentity();
	}
	
	public void drawDummy(float[] mvpMatrix) {		
		
		// The transform is rebuilt from its three parts on every draw.
		Matrix.multiplyMM(matrix, 0, mvpMatrix, 0, getMatrix(), 0);
		
		// GL_LINES takes the vertices in pairs, so the eight points make four edges.
		GLES20.glVertexAttribPointer(handlePosition, 2, GLES20.GL_FLOAT, false, 0, pointsBuffer.getBuffer(0));
		GLES20.glEnableVertexAttribArray(handlePosition);
		
		shader.UseProgram(true);
		GLES20.glUniformMatrix4fv(handleMVPMatrix, 1, false, matrix, 0);
		GLES20.glDrawArrays(GLES20.GL_LINES, 0, pointsBuffer.getCount());
		shader.UseProgram(false);
		
		GLES20.glDisableVertexAttribArray(handlePosition);
		
	}
	
	/**
	 * Deletes the GL program. The dummy cannot draw afterwards, because only the constructor
	 * compiles it.
	 */
	public void clear() {
		shader.deleteProgram();
		pointsBuffer.clear();
	}
	
	public void setDummy(float width, float height, float offsetX, float offsetY) {
		this.width = width;
		this.height = height;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		
		// Each vertex is shifted back by the offset, and setPosition adds the offset again, so the
		// outline still starts at the position while rotation pivots at position plus offset. The
		// pairs (0,1), (2,3), (4,5) and (6,7) form the four edges in turn around the rectangle;
		// for example, 32x16 with no offset gives corners (0.5,0.5), (31.5,0.5), (31.5,15.5) and
		// (0.5,15.5). translateMatrix is not rebuilt here, so a new offset takes effect only at
		// the next setPosition.
		pointsBuffer.setPoint(0.5f - getOffsetX(), 0.5f - getOffsetY(), 0);
	    pointsBuffer.setPoint(width - 0.5f - getOffsetX(), 0.5f - getOffsetY(), 1);
	    pointsBuffer.setPoint(width - 0.5f - getOffsetX(), 0.5f - getOffsetY(), 2);
	    pointsBuffer.setPoint(width - 0.5f - getOffsetX(), height - 0.5f - getOffsetY(), 3);
	    pointsBuffer.setPoint(width - 0.5f - getOffsetX(), height - 0.5f - getOffsetY(), 4);
	    pointsBuffer.setPoint(0.5f - getOffsetX(), height - 0.5f - getOffsetY(), 5);
	    pointsBuffer.setPoint(0.5f - getOffsetX(), height - 0.5f - getOffsetY(), 6);
	    pointsBuffer.setPoint(0.5f - getOffsetX(), 0.5f - getOffsetY(), 7);
	}
	
	/**
	 * XY holds the width, then the height.
	 */
	public void setDummy(float[] XY, float offsetX, float offsetY) {
		setDummy(XY[0], XY[1], offsetX, offsetY);
	}
	
	public void resetTranslation() {
		Matrix.setIdentityM(translateMatrix, 0);
		positionX = 0.0f;
		positionY = 0.0f;
	}
	
	public void resetRotation() {
		Matrix.setIdentityM(rotateMatrix, 0);
		rotationAngle = 0.0f;
	}
	
	public void resetScale() {
		Matrix.setIdentityM(scaleMatrix, 0);
		scaleX = 1.0f;
		scaleY = 1.0f;
	}
	
	public void setIdentity() {
		resetTranslation();
		resetRotation();
		resetScale();
	}
	
	/**
	 * Replaces any earlier translation. positionX and positionY keep the value without the offset,
	 * and getX, getY and the touch test read those.
	 */
	public void setPosition(float X, float Y) {		
		Matrix.setIdentityM(translateMatrix, 0);
		Matrix.translateM(translateMatrix, 0, offsetX + X, offsetY + Y, 0);
		positionX = X;
		positionY = Y;
	}
	
	/**
	 * Asks the layout for the anchor point of a cell, sized by this dummy's width and height; col
	 * and row count from 1 there.
	 */
	public void setPosition(Layout layout, int col, int row, int at) {
		float[] result = layout.getPoint(col, row, at, getWidth(), getHeight());
		setPosition(result[0], result[1]);
	}
	
	/**
	 * The angle is in degrees about the z axis and replaces the earlier rotation.
	 */
	public void setAngle(float angle) {
		Matrix.setIdentityM(rotateMatrix, 0);
		Matrix.rotateM(rotateMatrix, 0, angle, 0, 0, 1.0f);
		rotationAngle = angle;
	}
	
	public void setScale(float sX, float sY) {
		Matrix.setIdentityM(scaleMatrix, 0);
		Matrix.scaleM(scaleMatrix, 0, sX, sY, 0);
		scaleX = sX;
		scaleY = sY;
	}

	public void setScale(float s) {
		setScale(s, s);
	}

	/**
	 * Adds to the current translation, unlike setPosition, which replaces it.
	 */
	public void translate(float X, float Y) {
		Matrix.translateM(translateMatrix, 0, X, Y, 0);
		positionX += X;
		positionY += Y;
	}
	
	/**
	 * The running angle is a plain sum and is never wrapped, so 350 plus 20 gives 370.
	 */
	public void rotate(float angle) {
		Matrix.rotateM(rotateMatrix, 0, angle, 0, 0, 1.0f);
		rotationAngle += angle;
	}
	
	/**
	 * Multiplies the current scale, so scale(2,2) after setScale(3) gives 6.
	 */
	public void scale(float sX, float sY) {
		Matrix.scaleM(scaleMatrix, 0, sX, sY, 0);
		scaleX *= sX;
		scaleY *= sY;
	}
	
	/**
	 * Calls func only when the dummy is visible and touchable and the point lies in the box at the
	 * position, widened by the margin on every side. The test ignores rotation, scale and offset.
	 * Example: at (100,50) with size 32 and margin 4, x hits from 96 up to but not including 136.
	 */
	public void onTouch(MotionEvent event, Runnable func) {
		if (getVisible() && getTouchable()) {
			float X = event.getX();
			float Y = event.getY();

			if (X >= getX() - touchXMargin && X < getX() + getWidth() + touchXMargin &&
					Y >= getY() - touchYMargin && Y < getY() + getHeight() + touchYMargin) {
				func.run();
			}
		}
	}
	
	/**
	 * Applies the same test to the pointer at index, for multi-touch events.
	 */
	public void onMultiTouch(MotionEvent event, Runnable func, int index) {
		if (getVisible() && getTouchable()) {
			float X = event.getX(index);
			float Y = event.getY(index);

			if (X >= getX() - touchXMargin && X < getX() + getWidth() + touchXMargin &&
					Y >= getY() - touchYMargin && Y < getY() + getHeight() + touchYMargin) {
				func.run();
			}
		}
	}
	
	public void setTouchMargin(float xMargin, float yMargin) {
		touchXMargin = xMargin;
		touchYMargin = yMargin;
	}
	
	/**
	 * Copies the other dummy's position; this dummy's own offset is still added to the
	 * translation.
	 */
	public void comparePos(Dummy otherDummy) {		
		setPosition(otherDummy.getX(), otherDummy.getY());
	}
	
	public void setVisible(boolean val) {
		visible = val;
	}
	
	public void setTouchable(boolean val) {
		touchable = val;
	}
	
	/**
	 * With T·R·S, points are scaled first, then rotated, then moved.
	 */
	public float[] getMatrix() {		
		Matrix.multiplyMM(tempMatrix, 0, translateMatrix, 0, rotateMatrix, 0);
		Matrix.multiplyMM(resultMatrix, 0, tempMatrix, 0, scaleMatrix, 0);

		return resultMatrix;
	}
	
	public float getX() {
		return positionX;
	}
	
	public float getY() {
		return positionY;
	}
	
	public float getOffsetX() {
		return offsetX;
	}
	
	public float getOffsetY() {
		return offsetY;
	}
	
	public float getAngle() {
		return rotationAngle;
	}
	
	public float getScaleX() {
		return scaleX;
	}
	
	public float getScaleY() {
		return scaleY;
	}

	public float getWidth() {
		return width;
	}
	
	public float getHeight() {
		return height;
	}
	
	/**
	 * Float division, so a d of zero yields infinity or NaN instead of throwing.
	 */
	public float getWidth(float d) {
		return width / d;
	}
	
	public float getHeight(float d) {
		return height / d;
	}

	public float getTouchXMargin() {
		return touchXMargin;
	}
	
	public float getTouchYMargin() {
		return touchYMargin;
	}
	
	public boolean getVisible() {
		return visible;
	}
	
	public boolean getTouchable() {
		return touchable;
	}
}
