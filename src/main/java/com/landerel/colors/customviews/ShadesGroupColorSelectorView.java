/*
 * Lets the user pick a colour from named shades sorted into twelve groups, with one group per
 * ViewPager page and a horizontal RecyclerView of tinted tabs for jumping between pages. Each
 * ShadeGroup is built with this view as its ShadeListener. Its onShadeSelected stores the shade's
 * colour, tells the listener and clears the selection in every other group, so at most one group
 * shows a pick. setSelectedColor works the other way: it asks each group for the colour's index
 * and marks that position. The pager and the tab list share indexes into swatchGroups. Tapping a
 * tab moves the pager to that index, and a page change records currentPage and rebinds the tabs so
 * the highlight follows.
 */
package com.landerel.colors.customviews;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import unnamed.R;
import unnamed.ColorPagerAdapter;
import unnamed.ColorSelector;
import unnamed.ColorShade;
import unnamed.ColorStore;
import unnamed.ShadeGroup;
import unnamed.ShadeListener;

public class ShadesGroupColorSelectorView extends FrameLayout implements ColorSelector, ShadeListener {
    public ViewPager pager;
    public ColorSelector.ColorChangeListener callback;
    /**
     * This is the only colour state. It stays 0 until a shade is picked or setSelectedColor runs,
     * so getSelectedColor returns 0 before then.
     */
    public int selectedColor;
    /**
     * Kept for SwatchAdapter, which loads its drawables through this context.
     */
    public Context context;
    public RecyclerView shadesList;
    /**
     * Index of the page the pager last reported. It starts at 0, the page a ViewPager shows first,
     * so the first tab is highlighted before any page change.
     */
    public int currentPage;
    public ColorPagerAdapter pagerAdapter;
    /**
     * The same array goes to ColorPagerAdapter and is indexed by SwatchAdapter, so a tab's
     * position is also the page index it selects.
     */
    public ShadeGroup[] swatchGroups;
    /**
     * Each entry pairs a display name with a hex colour string. In this array #FBFCF7 occurs three
     * times (Pearl, Cotton, Powder), so looking a shade up by colour value cannot tell those three
     * apart.
     */
    public static final ColorShade[] whiteShades = {
            new ColorShade("White", "#FFFFFF"), new ColorShade("Pearl", "#FBFCF7"),
            new ColorShade("Alabaster", "#FEFAF1"), new ColorShade("Snow", "#F5FEFD"),
            new ColorShade("Ivory", "#FDF6E4"), new ColorShade("Cream", "#FFFADA"),
            new ColorShade("Egg Shell", "#FEF9E3"), new ColorShade("Cotton", "#FBFCF7"),
            new ColorShade("Chiffon", "#FAFAF2"), new ColorShade("Salt", "#F7EFEC"),
            new ColorShade("Lace", "#FAF3EB"), new ColorShade("Coconut", "#FFF1E6"),
            new ColorShade("Linen", "#F2EAD3"), new ColorShade("Bone", "#E7DFCC"),
            new ColorShade("Powder", "#FBFCF7"), new ColorShade("Frost", "#ECFCFC"),
            new ColorShade("Porcelain", "#FFFEFC"), new ColorShade("Parchment", "#FBF5DF"),
            new ColorShade("Rice", "#FAF5EF"), new ColorShade("Sea Shell", "#FFF5EE"),
            new ColorShade("Honey dew", "#F0FFF0")
    };

    /**
     * Butter and Pineapple share #FEE227, and Mustard and Medallion differ only in letter case
     * (#E3B104 and #E3b104), so a lookup by value may match either entry of a pair.
     */
    public static final ColorShade[] yellowShades = {
            new ColorShade("Bright Yellow", "#FFFF00"), new ColorShade("Yellow", "#FDE64B"),
            new ColorShade("Canary", "#F9C802"), new ColorShade("Gold", "#F9A602"),
            new ColorShade("Daffodil", "#FDEE87"), new ColorShade("Flaxen", "#D6B75A"),
            new ColorShade("Butter", "#FEE227"), new ColorShade("Lemon", "#EFFD5F"),
            new ColorShade("Mustard", "#E3B104"), new ColorShade("Corn", "#E4CD05"),
            new ColorShade("Medallion", "#E3b104"), new ColorShade("Dandelion", "#FDCE2A"),
            new ColorShade("Fire", "#FDA50F"), new ColorShade("Bumble Bee", "#FCE205"),
            new ColorShade("Banana", "#FCF4A3"), new ColorShade("Butterscotch", "#FABD02"),
            new ColorShade("Dijon", "#C29200"), new ColorShade("Honey", "#FFC30B"),
            new ColorShade("Blonde", "#FEEB75"), new ColorShade("Pineapple", "#FEE227"),
            new ColorShade("Tuscan Sun", "#FCD12A"), new ColorShade("Khaki", "#F0E68C"),
            new ColorShade("Dark Khaki", "#BDB76B")
    };

