/*
 * A single tab cell that holds exactly one child, either an image or a text view, and swaps it out
 * each time content is set. setColor recolours that child and the background, setParams fixes the
 * width and background, and getId/setId keep a tab index in a private field.
 */
package com.dorvevo.tabwithviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Item extends LinearLayout {
    private TextView textView;
    private ImageView imageView;
    private int id;
    private Context context;

    public Item(Context context) {
        super(context);
        this.context = context;
        initLayout();
    }

    /**
     * Only the one-argument constructor centres the child. Items built from XML attributes keep
     * the default gravity.
     */
    private void initLayout() {
        setGravity(Gravity.CENTER);
    }

    public Item(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public Item(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public void setIdIcon(int idIcon) {
        // Dropping the old child keeps one view per item. The imageView field still points at the
        // old image, so setColor checks the text view first once setTitle has run.
        removeAllViews();
        imageView = new ImageView(context);
        imageView.setImageResource(idIcon);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(imageView, params);
    }

    public void setTitle(String title, int size, int color) {
        removeAllViews();
        textView = new TextView(context);
        textView.setText(title);
        textView.setTextSize(size);
        textView.setTextColor(color);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(textView, params);
    }

    public void setPadding(int padding){
        setPadding(padding,padding,padding,padding);
    }

    /**
     * setIdIcon or setTitle must run before this. With neither call, both fields are null and the
     * else branch calls into a null imageView.
     */
    public void setColor(int color,int colorBg) {
        if (textView != null) {
            textView.setTextColor(color);
        } else {
            imageView.setColorFilter(color);
        }
        setBackgroundColor(colorBg);
        invalidate();
    }

    public void setParams(int w, int color){
        LayoutParams params = new LayoutParams(w, ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundColor(color);
        this.setLayoutParams(params);
    }

    /**
     * This returns the index stored by setId, not a value held by the base View.
     */
    @Override
    public int getId() {
        return id;
    }

    @Override
    public void setId(int id) {
        this.id = id;
    }
}
