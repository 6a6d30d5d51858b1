package com.altavio.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.widget.ImageView;

import com.altavio.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.signature.StringSignature;

/**
 * The app's image loading with Glide.
 */
public class GlideHelper {

    /**
     * Loads the image at the URL into the view, showing the placeholder until it is there.
     */
    public static void display(ImageView view, String url, int placeholder) {
        Glide.with(view.getContext()).load(url).placeholder(placeholder).into(view);
    }

    /**
     * Loads the image with its corners rounded by radiusDp; the placeholder shows while it loads
     * and when it can't be loaded.
     */
    public static void displayWithRoundCornerShape(Context context, String url, int radiusDp, int placeholderResId, ImageView imageView) {
        Glide.with(context).load(url)
                .placeholder(placeholderResId)
                .error(placeholderResId)
                .bitmapTransform(new RoundCorners(context, radiusDp * context.getResources().getDisplayMetrics().density))
                .into(imageView);
    }

    private static class RoundCorners extends BitmapTransformation {
        private final float mRadius;

        RoundCorners(Context context, float radius) {
            super(context);
            mRadius = radius;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
            Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            new Canvas(result).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), mRadius, mRadius, paint);
            return result;
        }

        @Override
        public String getId() {
            return "RoundCorners" + mRadius;
        }
    }

    /**
     * A file's image with rounded corners, cached under the file's key.
     */
    public static void displayWithRoundCornerShape(Context context, String url, int radiusDp, String key, ImageView imageView) {
        Glide.with(context).load(url)
                .signature(new StringSignature(key))
                .placeholder(R.mipmap.bg_media_placeholder)
                .bitmapTransform(new RoundCorners(context, radiusDp * context.getResources().getDisplayMetrics().density))
                .into(imageView);
    }
}
