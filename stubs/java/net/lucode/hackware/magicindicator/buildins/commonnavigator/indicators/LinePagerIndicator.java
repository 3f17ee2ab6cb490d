package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

// Stand-in for MagicIndicator's line indicator, which no registry here serves; the app builds one
// and returns none, so it only keeps its mode.

import android.content.Context;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_WRAP_CONTENT = 1;

    private int mMode;

    public LinePagerIndicator(Context context) {
        super(context);
    }

    public void setMode(int mode) {
        mMode = mode;
    }
}
