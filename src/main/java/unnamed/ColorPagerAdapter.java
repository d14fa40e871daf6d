/*
 * A PagerAdapter whose pages are plain views: instantiateItem inflates a page, fills its preview
 * and list from one ShadeGroup and adds it to the container, and destroyItem removes it. Each
 * ShadeGroup also serves as the RecyclerView adapter of its own page.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.landerel.colors.customviews.ColorGroupView;

/**
 * One page per shade group: the group at a glance over the list of its shades. The groups
 * themselves tell listener of the shades tapped.
 */
public class ColorPagerAdapter extends PagerAdapter {
    private final Context context;
    private final ShadeGroup[] groups;

    public ColorPagerAdapter(Context context, ShadeGroup[] groups, ShadeListener listener) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public int getCount() {
        return groups.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so identity is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = LayoutInflater.from(context).inflate(R.layout.page_shade_group, container, false);
        ((ColorGroupView) page.findViewById(R.id.shadeGroupPreview)).setNamedColorEntities(groups[position].shades);
        RecyclerView list = page.findViewById(R.id.shadeList);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(groups[position]);
        // The adapter must add the page itself; the returned view is only its key.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key is the page view, so it can be removed directly.
        container.removeView((View) object);
    }
}
