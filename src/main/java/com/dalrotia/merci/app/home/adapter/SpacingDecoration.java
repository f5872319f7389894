/*
 * Adds the same pixel spacing on all four sides of every item. Neighbouring items therefore sit
 * twice the value apart: a spacing of 8 leaves 16 px between them.
 */
package com.dalrotia.merci.app.home.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public SpacingDecoration(int mSpacing) {
        this.spacing = mSpacing;
    }

    @Override
    public void getItemOffsets(
            Rect outRect,
            View v,
            RecyclerView parent,
            RecyclerView.State state)
    {
        outRect.left = spacing;
        outRect.bottom = spacing;
        outRect.right = spacing;
        outRect.top = spacing;
    }
}
