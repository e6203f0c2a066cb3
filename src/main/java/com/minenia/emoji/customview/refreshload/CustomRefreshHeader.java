/*
 * ClassicsHeader used as the pull-to-refresh header, with no behaviour of its own.
 */
package com.minenia.emoji.customview.refreshload;

import android.content.Context;

import com.scwang.smart.refresh.header.ClassicsHeader;

/**
 * The pull-to-refresh header of every list.
 */
public class CustomRefreshHeader extends ClassicsHeader {

    public CustomRefreshHeader(Context context) {
        super(context);
    }
}
