// Stand-in for the tap-target hint library, which no registry here serves, under the names the
// app calls: an overlay over the whole activity that dims it, rings the target once the target
// is laid out and shows its title; a tap inside the ring calls the listener.
package com.a.a;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class c extends View {

    public static class a {

        /**
         * Called when the target is tapped; this base version dismisses the overlay.
         */
        public void a(c view) {
            view.dismiss();
        }
    }

    private final b target;
    private final a listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private c(Context context, b target, a listener) {
        super(context);
        this.target = target;
        this.listener = listener;
        paint.setTextSize(20 * getResources().getDisplayMetrics().density);
    }

    public static c a(Activity activity, b target, a listener) {
        c overlay = new c(activity, target, listener);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(overlay,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return overlay;
    }

    public void dismiss() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }

    private float radius() {
        return target.radius * getResources().getDisplayMetrics().density;
    }

    /**
     * The target's centre in this overlay's coordinates, or null while it is not laid out.
     */
    private float[] targetCenter() {
        if (target.view.getWidth() == 0) {
            return null;
        }
        int[] targetLocation = new int[2];
        int[] ownLocation = new int[2];
        target.view.getLocationInWindow(targetLocation);
        getLocationInWindow(ownLocation);
        return new float[]{targetLocation[0] - ownLocation[0] + target.view.getWidth() / 2f,
                targetLocation[1] - ownLocation[1] + target.view.getHeight() / 2f};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xCC000000);
        float[] center = targetCenter();
        if (center != null) {
            paint.setColor(0x66FFFFFF);
            canvas.drawCircle(center[0], center[1], radius(), paint);
            paint.setColor(Color.WHITE);
            canvas.drawText(target.title, paint.getTextSize(), center[1] + radius() + 2 * paint.getTextSize(), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float[] center = targetCenter();
        if (event.getAction() == MotionEvent.ACTION_UP && center != null
                && Math.hypot(event.getX() - center[0], event.getY() - center[1]) <= radius()) {
            listener.a(this);
        }
        return true;
    }
}
