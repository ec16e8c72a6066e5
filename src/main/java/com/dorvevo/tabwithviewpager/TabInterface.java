/*
 * The setup calls a tab strip offers: icon or title arrays, padding, text size, and linking a
 * ViewPager.
 */
package com.dorvevo.tabwithviewpager;

import android.support.v4.view.ViewPager;

public interface TabInterface {
    void setArrIcon(int[] arrIdIcon);

    void setArrText(String[] arrTextTitle);

    void setViewPager(ViewPager viewPager);

    void setPadding(int paddingTab);

    void setTextSize(int textSize);
}
