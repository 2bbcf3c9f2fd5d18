/*
 * Draws one bitmap centered in the view and recolors it through an SRC_IN color filter, so the
 * bitmap's shape is filled with the tint color. The tint can blend from fromTint to toTint over
 * 200 ms measured from tintStartTime, and onDraw keeps invalidating until that time is up. setTint
 * sets all three colors to the same value with a start time of 0, so the next draw uses the new
 * tint at once.
 */
package asia.wemeet.videochat.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import asia.wemeet.videochat.R;

public class TintImageView extends View {

	private Paint paint = new Paint();
	private Bitmap bitmap;
	private int currentTint = 0xFFFFFFFF, fromTint = 0xFFFFFFFF, toTint = 0xFFFFFFFF;
	private long tintStartTime = 0;

	public TintImageView(Context context) {
		super(context);
	}

	public TintImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(attrs);
	}

	public TintImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(attrs);
	}

	private void readAttributes(AttributeSet attrs) {
		TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.TintImageView);
		// Attribute index 0 is the tint, defaulting to opaque white; index 1 is an optional
		// drawable, used only when it is a BitmapDrawable.
		setTint(ta.getColor(0, 0xFFFFFFFF));
		int resId = ta.getResourceId(1, 0);
		if (resId != 0) {
			Drawable d = getResources().getDrawable(resId);
			if (d instanceof BitmapDrawable) {
				setBitmap(((BitmapDrawable) d).getBitmap());
			}
		}
		// The TypedArray has to be recycled after its last read.
		ta.recycle();
	}

	public void setResource(int resId) {
		// Unlike the attribute path, this casts directly, so a drawable that is not a
		// BitmapDrawable throws ClassCastException.
		BitmapDrawable d = (BitmapDrawable) getResources().getDrawable(resId);
		setBitmap(d.getBitmap());
	}

	public void setBitmap(Bitmap b) {
		bitmap = b;
		invalidate();
	}

	public void setTint(int tint) {
		currentTint = tint;
		fromTint = tint;
		toTint = tint;
		tintStartTime = 0;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {

		long currentTime = SystemClock.uptimeMillis();
		long dt = currentTime - tintStartTime;
		// Past 200 ms the target color is used and no further redraw is requested.
		if (dt > 200) {
			currentTint = toTint;
		} else {
			// Linear blend over 200ms. At dt = 100, fraction = 0.5 and red 255 to 0 gives 127.
			float fraction = (float) dt / 200;

			int fromRed = Color.red(fromTint);
			int fromGreen = Color.green(fromTint);
			int fromBlue = Color.blue(fromTint);
			int fromAlpha = Color.alpha(fromTint);

			int toRed = Color.red(toTint);
			int toGreen = Color.green(toTint);
			int toBlue = Color.blue(toTint);
			int toAlpha = Color.alpha(toTint);

			float red = fromRed * (1 - fraction) + toRed * fraction;
			float green = fromGreen * (1 - fraction) + toGreen * fraction;
			float blue = fromBlue * (1 - fraction) + toBlue * fraction;
			float alpha = fromAlpha * (1 - fraction) + toAlpha * fraction;

			currentTint = Color.argb((int) alpha, (int) red, (int) green, (int) blue);

			// Requests the next frame, so the blend advances until dt exceeds 200.
			invalidate();
		}

		if (bitmap != null) {
			// SRC_IN keeps the tint color where the bitmap has pixels, scaled by their alpha, and
			// leaves transparent areas empty.
			PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(currentTint, PorterDuff.Mode.SRC_IN);
			paint.setColorFilter(colorFilter);
			// The bitmap is drawn at its own size: a 60 px bitmap in a 100 px view starts at x 20,
			// and a bitmap larger than the view gets a negative offset and is cropped evenly on
			// both sides.
			int x = (getWidth() - bitmap.getWidth()) / 2;
			int y = (getHeight() - bitmap.getHeight()) / 2;
			canvas.drawBitmap(bitmap, x, y, paint);
		}
	}

}
