/*
 * Pages playlist banners in a ViewPager. instantiateItem inflates each page, adds it to the pager
 * and shows either the playlist image through Glide or a gradient built from the playlist name by
 * the hosting activity. That gradient is cached on the model so later pages reuse it. Taps go to
 * the listener given to setListener, and destroyItem removes the page again. getItemPosition
 * reports POSITION_NONE, so notifyDataSetChanged rebuilds every page.
 */
package com.dalrelix.tubeplayer.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalrelix.tubeplayer.R;
import com.dalrelix.tubeplayer.SnapTubeFragmentActivity;
import com.dalrelix.tubeplayer.model.PlaylistModel;
import com.dalrelix.tubeplayer.ypylibs.imageloader.GlideImageLoader;

import java.util.ArrayList;

public class TopBannerAdapter extends PagerAdapter {

    private Context context;
    private LayoutInflater inflater;
    private BannerClickListener listener;
    private ArrayList<PlaylistModel> playlists;

    public TopBannerAdapter(Context context, ArrayList<PlaylistModel> playlists) {
        this.context = context;
        this.playlists = playlists;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages instead of failing.
        return playlists != null ? playlists.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key object returned by instantiateItem is the page view itself, so matching is plain
        // identity.
        return view != null && view == object;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, int position) {
        // The page is inflated detached and then added by hand, because a PagerAdapter has to
        // attach the page to the container itself.
        View vItem = inflater.inflate(R.layout.item_top_banner, container, false);
        container.addView(vItem);
        ImageView img = vItem.findViewById(R.id.img_help);
        final PlaylistModel playlist = playlists.get(position);
        if (!TextUtils.isEmpty(playlist.getImage())) {
            GlideImageLoader.displayImage(context, img, playlist.getImage(), R.drawable.default_image );
        }else {
            GradientDrawable background = playlist.getGradientDrawable();
            if (background == null) {
                // The context is cast to SnapTubeFragmentActivity to build the gradient, so a
                // different context type fails here with ClassCastException.
                background = ((SnapTubeFragmentActivity)context).createGradientDrawable(playlist.getName());
                // Storing the gradient on the model means a rebuilt page for the same playlist
                // gets the same drawable back.
                playlist.setGradientDrawable(background);
            }
            img.setImageDrawable(background);
        }
        // The listener is read when the tap happens, so setListener also takes effect for pages
        // created before it was called.
        img.setOnClickListener(view -> {
            if (listener != null) {
                listener.onBannerClick(playlist);
            }
        });
        return vItem;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        try {
            container.removeView((View) object);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setListener(BannerClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemPosition(Object object)
    {
        // Treating every page as changed makes the pager destroy and recreate all pages on each
        // data change, instead of keeping stale ones.
        return POSITION_NONE;
    }

    public interface BannerClickListener {
        void onBannerClick(PlaylistModel playlist);
    }
}
