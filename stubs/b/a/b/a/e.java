package b.a.b.a;

import android.view.animation.Interpolator;

import widget.recycler.animators.base.InterpolatedItemAnimator;

/** Stand-in for an obfuscated RecyclerView item animator: see InterpolatedItemAnimator. */
public class e extends InterpolatedItemAnimator {

    public e() {
    }

    public e(Interpolator interpolator) {
        super(interpolator);
    }
}
