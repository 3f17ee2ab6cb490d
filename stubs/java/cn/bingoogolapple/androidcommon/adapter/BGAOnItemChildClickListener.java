package cn.bingoogolapple.androidcommon.adapter;

// Stand-in for the BGA adapter library's child-click callback, which no registry here serves.

import android.view.View;
import android.view.ViewGroup;

public interface BGAOnItemChildClickListener {
    void onItemChildClick(ViewGroup parent, View childView, int position);
}
