/*
 * Lists keyword rows with an optional header. createItemViewHolder inflates the keyword layout,
 * and bindItemViewHolder sets the name and hooks two taps, both passing the bound keyword. A row
 * tap goes to the inherited listener, and a close-icon tap goes to deleteListener.
 */
package com.dalrelix.tubeplayer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalrelix.tubeplayer.R;
import com.dalrelix.tubeplayer.model.HotKeywordModel;
import com.dalrelix.tubeplayer.ypylibs.view.MaterialIconView;

import java.util.ArrayList;

import unnamed.HeaderRecyclerAdapter;

/**
 * Adapter for the keyword list. A root click goes to the inherited item listener, and a close-icon
 * click goes to deleteListener.
 */
public class ListSearchAdapter extends HeaderRecyclerAdapter<HotKeywordModel> {
	public static final String TAG = ListSearchAdapter.class.getSimpleName();

	private OnKeywordClickListener deleteListener;

	public ListSearchAdapter(Context context, ArrayList<HotKeywordModel> mItems, View headerView) {
		super(context, mItems, headerView);
		// Both constructors assign inflater themselves, so createItemViewHolder works whichever
		// one is used.
		inflater = LayoutInflater.from(context);
	}

	public ListSearchAdapter(Context context, ArrayList<HotKeywordModel> mItems) {
		super(context, mItems);
		inflater = LayoutInflater.from(context);
	}

	@Override public void bindItemViewHolder(final RecyclerView.ViewHolder holder, int position) {
		// Holders of other types are skipped without binding.
		if (holder instanceof KeywordHolder) {
			KeywordHolder keywordHolder = (KeywordHolder) holder;
			// position is used directly as an index into items.
			final HotKeywordModel keyword = items.get(position);

			keywordHolder.mTvKeywordName.setText(keyword.getName());

			// Both lambdas capture this position's keyword and read their listener at click time.
			// A null listener makes the tap do nothing, and a listener set later takes effect
			// without rebinding.
			keywordHolder.mLayoutRoot.setOnClickListener(view -> {
				if (listener != null) {
					listener.onItemClick(keyword);
				}
			});
			keywordHolder.mImgClose.setOnClickListener(view -> {
				if (deleteListener != null) {
					deleteListener.onKeywordClick(keyword);
				}
			});
		}
	}

	/**
	 * Sets only deleteListener. The root-click listener is the inherited one and is unaffected.
	 */
	public void setOnDeleteListener(OnKeywordClickListener listener) {
		// Setting null turns off close-icon taps.
		this.deleteListener = listener;
	}

	@Override public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.item_keyword_search, parent, false);
		return new KeywordHolder(view);
	}

	public class KeywordHolder extends RecyclerView.ViewHolder {

		@BindView(R.id.tv_keyword_name) public TextView mTvKeywordName;

		@BindView(R.id.icon_close) public MaterialIconView mImgClose;

		@BindView(R.id.layout_root) public RelativeLayout mLayoutRoot;

		public KeywordHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}
	}

	/**
	 * Called with the keyword whose close icon was tapped.
	 */
	public interface OnKeywordClickListener {
		void onKeywordClick(HotKeywordModel v);
	}
}
