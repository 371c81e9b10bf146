/*
 * Divides a rectangle into an equal grid of columns and rows, draws the interior grid lines in
 * grey with OpenGL ES 2.0, and computes where an object of a given size sits inside a cell. The
 * constructor compiles the shader, so a GL context must be current. setLayout must run before
 * drawLayout or getPoint, because it sets the size, the counts and the line buffer. The
 * rectangle's corner is stored in the translation slots of positionMatrix, which both the draw and
 * getX and getY read.
 */
package com.lorvenia.alexandr.klad_se.core;

import android.opengl.GLES20;
import android.opengl.Matrix;

public class Layout {
	
	public static final int LEFT_TOP = 1;
	public static final int RIGHT_TOP = 2;
	public static final int LEFT_BOTTOM = 3;
	public static final int RIGHT_BOTTOM = 4;
	public static final int CENTER = 5;
	public static final int CENTER_LEFT = 6;
	public static final int CENTER_RIGHT = 7;
	public static final int CENTER_TOP = 8;
	public static final int CENTER_BOTTOM = 9;
	
	
	/**
	 * Scales W by H to the largest size that fits inside mW by mH and keeps the aspect ratio; for
	 * example, 200x100 into 300x300 gives a ratio of 1.5 and a size of 300x150.
	 */
	public static float[] calcRatioFit(float W, float H, float mW, float mH) {
		float ratio = Math.min(mW / W, mH / H);
		return new float[]{ W * ratio, H * ratio };
	}
	
	/**
	 * Only elements 12 and 13 differ from identity, so this matrix is a pure translation.
	 */
	private final float[] positionMatrix = new float[16];
	private final float[] matrix = new float[16];
	private float width, height, offsetX = 0, offsetY = 0;
	private int columnCount, rowCount;
	
	
	private Float2DBuffer pointsBuffer;
	
	private Shader shader = new Shader();
	private int handleMVPMatrix, handlePosition;
	
	public Layout() {
		shader.addVertexSource(
				"uniform mat4 u_MVPMatrix;\n" + "attribute vec2 a_Position;\n"
						+ "void main()\n" + "{\n"
						+ "gl_Position = u_MVPMatrix * vec4(a_Position, 0.0, 1.0);\n"
						+ "}");
		
		shader.addFragmentSource(
				"precision lowp float;\n" + "void main(void)\n" + "{\n"
						+ "gl_FragColor = vec4(0.5);\n" + "}");
		
		shader.CompileVFAndLinkProgram();
		
		handleMVPMatrix = shader.getUniformLocation("u_MVPMatrix");
		handlePosition = shader.getAttribLocation("a_Position");		
	}
	
	public void clear() {
		shader.deleteProgram();
		if (pointsBuffer != null)
			pointsBuffer.clear();		
	}
	
	public void setLayout(float X, float Y, float W, float H, int colCount, int rowCount) {
		Matrix.setIdentityM(positionMatrix, 0);
		positionMatrix[12] = X;
	    positionMatrix[13] = Y;
		
		width = W;
		height = H;
		columnCount = colCount;
		this.rowCount = rowCount;
		
		// Any earlier offset is discarded when the grid is rebuilt.
		resetOffset();
		
		// Both counts must be at least 1. With 0, the step is infinite and the point count can go
		// negative.
		float widthStep = W / colCount;
		float heightStep = H / rowCount;
		float tempX = 0.0f, tempY = 0.0f;
		
		int precol = columnCount - 1;
		int prerow = rowCount - 1;
		// Only the interior lines are stored, not the border: colCount-1 vertical lines and
		// rowCount-1 horizontal lines, two points each. For example, 3 columns and 2 rows give 3
		// lines and 6 points.
		pointsBuffer = new Float2DBuffer((precol + prerow) * 2);
		
		// Each vertical line sits one column step further right and spans the full height, inset
		// by half a unit.
		for (int i = 0; i < precol; i++) {
			tempX += widthStep;
			pointsBuffer.setPoint(0.5f + tempX, 0.5f,  i * 2);
			pointsBuffer.setPoint(0.5f + tempX, 0.5f + H,  i * 2 + 1);
		}
		
		// The horizontal lines continue the point indices after the vertical ones, so both loops
		// fill one buffer.
		for (int i = precol; i < precol + prerow; i++) {
			tempY += heightStep;
			pointsBuffer.setPoint(0.5f, 0.5f + tempY,  i * 2);
			pointsBuffer.setPoint(0.5f + W, 0.5f + tempY,  i * 2 + 1);
		}
	}
	
