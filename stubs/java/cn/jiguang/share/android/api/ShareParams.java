package cn.jiguang.share.android.api;

// Stand-in for JShare's share parameters, which no registry here serves.

import android.graphics.Bitmap;

public class ShareParams {
    /**
     * Unlike JShare's class, this stub only stores these values and offers no getters to read them
     * back.
     */
    private int mShareType;
    private String mTitle;
    private String mText;
    private Bitmap mImageData;

    public void setShareType(int shareType) {
        mShareType = shareType;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setText(String text) {
        mText = text;
    }

    public void setImageData(Bitmap imageData) {
        mImageData = imageData;
    }
}
