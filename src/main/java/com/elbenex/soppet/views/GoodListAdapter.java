/*
 * Array adapter that renders shop goods into rows of the given layout, showing name, description,
 * icon and price, plus a lock icon for goods above the pet's level.
 */
package com.elbenex.soppet.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbenex.soppet.R;
import com.elbenex.soppet.biz.data.GoodBase;

public class GoodListAdapter extends ArrayAdapter<GoodBase> {

	private int itemLayoutId;
	/**
	 * Fixed at construction, so rows reflect a changed level only through a new adapter.
	 */
	private int petLevel;

	public GoodListAdapter(Context context, int itemLayoutId,int petLevel) {
		super(context, itemLayoutId);
		this.itemLayoutId = itemLayoutId;
		this.petLevel=petLevel;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;

		// A recycled row is reused and every field below is overwritten, so lock visibility is set
		// in both branches.
		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) this.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			row = inflater.inflate(itemLayoutId, null);
		}

		GoodBase dataItem = super.getItem(position);

		TextView nametv = (TextView) row.findViewById(R.id.tvItemName);
		nametv.setText(dataItem.getGoodName());

		TextView descptv = (TextView) row.findViewById(R.id.tvItemDesp);
		descptv.setText(dataItem.getGoodDesp());

		ImageView goodIcon=(ImageView)row.findViewById(R.id.goodIcon);
		goodIcon.setImageBitmap(dataItem.getIcon());

		TextView costNum=(TextView)row.findViewById(R.id.costNum);
		costNum.setText(dataItem.getPrice()+"");
		
		//设置锁头
		if(petLevel>=dataItem.getLevelLimit()){
			// Example: a pet level of 3 with a level limit of 5 leaves the lock visible, while a
			// limit of 3 or less hides it.
			row.findViewById(R.id.iconLock).setVisibility(View.GONE);
		}
		else{
			row.findViewById(R.id.iconLock).setVisibility(View.VISIBLE);
		}

		return row;
	}

}