    /**
     * Names are not unique across groups: Fire and Honey here have different colours from the
     * entries with the same names in yellowShades.
     */
    public static final ColorShade[] orangeShades = {
            new ColorShade("Orange", "#ED7014"), new ColorShade("Tangerine", "#F88228"),
            new ColorShade("Merigold", "#FDAE1D"), new ColorShade("Cider", "#B56727"),
            new ColorShade("Rust", "#8C4004"), new ColorShade("Ginger", "#BC5602"),
            new ColorShade("Tiger", "#FC6B02"), new ColorShade("Fire", "#DD561C"),
            new ColorShade("Bronze", "#B2560D"), new ColorShade("Cantaloupe", "#FCA172"),
            new ColorShade("Apricot", "#ED820E"), new ColorShade("Clay", "#7F400B"),
            new ColorShade("Honey", "#EC9706"), new ColorShade("Carrot", "#ED7117"),
            new ColorShade("Squash", "#C95C0A"), new ColorShade("Spice", "#7A3903"),
            new ColorShade("Marmalade", "#D16002"), new ColorShade("Amber", "#893101"),
            new ColorShade("Sandstone", "#D67129"), new ColorShade("Yam", "#CC5801")
    };

    public static final ColorShade[] redShades = {
            new ColorShade("Red", "#FF0000"), new ColorShade("Orange red", "#FF4500"),
            new ColorShade("Cherry", "#990F02"), new ColorShade("Tomato", "#FF6347"),
            new ColorShade("Rose", "#E2252B"), new ColorShade("Garnet", "#600B04"),
            new ColorShade("Crimson", "#B80F0A"), new ColorShade("Ruby", "#900603"),
            new ColorShade("Scarlet", "#910D09"), new ColorShade("Wine", "#4C0805"),
            new ColorShade("Firebrick", "#B22222"), new ColorShade("Apple", "#A91B0D"),
            new ColorShade("Mahagony", "#420D09"), new ColorShade("Blood", "#AF111C"),
            new ColorShade("Berry", "#791812"), new ColorShade("Currant", "#670C07"),
            new ColorShade("Blush", "#BC5449"), new ColorShade("Maroon", "#800000")
    };

    /**
     * Magenta here (#E11584) and Magenta in purpleShades (#A10559) are different colours with the
     * same name.
     */
    public static final ColorShade[] pinkShades = {
            new ColorShade("Pink", "#F69ACD"), new ColorShade("Rose", "#FC94AD"),
            new ColorShade("Fuscia", "#FC46AA"), new ColorShade("Punch", "#F15278"),
            new ColorShade("Blush", "#FEC5E5"), new ColorShade("Flamingo", "#FDA4B8"),
            new ColorShade("Rouge", "#F26B8B"), new ColorShade("Salmon", "#FDAB9E"),
            new ColorShade("Coral", "#FE7D68"), new ColorShade("Peach", "#FB9483"),
            new ColorShade("Strawberry", "#FC4C4E"), new ColorShade("Lemonade",  "#FBBBCB"),
            new ColorShade("Taffy",  "#FA86C5"), new ColorShade("Bubblegum", "#FD5CA8"),
            new ColorShade("Ballet Slipper", "#F69ABF"), new ColorShade("Crepe", "#F2B8C6"),
            new ColorShade("Magenta", "#E11584"), new ColorShade("Bright Pink", "#FF00FF"),
            new ColorShade("Hot Pink", "#FF1695")
    };