	public void drawLayout(float[] mvpMatrix) {
		
		// Only translation is applied, because the line points are built relative to the corner.
		Matrix.multiplyMM(matrix, 0, mvpMatrix, 0, positionMatrix, 0);
		
		GLES20.glVertexAttribPointer(handlePosition, 2, GLES20.GL_FLOAT, false, 0, pointsBuffer.getBuffer(0));
		GLES20.glEnableVertexAttribArray(handlePosition);
		
		shader.UseProgram(true);
		GLES20.glUniformMatrix4fv(handleMVPMatrix, 1, false, matrix, 0);
		// GL_LINES joins the points in pairs, so a 1x1 grid has no points and draws nothing.
		GLES20.glDrawArrays(GLES20.GL_LINES, 0, pointsBuffer.getCount());
		shader.UseProgram(false);
		
		GLES20.glDisableVertexAttribArray(handlePosition);
	}
	
	
	/**
	 * col and row start at 1, and the cell origin is the corner plus (col-1) cell widths and
	 * (row-1) cell heights. at picks how the object aligns in the cell; an unknown value leaves it
	 * at the cell origin, as LEFT_TOP does. Example: a layout at (0,0), 300 wide with 3 columns,
	 * col 2, CENTER and an object 40 wide give X = 100 + 50 - 20 = 130. The offsets are added last
	 * to every result.
	 */
	public float[] getPoint(int col, int row, int at, float objW, float objH) {
		float X = getX() + getContainerWidth() * (col - 1);
		float Y = getY() + getContainerHeight() * (row - 1);
				
		switch(at) {
		case LEFT_TOP: { } break;
		case RIGHT_TOP: {
			X += getContainerWidth() - objW;
		} break;
		case LEFT_BOTTOM: {
			Y += getContainerHeight() - objH;
		} break;
		case RIGHT_BOTTOM: {
			X += getContainerWidth() - objW;
			Y += getContainerHeight() - objH;
		} break;
		case CENTER: {
			X += getContainerWidth() / 2.0f - objW / 2.0f;
			Y += getContainerHeight() / 2.0f - objH / 2.0f;
		} break;			
		case CENTER_LEFT: {
			Y += getContainerHeight() / 2.0f - objH / 2.0f;
		} break;
		case CENTER_RIGHT: {
			X += getContainerWidth() - objW;
			Y += getContainerHeight() / 2.0f - objH / 2.0f;				
		} break;
		case CENTER_TOP: {
			X += getContainerWidth() / 2.0f - objW / 2.0f;
		} break;			
		case CENTER_BOTTOM: {
			X += getContainerWidth() / 2.0f - objW / 2.0f;
			Y += getContainerHeight() - objH;
		} break;
		}
		
		X += offsetX;
		Y += offsetY;
		
		return new float[]{ X, Y };
	}
	 
	
	/**
	 * The offsets shift every point that getPoint returns, but not the drawn grid.
	 */
	public void setOffsetX(float offX) {
		offsetX = offX;
	}
	

	public void setOffsetY(float offY) {
		offsetY = offY;
	}
	

	public void resetOffset() {
		offsetX = 0.0f;
		offsetY = 0.0f;
	}
	
	public float getOffsetX() {
		return offsetX;
	}

	
	public float getOffsetY() {
		return offsetY;
	}
	
	
	public float getX() {
		return positionMatrix[12];
	}
	

	public float getY() {
		return positionMatrix[13];
	}
	
	
	public float getWidth() {
		return width;
	}
	
	
	public float getHeight() {
		return height;
	}
	
	
	public float getWidth(float div) {
		return width / div;
	}
	

	public float getHeight(float div) {
		return height / div;
	}
	

	/**
	 * Returns the smaller of width and height; when they are equal, width is returned.
	 */
	public float getMinimum() {
		return getWidth() <= getHeight() ? getWidth() : getHeight();
	}
	

	public float getMaximum() {
		return getWidth() >= getHeight() ? getWidth() : getHeight();
	}

	public float getAverage() {
		return (getWidth() + getHeight()) / 2.0f;
	}
	
	
	public int getColumnCount() {
		return columnCount;
	}
	
	
	public int getRowCount() {
		return rowCount;
	}
	
	
	/**
	 * The width of one cell, used by getPoint and by the Div and Mult variants.
	 */
	public float getContainerWidth() {
		return width / columnCount;
	}
	

	public float getContainerHeight() {
		return height / rowCount;
	}
	
	
	public float getContainerWidthDiv(float div) {
		return getContainerWidth() / div;
	}
	

	public float getContainerHeightDiv(float div) {
		return getContainerHeight() / div;
	}
	
	
	public float getContainerWidthMult(float mult) {
		return getContainerWidth() * mult;
	}
	

	public float getContainerHeightMult(float mult) {
		return getContainerHeight() * mult;
	}
	
	
	/**
	 * The sum of one cell's width and height, not its area.
	 */
	public float getContainerWidthHeight() {
		return (width / columnCount) + (height / rowCount);
	}
	

	public float getContainerWidthHeight(float div) {
		return ((width / columnCount) + (height / rowCount)) / div;
	}
	

	public float getContainerMinimum() {
		return getContainerWidth() <= getContainerHeight() ? getContainerWidth() : getContainerHeight();
	}

	
	public float getContainerMaximum() {
		return getContainerWidth() >= getContainerHeight() ? getContainerWidth() : getContainerHeight();
	}

	
	public float getContainerAverage() {
		return (getContainerWidth() + getContainerHeight()) / 2.0f;
	}

	
	/**
	 * Picks the smaller cell side, then divides it; for example, cells of 100x50 with div 2 give
	 * 25.
	 */
	public float getContainerMinimumDiv(float div) {
		return getContainerWidth() <= getContainerHeight() ?
				getContainerWidthDiv(div) : getContainerHeightDiv(div);
	}

	
	public float getContainerMaximumDiv(float div) {
		return getContainerWidth() >= getContainerHeight() ?
				getContainerWidthDiv(div) : getContainerHeightDiv(div);
	}

	
	/**
	 * The mean of both cell sides after each is divided.
	 */
	public float getContainerAverageDiv(float div) {
		return (getContainerWidthDiv(div) + getContainerHeightDiv(div)) / 2.0f;
	}

	
	public float getContainerMinimumMult(float mult) {
		return getContainerWidth() <= getContainerHeight() ?
				getContainerWidthMult(mult) : getContainerHeightMult(mult);
	}

	
	public float getContainerMaximumMult(float mult) {
		return getContainerWidth() >= getContainerHeight() ?
				getContainerWidthMult(mult) : getContainerHeightMult(mult);
	}

	
	/**
	 * The mean of both cell sides after each is multiplied.
	 */
	public float getContainerAverageMult(float mult) {
		return (getContainerWidthMult(mult) + getContainerHeightMult(mult)) / 2.0f;
	}
}
