/*
 * Makes a GridView measure tall enough to hold all of its rows instead of taking a height capped
 * by its parent.
 */
package com.jalvodor.eduteachercontrols.utils.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class NoScrollGridView extends GridView {

    public NoScrollGridView(Context ctx) {
        super(ctx);
    }

    public NoScrollGridView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
    }

    public NoScrollGridView(Context ctx, AttributeSet attrs, int defStyle) {
        super(ctx, attrs, defStyle);
    }


    @Override
    /** 
     * 设置不滚动
     */

            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)

    {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The size is shifted right by two because a measure spec keeps its mode in the top two
        // bits, so this is the largest size that fits; with AT_MOST the grid takes as much of that
        // height as its rows need.
        super.onMeasure(widthMeasureSpec,MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,

                MeasureSpec.AT_MOST));


    }

}