    /**
     * Violet's value #710193 is the same value the constructor passes for the purple group.
     */
    public static final ColorShade[] purpleShades = {

            new ColorShade("Purple", "#A32CC4"), new ColorShade("Mauve", "#7A4A88"),
            new ColorShade("Violet", "#710193"), new ColorShade("Boysen Berry", "#620436"),
            new ColorShade("Lavender", "#E39FF6"), new ColorShade("Plum", "#601A36"),
            new ColorShade("Magenta", "#A10559"), new ColorShade("Lilac", "#B660CD"),
            new ColorShade("Grape", "#663047"), new ColorShade("Periwinkle", "#BD93D3"),
            new ColorShade("Eggplant", "#311432"), new ColorShade("Iris", "#9866C5"),
            new ColorShade("Heather", "#9B7CB8"), new ColorShade("Amethyst", "#A45EE5"),
            new ColorShade("Rasin", "#290916"), new ColorShade("Orchid", "#AF69EE"),
            new ColorShade("Mullberry", "#4C0120"), new ColorShade("Wine", "#2C051A")
    };

    /**
     * Its first entry, Blue, is passed by the constructor for this group as blueShades[0].color.
     */
    public static final ColorShade[] blueShades = {
            new ColorShade("Blue", "#0000FF"), new ColorShade("Royal Blue", "#3A43BA"),
            new ColorShade("Slate", "#757b87"), new ColorShade("Sky", "#62C5DA"),
            new ColorShade("Aqua", "#00FFFF"), new ColorShade("Navy", "#0B1171"),
            new ColorShade("Indigo", "#281E5D"), new ColorShade("Cobalt", "#1338BD"),
            new ColorShade("Teal", "#48AAAD"), new ColorShade("Turquoise", "#40E0D0"),
            new ColorShade("Ocean", "#016064"), new ColorShade("Peacock", "#012D36"),
            new ColorShade("Azure", "#1620A6"), new ColorShade("Cerulean", "#0492C2"),
            new ColorShade("Lapis", "#2732C2"), new ColorShade("Spruce", "#2C3E4C"),
            new ColorShade("Stone", "#59788D"), new ColorShade("Aegean", "#1E456E"),
            new ColorShade("Berry", "#241570"), new ColorShade("Denim", "#151E3D"),
            new ColorShade("Admiral", "#061094"), new ColorShade("Sapphire", "#52B2C0"),
            new ColorShade("Arctic", "#82EDFD")
    };

    /**
     * Lime appears twice with different colours (#00FF00 and #AEF35A), so a name does not identify
     * a shade; the first entry is also what the constructor passes for this group.
     */
    public static final ColorShade[] greenShades = {
            new ColorShade("Lime", "#00FF00"), new ColorShade("Green", "#3BB143"),
            new ColorShade("ChartReuse", "#B0FC38"), new ColorShade("Juniper", "#3A5311"),
            new ColorShade("Sage", "#728C69"), new ColorShade("Lime", "#AEF35A"),
            new ColorShade("Fern", "#5CBC63"), new ColorShade("Olive", "#98BF64"),
            new ColorShade("Emerald", "#028910"), new ColorShade("Pear", "#74B62E"),
            new ColorShade("Moss", "#466D1E"), new ColorShade("Shamrock", "#03AC13"),
            new ColorShade("Seafoam", "#3CEC97"), new ColorShade("Pine", "#234F1E"),
            new ColorShade("Parakeet", "#03C04A"), new ColorShade("Mint", "#98EDC3"),
            new ColorShade("Seaweed", "#354A21"), new ColorShade("Pistachio", "#B2D3C2"),
            new ColorShade("Basil", "#32612D"), new ColorShade("Crocodile", "#607D3B"),
            new ColorShade("Sea", "#2E8B57"), new ColorShade("Forest", "#228B22")
    };

    /**
     * Tawny's #7E481C is the same value the constructor passes for the brown group.
     */
    public static final ColorShade[] brownShades = {
            new ColorShade("Brown", "#231709"), new ColorShade("Coffee", "#4b371c"),
            new ColorShade("Mocha", "#3c280d"), new ColorShade("Peanut", "#795c34"),
            new ColorShade("Carob", "#36260F"), new ColorShade("Hickory", "#371D10"),
            new ColorShade("Wood", "#3F301D"), new ColorShade("Pecan", "#4A2512"),
            new ColorShade("Walnut", "#432711"), new ColorShade("Caramel", "#65350F"),
            new ColorShade("Gingerbread", "#5D2C04"), new ColorShade("Syrup", "#472001"),
            new ColorShade("Chocolate", "#2C1503"), new ColorShade("Tortilla", "#9A7B4F"),
            new ColorShade("Umber", "#352315"), new ColorShade("Tawny", "#7E481C"),
            new ColorShade("Brunette", "#3A1E08"), new ColorShade("Cinnamon", "#632A0D"),
            new ColorShade("Penny", "#522915"), new ColorShade("Cedar", "#4A3728")
    };

