/*
 * Lays out one TextView per Tab in an inner LinearLayout inside the horizontal scroll view,
 * rebuilding them all from the tabs list whenever the list, mode, spacing, colours or text style
 * change. The selected index is the shared state: selectTab restyles every view from it, and the
 * container's dispatchDraw paints the indicator under that view. A pager binding runs both ways: a
 * tab click calls selectTab, which moves the pager, and the pager's page listener calls selectTab
 * back, which stops once the two indices agree.
 */
package mvp.ljb.kt.library.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal tab bar. Mode 0 (scrollable) lays the tabs out at their own width with the item
 * space between them, mode 1 (fixed, the default) shares the width equally. Selected tabs use
 * the selected colour (and the TypefaceProvider's size/bold, else the tab text size), with an
 * optional indicator line. Bound to a ViewPager, a tab click shows its page and a page change
 * selects its tab.
 */
public class QMUITabSegment extends HorizontalScrollView {

    /**
     * Tab description that does not change; rebuild turns each one into a TextView with its icon
     * above the text.
     */
    public static class Tab {
        final Drawable normalIcon, selectedIcon;
        final CharSequence text;
        final boolean tintIcon;

        public Tab(CharSequence text) {
            this(null, null, text, false, false);
        }

        /** dynamicChangeIconColor tints the icons with the text colour; setIntrinsicSize sizes them to their own size. */
        public Tab(Drawable normalIcon, Drawable selectedIcon, CharSequence text, boolean dynamicChangeIconColor, boolean setIntrinsicSize) {
            this.normalIcon = normalIcon;
            this.selectedIcon = selectedIcon;
            this.text = text;
            tintIcon = dynamicChangeIconColor;
            // Icons are shown with setCompoundDrawables, which uses the drawables' current bounds,
            // so a drawable with empty bounds gets its intrinsic size here or it would not appear;
            // bounds that are already set are kept unless setIntrinsicSize.
            for (Drawable d : new Drawable[]{normalIcon, selectedIcon}) {
                if (d != null && (setIntrinsicSize || d.getBounds().isEmpty())) {
                    d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                }
            }
        }
    }

    /**
     * Told of a tab click before that tab is selected.
     */
    public interface OnTabClickListener {
        void onTabClick(int index);
    }

    /**
     * When set, its sizes in sp and its bold flags replace tabTextSize for every tab.
     */
    public interface TypefaceProvider {
        Typeface getTypeface();

        boolean isNormalTabBold();

        boolean isSelectedTabBold();

        int normalTabTextSizeSp();

        int selectedTabTextSizeSp();
    }

    /**
     * The views are built from this list: after each rebuild, child i of container comes from
     * tabs.get(i).
     */
    private final List<Tab> tabs = new ArrayList<>();
    private final Paint paint = new Paint();
    private final LinearLayout container;
    private int normalColor = Color.GRAY, selectedColor = Color.BLACK, indicatorColor = Color.BLACK;
    private int tabTextSize, itemSpace, mode = 1, selected = -1;
    private boolean hasIndicator, indicatorTop, indicatorAdjustContent = true;
    private TypefaceProvider typefaceProvider;
    private OnTabClickListener onTabClickListener;
    private ViewPager viewPager;
    /**
     * Kept so that a later setupWithViewPager can remove it from the old pager.
     */
    private ViewPager.OnPageChangeListener pageListener;

    public QMUITabSegment(Context context) {
        this(context, null);
    }

    public QMUITabSegment(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QMUITabSegment(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        // Fill viewport stretches the container to at least the scroll view's width, which lets
        // the equal weights of fixed mode fill it.
        setFillViewport(true);
        // 14 sp converted to px, since tabTextSize is applied in px.
        tabTextSize = px(TypedValue.COMPLEX_UNIT_SP, 14);
        container = new LinearLayout(context) {
            @Override
            protected void dispatchDraw(Canvas canvas) {
                super.dispatchDraw(canvas);
                if (!hasIndicator || selected < 0 || selected >= getChildCount()) return;
                TextView v = (TextView) getChildAt(selected);
                // Example: a 200 px tab whose text measures 80 px gets an 80 px bar starting 60 px
                // into the tab.
                int w = indicatorAdjustContent ? (int) v.getPaint().measureText(String.valueOf(v.getText())) : v.getWidth();
                int left = v.getLeft() + (v.getWidth() - w) / 2, h = px(TypedValue.COMPLEX_UNIT_DIP, 2);
                // The 2 dp bar sits on the container's top edge or bottom edge.
                int top = indicatorTop ? 0 : getHeight() - h;
                paint.setColor(indicatorColor);
                canvas.drawRect(left, top, left + w, top + h, paint);
            }
        };
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The cast truncates, so 14 sp at a scale of 2.625 gives 36 px, not 37.
     */
    private int px(int unit, int v) {
        return (int) TypedValue.applyDimension(unit, v, getResources().getDisplayMetrics());
    }

    public void setDefaultNormalColor(int color) {
        normalColor = color;
        // Colour changes rebuild all tab views; the indicator setters only invalidate the
        // container, since the bar is painted fresh in its dispatchDraw.
        rebuild();
    }

    public void setDefaultSelectedColor(int color) {
        selectedColor = color;
        rebuild();
    }

    /** Text size in px (used when there is no TypefaceProvider). */
    public void setTabTextSize(int px) {
        tabTextSize = px;
        rebuild();
    }

    public void setHasIndicator(boolean hasIndicator) {
        this.hasIndicator = hasIndicator;
        container.invalidate();
    }

    /** true: the indicator is drawn at the top, false: at the bottom. */
    public void setIndicatorPosition(boolean isTop) {
        indicatorTop = isTop;
        container.invalidate();
    }

    /** true: the indicator is as wide as the tab text, false: as the tab. */
    public void setIndicatorWidthAdjustContent(boolean adjustContent) {
        indicatorAdjustContent = adjustContent;
        container.invalidate();
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        container.invalidate();
    }

    public void setTypefaceProvider(TypefaceProvider provider) {
        typefaceProvider = provider;
        rebuild();
    }

    public int getMode() {
        return mode;
    }

    /** 0: scrollable, 1: fixed. */
    public void setMode(int mode) {
        this.mode = mode;
        rebuild();
    }

    /** Space in px between tabs in scrollable mode. */
    public void setItemSpaceInScrollMode(int px) {
        itemSpace = px;
        rebuild();
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        // The listener is read at click time, so it may be set before or after tabs are added.
        onTabClickListener = listener;
    }

    public QMUITabSegment addTab(Tab tab) {
        tabs.add(tab);
        // Adding does not select a tab; call selectTab or notifyDataChanged afterwards.
        rebuild();
        return this;
    }

    /** Removes all tabs. */
    public void reset() {
        tabs.clear();
        // With selected at -1 no tab is styled as selected and no indicator is drawn.
        selected = -1;
        rebuild();
    }

    /** Redraws the tabs and selects the bound pager's page (else the selected tab, else the first). */
    public void notifyDataChanged() {
        rebuild();
        // Example: a pager on page 3 with 2 tabs gives index 3, which is out of range, so tab 0 is
        // selected; with no tabs selectTab ignores the 0.
        int index = viewPager != null ? viewPager.getCurrentItem() : selected;
        selectTab(index >= 0 && index < tabs.size() ? index : 0);
    }

    /** Selects the tab and shows its page in the bound pager. */
    public void selectTab(int index) {
        if (index < 0 || index >= tabs.size()) return;
        selected = index;
        // Every view is restyled, because the previously selected one must return to the normal
        // look.
        for (int i = 0; i < container.getChildCount(); i++) style((TextView) container.getChildAt(i), i);
        container.invalidate();
        // The current-item check ends the round trip: setCurrentItem fires onPageSelected, which
        // calls selectTab again, now with pager and tab agreeing. The count check keeps a tab
        // without a page from moving the pager.
        if (viewPager != null && viewPager.getAdapter() != null && viewPager.getCurrentItem() != index
                && index < viewPager.getAdapter().getCount()) {
            viewPager.setCurrentItem(index, false);
        }
    }

    /** Binds a pager (replacing the previous one); useAdapterTitle makes the tabs from its page titles. */
    public void setupWithViewPager(ViewPager pager, boolean useAdapterTitle) {
        // The old pager stops driving this bar before the new one is bound; passing null only
        // unbinds.
        if (viewPager != null) viewPager.removeOnPageChangeListener(pageListener);
        viewPager = pager;
        if (pager == null) return;
        PagerAdapter adapter = pager.getAdapter();
        if (useAdapterTitle && adapter != null) {
            tabs.clear();
            // Tabs the caller added are replaced by one text tab per page.
            for (int i = 0; i < adapter.getCount(); i++) tabs.add(new Tab(adapter.getPageTitle(i)));
            rebuild();
        }
        pageListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        };
        pager.addOnPageChangeListener(pageListener);
        // Shows the pager's current page; ignored when there are fewer tabs than that index.
        selectTab(pager.getCurrentItem());
    }

    private void rebuild() {
        // Views are recreated rather than reused; each click listener captures its own index.
        container.removeAllViews();
        for (int i = 0; i < tabs.size(); i++) {
            TextView v = new TextView(getContext());
            v.setGravity(Gravity.CENTER);
            v.setSingleLine(true);
            int pad = px(TypedValue.COMPLEX_UNIT_DIP, 4);
            v.setPadding(pad, pad, pad, pad);
            v.setText(tabs.get(i).text);
            final int index = i;
            v.setOnClickListener(view -> {
                if (onTabClickListener != null) onTabClickListener.onTabClick(index);
                selectTab(index);
            });
            // Scrollable tabs wrap their content; fixed ones get width 0 and weight 1, so 3 tabs
            // in 360 px get 120 px each.
            LinearLayout.LayoutParams lp = mode == 0 ? new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT)
                    : new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
            // Spacing goes only between tabs, never before the first.
            if (mode == 0 && i > 0) lp.leftMargin = itemSpace;
            container.addView(v, lp);
            style(v, i);
        }
        // Clears a selection left beyond the end of a shorter list, so the index never points past
        // the tabs.
        if (selected >= tabs.size()) selected = -1;
    }

    private void style(TextView v, int i) {
        boolean sel = i == selected;
        Tab tab = tabs.get(i);
        int color = sel ? selectedColor : normalColor;
        v.setTextColor(color);
        TypefaceProvider tp = typefaceProvider;
        if (tp != null) {
            // Provider sizes are in sp; without a provider the px tabTextSize applies to both
            // states.
            v.setTextSize(TypedValue.COMPLEX_UNIT_SP, sel ? tp.selectedTabTextSizeSp() : tp.normalTabTextSizeSp());
            v.setTypeface(Typeface.create(tp.getTypeface(), (sel ? tp.isSelectedTabBold() : tp.isNormalTabBold()) ? Typeface.BOLD : Typeface.NORMAL));
        } else {
            v.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
        }
        // A selected tab without its own selected icon falls back to the normal icon.
        Drawable icon = sel && tab.selectedIcon != null ? tab.selectedIcon : tab.normalIcon;
        // The tint is the text's colour, so a tinted icon changes together with the selection.
        if (icon != null && tab.tintIcon) icon.setTint(color);
        v.setCompoundDrawables(null, icon, null, null);
    }
}
