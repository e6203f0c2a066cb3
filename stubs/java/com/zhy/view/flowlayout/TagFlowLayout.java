// Stand-in for the tag flow layout library (com.zhy.view.flowlayout), which no registry serves:
// one child per adapter item; a tapped tag becomes the selected one and is reported.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class TagFlowLayout extends FlowLayout {

    private TagAdapter mTagAdapter;
    private OnTagClickListener mOnTagClickListener;

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mOnTagClickListener = listener;
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(TagAdapter adapter) {
        mTagAdapter = adapter;
        adapter.setLayout(this);
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final View tag = adapter.getView(this, i, adapter.getItem(i));
            final int position = i;
            tag.setOnClickListener(v -> {
                select(position);
                if (mOnTagClickListener != null) {
                    mOnTagClickListener.onTagClick(tag, position, this);
                }
            });
            addView(tag);
        }
        showSelected();
    }

    void showSelected() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(mTagAdapter.getSelected().contains(i));
        }
    }

    /**
     * A tap always makes this tag the only selected one, even if already selected; the library's
     * TagFlowLayout toggles it and honours its max_select attribute.
     */
    private void select(int position) {
        mTagAdapter.setSelectedList(position);
    }
}
