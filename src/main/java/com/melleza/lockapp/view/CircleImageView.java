/*
 * onDraw measures the padded content area and fills a circle with a shader-backed paint. It
 * rebuilds the BitmapShader through updateShader only when the drawable or that area has changed.
 * updateShader gets a bitmap from toBitmap, records what it was built for, and sets a matrix that
 * scales and offsets the bitmap to cover the area. super.onDraw is never called, so the
 * ImageView's scaleType plays no part.
 */
package com.melleza.lockapp.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that draws its image centre-cropped into the largest circle that fits its content
 * area.
 */
public class CircleImageView extends ImageView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix shaderMatrix = new Matrix();
    /**
     * The drawable and content size the current shader was built for; a mismatch in any of them
     * forces a rebuild on the next draw.
     */
    private Drawable shaderDrawable;
    private Bitmap bitmap;
    private int shaderWidth;
    private int shaderHeight;

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Nothing is drawn before layout or without an image; padding at least as large as the
        // view also gives a size of zero or less.
        if (drawable == null || width <= 0 || height <= 0) {
            return;
        }
        // The drawable is compared by identity: a new object rebuilds the shader, while a change
        // inside the same drawable does not.
        if (drawable != shaderDrawable || width != shaderWidth || height != shaderHeight) {
            if (!updateShader(drawable, width, height)) {
                return;
            }
        }
        // The radius comes from the shorter side, e.g. a 200 by 120 area draws a circle of radius
        // 60 at its centre.
        float radius = Math.min(width, height) / 2f;
        canvas.drawCircle(getPaddingLeft() + width / 2f, getPaddingTop() + height / 2f, radius, paint);
    }

    private boolean updateShader(Drawable drawable, int width, int height) {
        bitmap = toBitmap(drawable, width, height);
        if (bitmap == null) {
            return false;
        }
        shaderDrawable = drawable;
        shaderWidth = width;
        shaderHeight = height;
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Centre crop of the bitmap onto the content area.
        float scale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        float dx = (width - bitmap.getWidth() * scale) / 2f;
        float dy = (height - bitmap.getHeight() * scale) / 2f;
        shaderMatrix.reset();
        shaderMatrix.setScale(scale, scale);
        // Padding is added after scaling because the shader maps into view coordinates, where the
        // content area starts at the padding.
        shaderMatrix.postTranslate(dx + getPaddingLeft(), dy + getPaddingTop());
        shader.setLocalMatrix(shaderMatrix);
        paint.setShader(shader);
        return true;
    }

    private static Bitmap toBitmap(Drawable drawable, int width, int height) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size, such as plain colours, are rendered at the content
        // size instead.
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : width;
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : height;
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // The bounds are saved and restored because the same drawable is also held by the
        // ImageView.
        Rect bounds = drawable.copyBounds();
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        drawable.setBounds(bounds);
        return result;
    }
}
