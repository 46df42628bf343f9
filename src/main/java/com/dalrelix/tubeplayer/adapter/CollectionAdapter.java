/*
 * Lists saved video collections under a header view. Each row shows a name, a count label, a
 * gradient background and artwork. Binding reads the model at the row's position and creates the
 * gradient at most once, storing it on the model. Artwork is loaded through GlideImageLoader when
 * a URL exists.
 */
package com.dalrelix.tubeplayer.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalrelix.tubeplayer.R;
import com.dalrelix.tubeplayer.SnapTubeFragmentActivity;
import com.dalrelix.tubeplayer.model.YTCollectionModel;
import com.dalrelix.tubeplayer.ypylibs.imageloader.GlideImageLoader;
import com.dalrelix.tubeplayer.ypylibs.view.MaterialIconView;

import java.util.ArrayList;

import unnamed.HeaderRecyclerAdapter;

/**
 * Rows have two click channels: a root click goes to the inherited item listener, and a menu-icon
 * click goes to menuListener together with the clicked view.
 */
public class CollectionAdapter extends HeaderRecyclerAdapter<YTCollectionModel> {
	public static final String TAG = CollectionAdapter.class.getSimpleName();

	/**
	 * Kept apart from the inherited listener, and receives the tapped menu icon view along with
	 * the collection.
	 */
	private OnItemClickListener menuListener;

	public CollectionAdapter(Context context, ArrayList<YTCollectionModel> mItems, View headerView) {
		super(context, mItems, headerView);
		// Replaces the inherited inflater with one from the context's system service, which
		// createItemViewHolder then uses.
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override public void bindItemViewHolder(final RecyclerView.ViewHolder holder, int position) {
		final YTCollectionModel collection = items.get(position);
		// Unchecked cast: every holder reaching this method must be a CollectionHolder, which is
		// what createItemViewHolder returns.
		CollectionHolder collectionHolder = (CollectionHolder) holder;

		collectionHolder.mTvName.setText(collection.getName());

		int numberVideos = collection.getNumberVideos();
		String numberVideoStr;
		// Zero and one both take the singular format. For example, 3 goes to format_number_videos
		// with "3".
		if (numberVideos <= 1) {
			numberVideoStr = String.format(context.getString(R.string.format_number_video),
					String.valueOf(numberVideos));
		} else {
			numberVideoStr = String.format(context.getString(R.string.format_number_videos),
					String.valueOf(numberVideos));
		}
		collectionHolder.mTvNumberMusic.setText(numberVideoStr);

		collectionHolder.mIconMenu.setOnClickListener(view -> {
			if (menuListener != null) {
				menuListener.onItemClick(view, collection);
			}
		});

		// The gradient is built from the collection name once and stored on the model, so later
		// rebinds reuse it.
		GradientDrawable gradientDrawable = collection.getGradientDrawable();

		if (gradientDrawable == null) {
			// Requires the context to be a SnapTubeFragmentActivity; any other context throws
			// ClassCastException here.
			gradientDrawable = ((SnapTubeFragmentActivity) context).createGradientDrawable(collection.getName());
			collection.setGradientDrawable(gradientDrawable);
		}
		collectionHolder.mImgBg.setBackground(gradientDrawable);
		String urlAvatar = collection.getArtWork();
		// With an empty or null artwork URL the image gets a transparent drawable. Otherwise Glide
		// loads the URL, with ic_rect_img_default passed along.
		if (!TextUtils.isEmpty(urlAvatar)) {
			if (!TextUtils.isEmpty(urlAvatar)) {
				GlideImageLoader.displayImage(context, collectionHolder.mImgPlaylist, urlAvatar,
						R.drawable.ic_rect_img_default);
			} else {
				collectionHolder.mImgPlaylist.setImageResource(R.drawable.ic_rect_img_default);
			}
		} else {
			collectionHolder.mImgPlaylist.setImageResource(R.drawable.background_transparent);
		}
		// Root taps go to the inherited listener with only the collection, unlike menu taps, which
		// also pass the view.
		collectionHolder.mLayoutRoot.setOnClickListener(view -> {
			if (listener != null) {
				listener.onItemClick(collection);
			}
		});
	}

	@Override public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.item_list_collection, parent, false);

		return new CollectionHolder(view);
	}

	public class CollectionHolder extends RecyclerView.ViewHolder {
		@BindView(R.id.tv_collection_name) public TextView mTvName;

		@BindView(R.id.tv_number_music) public TextView mTvNumberMusic;

		@BindView(R.id.layout_root) public View mLayoutRoot;

		@BindView(R.id.icon_menu) public MaterialIconView mIconMenu;

		@BindView(R.id.img_bg) public MaterialIconView mImgBg;

		@BindView(R.id.img_playlist) public ImageView mImgPlaylist;

		public CollectionHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}
	}

	/**
	 * Sets only the menu-icon listener (menuListener). The root-click listener is the inherited one.
	 */
	public void setListener(OnItemClickListener listener) {
		// Passing null turns off menu taps, since the bound lambdas check for null at click time.
		this.menuListener = listener;
	}

	public interface OnItemClickListener {
		void onItemClick(View view, YTCollectionModel collectionModel);
	}
}
