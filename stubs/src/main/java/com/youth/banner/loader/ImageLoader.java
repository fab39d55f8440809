// Stand-in for com.youth.banner's ImageLoader, written from this app's callers: Banner asks it for
// each page's view and has it show the image; the app's GlideImageLoader fills displayImage.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);

    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
