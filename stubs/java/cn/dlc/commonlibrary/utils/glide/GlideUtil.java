// Stand-in for the common base library's image helper (cn.dlc.commonlibrary), which no registry
// serves; it hands the work to Glide.
package cn.dlc.commonlibrary.utils.glide;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class GlideUtil {

    public static void loadImg(Context context, String url, ImageView view) {
        Glide.with(context).load(url).into(view);
    }
}
