package b.a.b.a;

import widget.recycler.animators.base.InterpolatedItemAnimator;

/** Stand-in for an obfuscated RecyclerView item animator: see InterpolatedItemAnimator. */
public class c_2 extends InterpolatedItemAnimator {
}
