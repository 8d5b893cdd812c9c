package fake.prank.widget.whats.graphics;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

/**
 * An image span centred on its line.
 */
public class CenteredImageSpan extends ImageSpan {

    /**
     * The mark in a text that applySpanAtPlaceholder replaces with the image.
     */
    public static final String PLACEHOLDER = "{icon}";

    public CenteredImageSpan(Drawable drawable) {
        super(drawable);
    }

    /**
     * Gives back the text with its placeholder shown as the drawable, as high as the paint's
     * text; a text without the placeholder comes back as it was.
     */
    public static CharSequence applySpanAtPlaceholder(CharSequence text, Drawable drawable, Paint paint) {
        // Only the first placeholder is replaced.
        int start = text.toString().indexOf(PLACEHOLDER);
        if (start < 0) {
            return text;
        }
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        // The height runs from ascent to descent, and the width keeps the drawable's proportions.
        // For example, a height of 40 with a 24 by 48 drawable gives a width of 40 * 24 / 48 = 20,
        // truncated by integer division. A drawable with no intrinsic height is drawn square.
        int height = metrics.descent - metrics.ascent;
        int width = drawable.getIntrinsicHeight() > 0
                ? height * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight() : height;
        drawable.setBounds(0, 0, width, height);
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new CenteredImageSpan(drawable), start, start + PLACEHOLDER.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        // Save and restore keep the translation from reaching later drawing. The image is centred
        // between the line's top and bottom.
        canvas.save();
        canvas.translate(x, top + (bottom - top - drawable.getBounds().height()) / 2f);
        drawable.draw(canvas);
        canvas.restore();
    }
}
