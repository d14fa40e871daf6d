/*
 * Wraps a star type as an Album entry that configures a StarTypeView preview.
 */
package unnamed;

import android.view.View;

import com.landerel.starswallpaper.views.StarTypeView;

/**
 * A star type entry (0, 1 or 2).
 */
public class StarTypeItem extends Album {
    public int type;

    public StarTypeItem(int type) {
        this.value = type;
        this.type = type;
    }

    @Override
    public void apply(View view) {
        // Views of any other kind are left unchanged.
        if (view instanceof StarTypeView) {
            StarTypeView starTypeView = (StarTypeView) view;
            starTypeView.setStarType(type);
            starTypeView.invalidate();
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Equality and hash both use only type, so two entries of the same type count as one.
        return obj instanceof StarTypeItem && ((StarTypeItem) obj).type == type;
    }

    @Override
    public int hashCode() {
        return type;
    }
}
