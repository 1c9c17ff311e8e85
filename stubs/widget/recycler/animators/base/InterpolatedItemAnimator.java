package widget.recycler.animators.base;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.animation.Interpolator;

/**
 * Stand-in for the RecyclerView item animators the code imports under several names (an animator
 * library not served here): the support library's DefaultItemAnimator, whose fade-in of
 * added items follows the given interpolator. ui.recycler.item.animators.ItemAddAnimator and
 * libs.recycler.animators.items.ListItemAnimator are this class under the names their callers use.
 */
public class InterpolatedItemAnimator extends DefaultItemAnimator {
    private Interpolator interpolator;

    public InterpolatedItemAnimator() {
    }

    public InterpolatedItemAnimator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        boolean pending = super.animateAdd(holder);
        if (interpolator != null) {
            holder.itemView.animate().setInterpolator(interpolator);
        }
        return pending;
    }
}
