package ui.recycler.item.animators;

import android.view.animation.Interpolator;

import widget.recycler.animators.base.InterpolatedItemAnimator;

/** Stand-in for a RecyclerView item animator of an outside library: see InterpolatedItemAnimator. */
public class ItemAddAnimator extends InterpolatedItemAnimator {

    public ItemAddAnimator() {
    }

    public ItemAddAnimator(Interpolator interpolator) {
        super(interpolator);
    }
}
