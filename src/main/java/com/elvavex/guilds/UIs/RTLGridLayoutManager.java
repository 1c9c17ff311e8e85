package com.elvavex.guilds.UIs;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * A grid that lays its columns out from right to left.
 */
public class RTLGridLayoutManager extends GridLayoutManager {

    public RTLGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    protected boolean isLayoutRTL() {
        return true;
    }
}
