/*
 * Callback contract for reporting a newly chosen color as an int.
 */
package com.minenia.emoji.customview.colorbar;

public interface OnColorChangedListener {
    void onChanged(int color);
}