    /**
     * Charcoal is #28231D here but #222023 in greyShades.
     */
    public static final ColorShade[] blackShades = {
            new ColorShade("Jet Black", "#000000"), new ColorShade("Ebony", "#080401"),
            new ColorShade("Crow", "#0D0906"), new ColorShade("Charcoal", "#28231D"),
            new ColorShade("Midnight", "#000004"), new ColorShade("Raven", "#040301"),
            new ColorShade("Oil", "#050100"), new ColorShade("Grease", "#090806"),
            new ColorShade("Onyx", "#030106"), new ColorShade("Pitch", "#020001"),
            new ColorShade("Soot", "#150E06"), new ColorShade("Coal", "#0b0a08"),
            new ColorShade("Metal", "#0D0C0A"), new ColorShade("Leather", "#0B0704")
    };
    public static final ColorShade[] greyShades = {
            new ColorShade("Grey", "#6C626D"), new ColorShade("Shadow", "#373737"),
            new ColorShade("Graphite", "#584D5A"), new ColorShade("Iron", "#322D31"),
            new ColorShade("Pewter", "#6A6880"), new ColorShade("Cloud", "#C6C6D0"),
            new ColorShade("Silver", "#ADADC7"), new ColorShade("Smoke", "#59515E"),
            new ColorShade("Slate", "#3f3d53"), new ColorShade("Anchor", "#42424C"),
            new ColorShade("Ash", "#554C4D"), new ColorShade("Porpoise", "#4D4C5C"),
            new ColorShade("Dove", "#7C6E7F"), new ColorShade("Fog", "#655965"),
            new ColorShade("Flint", "#7E7D9C"), new ColorShade("Charcoal", "#222023"),
            new ColorShade("Pebble", "#333333"), new ColorShade("Lead", "#403F4D"),
            new ColorShade("Coin", "#9897A9"), new ColorShade("Fossil", "#787276")
    };

    /**
     * Granola and Oat share #DEC98A. The trailing comma after the last entry is legal Java and
     * adds no element, leaving 20 shades.
     */
    public static final ColorShade[] beigeShades = {
            new ColorShade("Tan", "#e6dbad"), new ColorShade("Beige", "#ECDD9A"),
            new ColorShade("Macaroon", "#F8E076"), new ColorShade("Hazel Wood", "#C9BB8E"),
            new ColorShade("Granola", "#DEC98A"), new ColorShade("Oat", "#DEC98A"),
            new ColorShade("Egg Nog", "#FAE29C"), new ColorShade("Fawn", "#c7a951"),
            new ColorShade("Sugar Cookie", "#f3ebad"), new ColorShade("Sand", "#D7B963"),
            new ColorShade("Sepia", "#E3B778"), new ColorShade("Latte", "#E9C17B"),
            new ColorShade("Oyster", "#DCD7A0"), new ColorShade("Biscotti", "#e3c565"),
            new ColorShade("Parmesean", "#FDE992"), new ColorShade("Hazelnut", "#BDA55D"),
            new ColorShade("Sand Castle", "#DAC27C"), new ColorShade("Butter Milk", "#FDEFB2"),
            new ColorShade("Sand Dollar", "#ECE8B9"), new ColorShade("Short bread", "#FBE790"),

    };



    @Override
    public void onShadeSelected(ShadeGroup source, ColorShade shade) {
        // The field must be set before notifying, because notifyColorChanged reports
        // getSelectedColor, which reads this field.
        this.selectedColor = shade.color;
        this.notifyColorChanged();
        // clear the selection in every other group
        for (ShadeGroup g:
             swatchGroups) {
            // This is an identity comparison: the group that raised the event keeps its selection,
            // and every other group gets -1.
            if(g != source){
                g.setSelectedPosition(-1);
            }
        }
    }

    @Override
    public void notifyColorChanged() {
        if (this.callback != null){
            this.callback.onColorChanged(this.getSelectedColor());
        }
    }


    public ShadesGroupColorSelectorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_shades_group_color_selector,this,true);
        // Twelve groups whose order is also the tab and page order. The third argument is either a
        // fixed colour or an entry taken from the group's own array.
        swatchGroups = new ShadeGroup[]{
                new ShadeGroup(this, redShades, Color.RED),
                new ShadeGroup(this, pinkShades, Color.parseColor("#FFC0CB")),
                new ShadeGroup(this, orangeShades, Color.parseColor("#FFA500")),
                new ShadeGroup(this,yellowShades, Color.YELLOW),
                new ShadeGroup(this, blueShades, blueShades[0].color),
                new ShadeGroup(this, purpleShades, Color.parseColor("#710193")),
                new ShadeGroup(this, greenShades, greenShades[0].color),
                new ShadeGroup(this, beigeShades, beigeShades[0].color),
                new ShadeGroup(this, brownShades, Color.parseColor("#7E481C")),
                new ShadeGroup(this, greyShades, Color.GRAY),
                new ShadeGroup(this, blackShades, Color.BLACK),
                new ShadeGroup(this, whiteShades, Color.WHITE),
        };
        pager = findViewById(R.id.shade_groups_pager);
        // The adapter also receives this view, next to the same swatchGroups array the tabs read.
        pagerAdapter = new ColorPagerAdapter(context, swatchGroups,this);
        pager.setAdapter(pagerAdapter);
        shadesList = findViewById(R.id.shade_groups_tabs);
        // The horizontal LinearLayoutManager lays the twelve tabs out as one row that scrolls
        // sideways.
        LinearLayoutManager llm = new LinearLayoutManager(context);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        shadesList.setLayoutManager(llm);
        // Declared final so that the page-change listener below can call notifyDataSetChanged on
        // it.
        final SwatchAdapter swatchAdapter = new SwatchAdapter();
        shadesList.setAdapter(swatchAdapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
               // notifyDataSetChanged rebinds every tab, so the row that held the highlight is
               // reset to transparent and the tab of the new page gets the highlight.
               currentPage = position;
                swatchAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public int getSelectedColor() {
        return this.selectedColor;
    }

    @Override
    public void setCallback(ColorSelector.ColorChangeListener callback) {
        this.callback = callback;
    }

    @Override
    public void setSelectedColor(int colour) {
        // Unlike onShadeSelected, this neither calls the listener nor clears other groups. Each
        // group is set from its own indexOfColor lookup, so a value found in more than one group
        // is marked in each.
        this.selectedColor = colour;
        for (ShadeGroup s:
             swatchGroups) {
            s.setSelectedPosition(s.indexOfColor(colour));
        }
    }

    @Override
    public void setColorsPreferenceStore(ColorStore pref) {
    }
    public class SwatchAdapter extends RecyclerView.Adapter<SwatchAdapter.SwatchViewHolder> {




        @Override
        public void onBindViewHolder(@NonNull SwatchAdapter.SwatchViewHolder holder, final int position) {
            // mutate() gives this drawable its own state. Drawables loaded from the same resource
            // otherwise share state, so a colour filter set here would also appear on every other
            // tab.
            Drawable img =  context.getResources().getDrawable(R.drawable.swatch_shape).mutate();
            img.setColorFilter(Color.parseColor("#5533B5E5"), PorterDuff.Mode.MULTIPLY);
            // highlight the tab of the page currently shown
            if(currentPage == position){
                holder.rowView.setBackground(img);
            }else{
                // Recycled rows may still carry the highlight, so every other row is reset to
                // transparent.
                holder.rowView.setBackgroundColor(Color.TRANSPARENT);
            }
            // Tapping a tab moves the pager to the same index with smooth scrolling. When that
            // changes the page, the pager fires onPageSelected, which moves the highlight.
            holder.rowView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position, true);
                }
            });
            // A second mutated copy of the shape, tinted with the group's colour by multiply,
            // fills the tab's image, independent of the background copy above.
            Drawable imageDrawable = context.getResources().getDrawable(R.drawable.swatch_shape).mutate();
            imageDrawable.setColorFilter(swatchGroups[position].groupColor, PorterDuff.Mode.MULTIPLY);
            holder.swatchImage.setImageDrawable(imageDrawable);
        }

        @NonNull
        @Override
        public SwatchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the view itself, while passing
            // parent still gives the view the parent's layout params.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shade_group_tab, parent, false );
            return new SwatchViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // One tab per group, so 12 with the array the constructor builds.
            return swatchGroups.length;
        }

        /**
         * rowView is the whole tab, used for the highlight background and the click handler, and
         * swatchImage is the child that shows the group's tinted swatch.
         */
        public class SwatchViewHolder extends RecyclerView.ViewHolder {
            public final View rowView;
            public final ImageView swatchImage;

            public SwatchViewHolder(View itemView) {
                super(itemView);
                this.rowView = itemView;
                swatchImage = itemView.findViewById(R.id.tab_swatch_image);
            }
        }
    }
}
