/*
 * Title bar that inflates its own layout into itself. It keeps the title text view for
 * setmTopTitle and forwards taps on the back view to a single settable listener.
 */
package com.minenia.emoji.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minenia.emoji.R;

/**
 * A title bar with a back control on its left.
 */
public class TopNavigationBar extends RelativeLayout {

    private final TextView mTitle;
    /**
     * Only one listener is kept. Setting another replaces it, and null makes back taps do nothing.
     */
    private LeftBackClickListener mLeftBackClickListener;

    public TopNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_top_navigation_bar, this, true);
        mTitle = findViewById(R.id.top_title_tv);
        findViewById(R.id.top_back_tv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before any listener is set are ignored.
                if (mLeftBackClickListener != null) {
                    mLeftBackClickListener.onLeftBtnClick();
                }
            }
        });
    }

    public void setmTopTitle(String title) {
        mTitle.setText(title);
    }

    public void setOnLeftBackListener(LeftBackClickListener listener) {
        mLeftBackClickListener = listener;
    }

    public interface LeftBackClickListener {
        void onLeftBtnClick();
    }
}
