package libs.recycler.animators.items;

import widget.recycler.animators.base.InterpolatedItemAnimator;

/** Stand-in for a RecyclerView item animator of an outside library: see InterpolatedItemAnimator. */
public class ListItemAnimator extends InterpolatedItemAnimator {
}
