/*
 * Builds a title bar as a RelativeLayout whose left icon, centre text, right text and right icon
 * are created on first use and reused afterwards, each placed with params from the lp helper.
 * Click listeners are kept in fields, so a listener set before its view exists is attached when
 * the view is created, and the right listener serves both right views. inject stacks the bar at
 * its fixed heightPx over the content in a vertical LinearLayout, with the content taking all
 * remaining height.
 */
package library;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ljb.mvp.R;

/**
 * A screen's title bar (fixed height in dp): left icon, centre text, right text and/or icon.
 * injectCommTitleViewToAllViewReturnView puts it above the screen's content. Sizes given to the
 * get*Lp methods are dp when positive and LayoutParams constants (MATCH_PARENT, WRAP_CONTENT) otherwise.
 */
public class StephenCommonTopTitleView extends RelativeLayout {

    private final int heightPx;
    private int titleBgColor;
    private ImageView leftV, rightV;
    private TextView centerT, rightT;
    private View.OnClickListener leftListener, rightListener;

    public StephenCommonTopTitleView(Context context, int heightDp) {
        super(context);
        heightPx = dp(heightDp);
        // A fixed id, so getTopTitleId returns the same value on every instance.
        setId(R.id.stephenTopTitleV);
    }

    private int dp(int v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    private LayoutParams lp(int w, int h, int margin, int rule, boolean left, boolean right) {
        // Positive sizes become px and others pass through: 40 gives dp(40), WRAP_CONTENT (-2)
        // stays -2, and 0 stays 0 px.
        LayoutParams lp = new LayoutParams(w > 0 ? dp(w) : w, h > 0 ? dp(h) : h);
        lp.addRule(rule);
        lp.addRule(CENTER_VERTICAL);
        // The margin goes only on the sides asked for: the left item gets a left margin, the right
        // item a right one, and the centre item both.
        int m = margin > 0 ? dp(margin) : 0;
        lp.leftMargin = left ? m : 0;
        lp.rightMargin = right ? m : 0;
        return lp;
    }

    /** The bar's view id (for ImmersionBar.titleBar). */
    public int getTopTitleId() {
        return getId();
    }

    public int getTitleBgColor() {
        return titleBgColor;
    }

    public void setTitleBgColor(int color) {
        titleBgColor = color;
        setBackgroundColor(color);
    }

    public LayoutParams getTitleLeftLp(int widthDp, int heightDp, int marginDp) {
        return lp(widthDp, heightDp, marginDp, ALIGN_PARENT_LEFT, true, false);
    }

    public LayoutParams getTitleCenterLp(int widthDp, int heightDp, int marginDp) {
        return lp(widthDp, heightDp, marginDp, CENTER_IN_PARENT, true, true);
    }

    public LayoutParams getTitleRightLp(int widthDp, int heightDp, int marginDp) {
        return lp(widthDp, heightDp, marginDp, ALIGN_PARENT_RIGHT, false, true);
    }

    public void setTitleLeftIcon(int drawableRes, LayoutParams lp) {
        if (leftV == null) {
            leftV = new ImageView(getContext());
            leftV.setId(R.id.stephenTitleLeftV);
            // leftListener may still be null here; setTitleLeftClickListener attaches a later one.
            leftV.setOnClickListener(leftListener);
            addView(leftV);
        }
        leftV.setImageResource(drawableRes);
        leftV.setLayoutParams(lp);
    }

    public void setTitleLeftClickListener(View.OnClickListener listener) {
        leftListener = listener;
        if (leftV != null) leftV.setOnClickListener(listener);
    }

    public void setTitleCenterText(String text, int sizeSp, String colorHex, boolean isBold) {
        setTitleCenterText(text, sizeSp, colorHex, isBold, null);
    }

    /** A null lp centres the text, keeping 60dp clear on each side. */
    public void setTitleCenterText(String text, int sizeSp, String colorHex, boolean isBold, LayoutParams lp) {
        if (centerT == null) {
            centerT = new TextView(getContext());
            centerT.setId(R.id.stephenTitleCenterT);
            centerT.setSingleLine(true);
            centerT.setEllipsize(TextUtils.TruncateAt.END);
            addView(centerT);
        }
        style(centerT, text, sizeSp, colorHex, isBold);
        // Each call replaces the params from any previous call.
        centerT.setLayoutParams(lp != null ? lp : getTitleCenterLp(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 60));
    }

    private void style(TextView t, String text, int sizeSp, String colorHex, boolean isBold) {
        t.setText(text);
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        // parseColor throws IllegalArgumentException for text it cannot read, so colorHex must be
        // a colour string such as #333333.
        t.setTextColor(Color.parseColor(colorHex));
        // A null typeface keeps the current family and only sets its style.
        t.setTypeface(null, isBold ? Typeface.BOLD : Typeface.NORMAL);
    }

    public void setTitleRightText(String text, int sizeSp, String colorHex, boolean isBold, LayoutParams lp) {
        if (rightT == null) {
            rightT = new TextView(getContext());
            rightT.setId(R.id.stephenTitleRightT);
            rightT.setOnClickListener(rightListener);
            addView(rightT);
        }
        style(rightT, text, sizeSp, colorHex, isBold);
        // lp has no default here, unlike the centre text, so callers pass one, for example from
        // getTitleRightLp.
        rightT.setLayoutParams(lp);
    }

    public void setTitleRightIcon(int drawableRes, LayoutParams lp) {
        if (rightV == null) {
            rightV = new ImageView(getContext());
            rightV.setId(R.id.stephenTitleRightV);
            rightV.setOnClickListener(rightListener);
            addView(rightV);
        }
        rightV.setImageResource(drawableRes);
        rightV.setLayoutParams(lp);
    }

    public void setTitleRightClickListener(View.OnClickListener listener) {
        rightListener = listener;
        if (rightT != null) rightT.setOnClickListener(listener);
        if (rightV != null) rightV.setOnClickListener(listener);
    }

    /** The bar above the layout inflated from layoutRes, in a new vertical container. */
    public View injectCommTitleViewToAllViewReturnView(int layoutRes) {
        LinearLayout container = new LinearLayout(getContext());
        // The container is passed only so inflation can read the root's layout attributes; with
        // attachToRoot false, inject does the adding and sets new params.
        return inject(container, LayoutInflater.from(getContext()).inflate(layoutRes, container, false));
    }

    /** The bar above content, in a new vertical container. */
    public View injectCommTitleViewToAllViewReturnView(View content) {
        return inject(new LinearLayout(getContext()), content);
    }

    private View inject(LinearLayout container, View content) {
        container.setOrientation(LinearLayout.VERTICAL);
        // The bar takes the height fixed in the constructor; with height 0 and weight 1 the
        // content fills the rest. This view can join only one container.
        container.addView(this, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, heightPx));
        container.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        return container;
    }
}
