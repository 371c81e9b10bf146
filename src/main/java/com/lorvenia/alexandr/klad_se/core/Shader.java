/*
 * Compiles a vertex and a fragment source into one linked GL program and exposes its uniform and
 * attribute locations. Both sources must be set before CompileVFAndLinkProgram, and locations and
 * UseProgram need the linked program. Compile and link failures are only logged, not thrown, so
 * callers carry on with the program id they get. deleteProgram frees the program and both shader
 * objects.
 */
package com.lorvenia.alexandr.klad_se.core;

import android.opengl.GLES20;
import android.util.Log;

/**
 * One GL program made of a vertex and a fragment shader. Every call must run on the GL thread.
 */
public class Shader {

	private String vertexSource, fragmentSource;
	private int program, vertexShader, fragmentShader;

	public void addVertexSource(String source) {
		vertexSource = source;
	}

	public void addFragmentSource(String source) {
		fragmentSource = source;
	}

	public void CompileVFAndLinkProgram() {
		vertexShader = compile(GLES20.GL_VERTEX_SHADER, vertexSource);
		fragmentShader = compile(GLES20.GL_FRAGMENT_SHADER, fragmentSource);

		program = GLES20.glCreateProgram();
		GLES20.glAttachShader(program, vertexShader);
		GLES20.glAttachShader(program, fragmentShader);
		GLES20.glLinkProgram(program);

		int[] status = new int[1];
		GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
		// A link status of 0 means failure; the program's info log holds the reason.
		if (status[0] == 0) Log.e("TAG", "Program link: " + GLES20.glGetProgramInfoLog(program));
	}

	private int compile(int type, String source) {
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);

		int[] status = new int[1];
		GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
		// A compile status of 0 means failure; the shader id is still returned and attached.
		if (status[0] == 0) Log.e("TAG", "Shader compile: " + GLES20.glGetShaderInfoLog(shader));
		return shader;
	}

	public int getUniformLocation(String name) {
		return GLES20.glGetUniformLocation(program, name);
	}

	public int getAttribLocation(String name) {
		return GLES20.glGetAttribLocation(program, name);
	}

	/**
	 * false binds program 0, which leaves no program in use.
	 */
	public void UseProgram(boolean use) {
		GLES20.glUseProgram(use ? program : 0);
	}

	public void deleteProgram() {
		GLES20.glDeleteProgram(program);
		GLES20.glDeleteShader(vertexShader);
		GLES20.glDeleteShader(fragmentShader);
	}
}
