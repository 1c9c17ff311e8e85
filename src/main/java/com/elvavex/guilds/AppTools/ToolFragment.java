package com.elvavex.guilds.AppTools;

import android.support.v4.app.Fragment;

/**
 * A tool's screen. Each opening shows a fresh fragment built from this one's arguments.
 */
public interface ToolFragment {
    Fragment createFragment();
}
