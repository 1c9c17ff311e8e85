/*
 * Carries the name, icon, tag and fragment factory of one grid cell, or marks a filler cell.
 */
package com.elvavex.guilds.AppTools;

import android.support.v4.app.Fragment;

/**
 * One cell of the tools grid; empty cells only fill the grid.
 */
public class ToolInfo {
    public boolean empty;
    private String name, tag;
    private int iconRes;
    private ToolFragment fragment;

    /**
     * description and type are accepted but not kept.
     */
    public ToolInfo(String name, int iconRes, String description, int type, ToolFragment fragment, String tag) {
        this.name = name;
        this.iconRes = iconRes;
        this.fragment = fragment;
        this.tag = tag;
    }

    /**
     * Leaves name and fragment null, so getName returns null and createFragment throws
     * NullPointerException for an empty cell.
     */
    public ToolInfo(boolean empty) {
        this.empty = empty;
    }

    public String getName() {
        return name;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getTag() {
        return tag;
    }

    public Fragment createFragment() {
        return fragment.createFragment();
    }
}
