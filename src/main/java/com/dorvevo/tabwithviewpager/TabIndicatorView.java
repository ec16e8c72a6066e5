/*
 * A horizontal strip of equal-width Item tabs tied to a ViewPager. Icons or titles, padding and
 * text size come from setters or XML attributes. setViewPager builds one Item per adapter page
 * from those values, so they must be set before it is called. A tab click moves the pager, and the
 * pager's page-selected callback resets the previous tab to the default colours and highlights the
 * new one, tracked through posOld and posNew.
 */
package com.dorvevo.tabwithviewpager;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class TabIndicatorView extends LinearLayout implements TabInterface, ViewPager.OnPageChangeListener, View.OnClickListener {
    private final int DEFAULT_PADDING = 20;
    private final int TEXT_SIZE = 30;
    private boolean tabIcon = false;
    private int paddingTab = DEFAULT_PADDING;
    private int textSize = TEXT_SIZE;
    /**
     * Only the attribute constructor reads the four colours. The other constructors leave them at
     * 0 unless set elsewhere.
     */
    private int colorChoose;
    private int colorDefault;
    private int colorBgDefault;
    private int colorBgChoose;
    private Context context;
    private ViewPager viewPager;
    private int[] idIcon;
    private String[] textTitle;
    private Item[] items;
    private int posOld;
    private int posNew;

    public TabIndicatorView(Context context) {
        super(context);
        this.context = context;
        initTab();
    }

    public TabIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initTab();
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.huan_lib_tab);
        tabIcon = typedArray.getBoolean(R.styleable.huan_lib_tab_huan_tab_icon, false);
        colorChoose = typedArray.getColor(R.styleable.huan_lib_tab_huan_color_choose, Color.parseColor("#000000"));
        colorDefault = typedArray.getColor(R.styleable.huan_lib_tab_huan_color_default, Color.parseColor("#B0BEC5"));
        colorBgChoose = typedArray.getColor(R.styleable.huan_lib_tab_huan_color_bg_choose, Color.parseColor("#90CAF9"));
        colorBgDefault = typedArray.getColor(R.styleable.huan_lib_tab_huan_color_bg_default, Color.parseColor("#ffffff"));
        // getDimension returns pixels, so the fallback of 20 is also used as pixels.
        paddingTab = (int) typedArray.getDimension(R.styleable.huan_lib_tab_huan_padding, DEFAULT_PADDING);
        // Item.setTitle takes scaled units, so the text size in pixels is turned back into them.
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        textSize = (int) (typedArray.getDimension(R.styleable.huan_lib_tab_huan_text_size, TEXT_SIZE * scaledDensity) / scaledDensity);
        typedArray.recycle();
    }

    public TabIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initTab();
    }

    private void initTab() {
        setOrientation(HORIZONTAL);
    }

    @Override
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        this.viewPager.setOnPageChangeListener(this);
        items = new Item[viewPager.getAdapter().getCount()];
        // The screen width is split evenly and any remainder is dropped, e.g. 1080 px over 7 pages
        // gives 154 px each. The adapter must report at least one page.
        int w = (context.getResources().getDisplayMetrics().widthPixels) / (viewPager.getAdapter().getCount());
        for (int i = 0; i < items.length; i++) {
            items[i] = new Item(context);
            items[i].setId(i);
            items[i].setParams(w, colorBgDefault);
            items[i].setPadding(paddingTab);
            if (tabIcon) {
                // idIcon, or textTitle in the other branch, needs at least as many entries as the
                // adapter has pages.
                items[i].setIdIcon(idIcon[i]);
            } else {
                items[i].setTitle(textTitle[i], textSize, colorDefault);
            }
            items[i].setOnClickListener(this);
            addView(items[i]);
        }
        // posNew is still 0 at this point, so the call sees no change. It sets posOld to 1, which
        // leaves tab 1 default and highlights tab 0. Both positions are then reset to 0.
        onPageSelected(0);
        posNew = 0;
        posOld = 0;
    }

    @Override
    public void onClick(View view) {
        Item item = (Item) view;
        // The id is the tab index given in setViewPager, so it matches the page position.
        viewPager.setCurrentItem(item.getId());
    }

    @Override
    public void setArrIcon(int[] idIcon) {
        this.idIcon = idIcon;
    }

    @Override
    public void setArrText(String[] textTitle) {
        this.textTitle = textTitle;
    }

    @Override
    public void setPadding(int padding) {
        // The value is only stored and is applied to items the next time setViewPager builds them.
        this.paddingTab = padding;
    }

    @Override
    public void setTextSize(int size) {
        this.textSize = size;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Example: moving from page 1 to page 3 gives posOld 1 and posNew 3, so tab 1 is reset and
        // tab 3 is highlighted.
        posOld = posNew;
        posNew = position;

        if (posOld == posNew) {
            // If the same page is reported twice, the next tab stands in as the one to reset, e.g.
            // page 2 resets tab 3.
            posOld = posNew + 1;
        }
        // The neighbour index may not exist when the selected tab is the last one
        if (posOld < items.length) {
            items[posOld].setColor(colorDefault,colorBgDefault);
        }
        items[posNew].setColor(colorChoose,colorBgChoose);
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
