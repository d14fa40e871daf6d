/*
 * Carries one color and, when applied to a GlowColorView, sets that view's glow color and requests
 * a redraw; any other view is ignored. Two instances are equal exactly when their colors match.
 */
package unnamed;

import android.view.View;

import com.landerel.starswallpaper.views.GlowColorView;

public class GlowColorAction extends Album {


    public int color;


    public GlowColorAction(int color) {
        // The color is kept in the inherited value field as well as in color.
        this.value = color;
        this.color = color;
    }


    @Override
    public void apply(View view) {
        if(view instanceof GlowColorView) {
            GlowColorView glowColorView = (GlowColorView) view;
            glowColorView.setGlowColor(color);
            glowColorView.invalidate();
        }
    }






    @Override
    public boolean equals(Object obj) {
        if(this == obj) {
            return true;
        } else if(obj != null && this.getClass() == obj.getClass()) {
            GlowColorAction other = (GlowColorAction) obj;
            return color == other.color;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return color;
    }
}
