/*
 * Puts an empty-state overlay above a content view and swaps its visibility against a placeholder
 * view. An inject method takes the content out of its parent and puts a FrameLayout in that slot,
 * keeping the same index and layout params. It then adds the content and this overlay to it at
 * full size, overlay last so it draws on top. showNoDataView and hideNoDataView toggle this view
 * and the seize-seat view in opposite directions.
 */
package library;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Empty/error hint laid over a content view. It is itself the overlay (GONE until
 * showNoDataView); the content is wrapped in place in a FrameLayout holding content + overlay.
 * While it shows, the "seize seat" view (the list it stands for) is INVISIBLE.
 */
public class StephenCommonNoDataView extends FrameLayout {

    private final TextView centerT;
    private View seizeSeatV;
    /**
     * mainContainerBgColorVal is read by wrap, so set it before injecting to colour the wrapper;
     * topMarginPx is the pixel margin showNoDataView restores when not centring.
     */
    private int mainNoDataBgColorVal, mainContainerBgColorVal, topMarginPx;

    public StephenCommonNoDataView(Context context) {
        super(context);
        centerT = new TextView(context);
        centerT.setGravity(Gravity.CENTER);
        addView(centerT, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
        setVisibility(GONE);
    }

    private int dp(int v) {
        // Truncates rather than rounds: 15dp at density 2.75 is 41.25, giving 41 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    public int getMainNoDataBgColorVal() { return mainNoDataBgColorVal; }

    public void setMainNoDataBgColorVal(int color) {
        mainNoDataBgColorVal = color;
        setBackgroundColor(color);
    }

    public int getMainContainerBgColorVal() { return mainContainerBgColorVal; }

    public void setMainContainerBgColorVal(int color) {
        mainContainerBgColorVal = color;
        // Before injecting there is no wrapper parent, so only the stored value changes and wrap
        // applies it later.
        if (getParent() instanceof View) ((View) getParent()).setBackgroundColor(color);
    }

    /** sizes = {line spacing dp, text size sp}; margins in dp. */
    public void setCenterTextViewStr(String text, Integer[] sizes, int leftMarginDp, int rightMarginDp, int topMarginDp, int textColor) {
        centerT.setText(text);
        // Fewer than two entries leave the spacing and size as they were.
        if (sizes != null && sizes.length > 1) {
            centerT.setLineSpacing(dp(sizes[0]), 1f);
            centerT.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizes[1]);
        }
        LayoutParams lp = (LayoutParams) centerT.getLayoutParams();
        lp.leftMargin = dp(leftMarginDp);
        lp.rightMargin = dp(rightMarginDp);
        // E.g. topMarginDp 80 at density 2 stores 160 px for later showNoDataView calls.
        lp.topMargin = topMarginPx = dp(topMarginDp);
        centerT.setTextColor(textColor);
    }

    public void setCenterTextSizeSpAndColorVal(int sizeSp, int color) {
        centerT.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        centerT.setTextColor(color);
    }

    /** The view hidden while the hint shows (null: none). */
    public void setOnShowHideEventDefaulter(View view) {
        if (view != null) seizeSeatV = view;
    }

    public void setOnNoDataViewClickListener(View.OnClickListener listener) {
        // Setting a listener makes this full-size overlay clickable, so while it shows it takes
        // the touches that would otherwise reach the content beneath.
        setOnClickListener(listener);
        centerT.setOnClickListener(listener);
    }

    /** Shows the hint (null keeps the text set before); resetTopMargin centres it vertically. */
    public void showNoDataView(String hintStr, boolean resetTopMargin) {
        if (hintStr != null) centerT.setText(hintStr);
        LayoutParams lp = (LayoutParams) centerT.getLayoutParams();
        // With resetTopMargin false the text is only horizontally centred, at topMarginPx from the
        // top, which is 0 if setCenterTextViewStr was never called.
        lp.gravity = resetTopMargin ? Gravity.CENTER : Gravity.CENTER_HORIZONTAL;
        lp.topMargin = resetTopMargin ? 0 : topMarginPx;
        centerT.setLayoutParams(lp);
        setVisibility(VISIBLE);
        if (seizeSeatV != null) seizeSeatV.setVisibility(INVISIBLE);
    }

    public void hideNoDataView() {
        setVisibility(GONE);
        if (seizeSeatV != null) seizeSeatV.setVisibility(VISIBLE);
    }

    /** Wraps the whole content view; the wrapper is returned (e.g. as a screen's content). */
    public View initAndInjectNoDataViewForAllView(View content) {
        return wrap(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Finds both views by id inside root: see the View overload. */
    public View initAndInjectNoDataViewForPartView(View root, int seizeSeatId, int contentId, ViewGroup.LayoutParams lp) {
        return initAndInjectNoDataViewForPartView(root, root.findViewById(seizeSeatId), root.findViewById(contentId), lp);
    }

    /**
     * The overlay covers content (wrapped where it stands, keeping its layout params; lp is used when it
     * has no parent); seizeSeat is hidden while the hint shows. Returns root, or the wrapper when content
     * is root itself or has no parent.
     */
    public View initAndInjectNoDataViewForPartView(View root, View seizeSeat, View content, ViewGroup.LayoutParams lp) {
        setOnShowHideEventDefaulter(seizeSeat);
        // Decided before wrap, because wrap gives content a new parent (the wrapper), after which
        // getParent would not be null.
        boolean own = root == null || root == content || content.getParent() == null;
        View wrapper = wrap(content, lp);
        return own ? wrapper : root;
    }

    private View wrap(View content, ViewGroup.LayoutParams lp) {
        FrameLayout wrapper = new FrameLayout(getContext());
        wrapper.setBackgroundColor(mainContainerBgColorVal);
        ViewGroup parent = (ViewGroup) content.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(content);
            // The content's own params replace lp here, so lp only matters when the content has no
            // parent.
            lp = content.getLayoutParams();
            parent.removeView(content);
            parent.addView(wrapper, index, lp);
        } else {
            wrapper.setLayoutParams(lp);
        }
        wrapper.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // A view can have only one parent, so each instance is injected into one wrapper only.
        wrapper.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return wrapper;
    }
}
