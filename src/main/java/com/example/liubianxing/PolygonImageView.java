/*
 * Draws the view's bitmap cut to a regular hexagon with one vertex pointing up, with an optional
 * border stroke. onDraw builds a PolygonShapeSpec centred in the view and asks RegularPolygonShape
 * for a closed Path. It then fills that path with a BitmapShader scaled like centre-crop, so the
 * image covers the whole view and the hexagon trims it. Drawables that are not BitmapDrawable fall
 * back to normal ImageView drawing.
 */
package com.example.liubianxing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * 六边形头像：图片裁成正六边形显示，可加边框
 */
public class PolygonImageView extends ImageView {
	private static final int VERTICES = 6;// 六边形
	/**
	 * -90 degrees puts the first vertex straight above the centre, because screen y grows
	 * downward.
	 */
	private static final float ROTATION = -90;// 一个顶点朝上

	private PolygonShape shape = new RegularPolygonShape();
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Set only by addBorder. borderWidth also shrinks the hexagon so the stroke stays inside the
	 * view.
	 */
	private boolean hasBorder = false;
	private float borderWidth = 0;

	public PolygonImageView(Context context) {
		super(context);
		init();
	}

	private void init() {
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(Color.WHITE);
	}

	/**
	 * 给多边形加边框
	 */
	public void addBorder(float width, int color) {
		hasBorder = true;
		borderWidth = width;
		borderPaint.setStrokeWidth(width);
		borderPaint.setColor(color);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap bitmap = getBitmap();
		int width = getWidth();
		int height = getHeight();
		if (bitmap == null || width == 0 || height == 0) {
			super.onDraw(canvas);
			return;
		}
		// For a 200x150 view with a 10px border, diameter is 150 - 10 = 140 and the radius is 70.
		// The stroke extends 5px past the path, which reaches 75, exactly half of the 150px side.
		float diameter = Math.min(width, height) - (hasBorder ? borderWidth : 0);
		Path path = shape.getPolygonPath(new PolygonShapeSpec(width / 2f, height / 2f,
				diameter, VERTICES, ROTATION));

		// 按中心裁剪的方式把图片铺满整个控件
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		// Takes the larger ratio so both sides are covered: a 100x50 bitmap in a 200x200 view
		// scales by max(2, 4) = 4, to 400x200.
		float scale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		// Centres the scaled image. Continuing that example, the x offset is (200 - 400) / 2 =
		// -100 and the y offset is 0.
		matrix.postTranslate((width - bitmap.getWidth() * scale) / 2f,
				(height - bitmap.getHeight() * scale) / 2f);
		shader.setLocalMatrix(matrix);
		paint.setShader(shader);

		// The fill is drawn first so the border stroke lies on top of it.
		canvas.drawPath(path, paint);
		if (hasBorder) {
			canvas.drawPath(path, borderPaint);
		}
	}

	private Bitmap getBitmap() {
		Drawable drawable = getDrawable();
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		return null;
	}

	/**
	 * 正多边形
	 */
	private static class RegularPolygonShape implements PolygonShape {
		@Override
		public Path getPolygonPath(PolygonShapeSpec spec) {
			Path path = new Path();
			float radius = spec.getDiameter() / 2f;
			double rotation = Math.toRadians(spec.getRotation());
			// Vertex i sits at angle rotation + i·2π/n on the circle. With n = 6 and a rotation of
			// -90 degrees, the angles are -90, -30, 30, 90, 150 and 210 degrees.
			double section = 2.0 * Math.PI / spec.getNumVertex();
			path.moveTo((float) (spec.getCenterX() + radius * Math.cos(rotation)),
					(float) (spec.getCenterY() + radius * Math.sin(rotation)));
			for (int i = 1; i < spec.getNumVertex(); i++) {
				path.lineTo((float) (spec.getCenterX() + radius * Math.cos(rotation + section * i)),
						(float) (spec.getCenterY() + radius * Math.sin(rotation + section * i)));
			}
			// close joins the last vertex back to the first.
			path.close();
			return path;
		}
	}
}
