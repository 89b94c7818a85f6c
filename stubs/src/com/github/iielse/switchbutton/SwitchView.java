// Stands in for SwitchView of iielse's switchbutton: a tap asks the listener to turn on/off, toggleSwitch sets the state.
package com.github.iielse.switchbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class SwitchView extends View {

    /** Java, so listeners may take the view as nullable or not. */
    public interface OnStateChangedListener {
        void toggleToOn(SwitchView view);

        void toggleToOff(SwitchView view);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int colorOn = 0xFF53D769, colorOff = 0xFFE3E3E3;
    private boolean opened;
    /** Without a listener of the app's, a tap switches the state itself. */
    private OnStateChangedListener listener = new OnStateChangedListener() {
        public void toggleToOn(SwitchView view) { toggleSwitch(true); }

        public void toggleToOff(SwitchView view) { toggleSwitch(false); }
    };

    public SwitchView(Context context) { this(context, null); }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    @Override
    public boolean performClick() {
        if (opened) listener.toggleToOff(this);
        else listener.toggleToOn(this);
        return super.performClick();
    }

    public void setOnStateChangedListener(OnStateChangedListener l) {
        if (l != null) listener = l;
    }

    /**
     * primaryDark and offDark are ignored in this stub, which paints only the two plain colours;
     * the real view also draws with the dark shades.
     */
    public void setColor(int primary, int primaryDark, int off, int offDark) {
        colorOn = primary;
        colorOff = off;
        invalidate();
    }

    /**
     * Sets the state at once in this stub, the same as setOpened; the real toggleSwitch animates
     * the change.
     */
    public void toggleSwitch(boolean isOpened) { setOpened(isOpened); }

    public boolean isOpened() { return opened; }

    public void setOpened(boolean isOpened) {
        opened = isOpened;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        float d = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (48 * d), widthSpec), resolveSize((int) (28 * d), heightSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight(), r = h / 2;
        paint.setColor(opened ? colorOn : colorOff);
        canvas.drawRoundRect(0, 0, w, h, r, r, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(opened ? w - r : r, r, r * 0.85f, paint);
    }
}
