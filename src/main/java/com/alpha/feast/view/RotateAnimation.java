package com.alpha.feast.view;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 3D flip-in: the view turns about the vertical axis through (centerX, centerY), from edge-on
 * (90 degrees) to facing the user. forward chooses the side it turns in from.
 */
public class RotateAnimation extends Animation {
	private final float mCenterX;
	private final float mCenterY;
	private final boolean mForward;
	private Camera mCamera;

	public RotateAnimation(float centerX, float centerY, boolean forward) {
		mCenterX = centerX;
		mCenterY = centerY;
		mForward = forward;
		setDuration(500);
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		mCamera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		float degrees = 90 * (1 - interpolatedTime) * (mForward ? 1 : -1);
		Matrix matrix = t.getMatrix();
		mCamera.save();
		mCamera.rotateY(degrees);
		mCamera.getMatrix(matrix);
		mCamera.restore();
		matrix.preTranslate(-mCenterX, -mCenterY);
		matrix.postTranslate(mCenterX, mCenterY);
	}
}
