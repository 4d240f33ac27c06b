// Stand-in for androidx's DrawerLayout (androidx is not served by Maven Central): a drawer child, found
// by its layout_gravity, is open while it is visible.
package androidx.drawerlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Visibility alone marks a drawer open here, with no sliding; androidx's DrawerLayout slides
 * drawers in and out.
 */
public class DrawerLayout extends FrameLayout {
    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View findDrawerWithGravity(int gravity) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (((LayoutParams) child.getLayoutParams()).gravity == gravity) {
                return child;
            }
        }
        return null;
    }

    public boolean isDrawerOpen(View drawer) {
        return drawer.getVisibility() == VISIBLE;
    }

    public void closeDrawer(int gravity) {
        findDrawerWithGravity(gravity).setVisibility(GONE);
    }

    public void openDrawer(int gravity) {
        findDrawerWithGravity(gravity).setVisibility(VISIBLE);
    }
}
