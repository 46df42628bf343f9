/*
 * Shows hot keywords as clickable chips. createItemViewHolder inflates the chip layout into a
 * ChipHolder, and bindItemViewHolder sets its text. A chip tap goes to the inherited item listener
 * with that keyword.
 */
package com.dalrelix.tubeplayer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalrelix.tubeplayer.R;
import com.dalrelix.tubeplayer.model.HotKeywordModel;

import java.util.ArrayList;

import unnamed.HeaderRecyclerAdapter;

public class ChipSearchAdapter extends HeaderRecyclerAdapter<HotKeywordModel> {
	public static final String TAG = ChipSearchAdapter.class.getSimpleName();

	public ChipSearchAdapter(Context context, ArrayList<HotKeywordModel> mItems) {
		super(context, mItems);
	}

	@Override public void bindItemViewHolder(final RecyclerView.ViewHolder holder, int position) {
		// Holders of any other type are left untouched here.
		if (holder instanceof ChipHolder) {
			ChipHolder chipHolder = (ChipHolder) holder;
			final HotKeywordModel keyword = items.get(position);

			chipHolder.mTvKeywordName.setText(keyword.getName());

			// The click listener is replaced on every bind, so a recycled chip reports the keyword
			// at its current position. The item listener is read at click time, so it can be set
			// after binding.
			chipHolder.mTvKeywordName.setOnClickListener(view -> {
				if (listener != null) {
					listener.onItemClick(keyword);
				}
			});
		}
	}

	@Override public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.item_chip_search, parent, false);
		return new ChipHolder(view);
	}

	public class ChipHolder extends RecyclerView.ViewHolder {
		@BindView(R.id.tv_keyword) public TextView mTvKeywordName;

		public ChipHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}
	}
}
