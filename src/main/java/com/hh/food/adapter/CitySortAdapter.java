/*
 * Binds Aera rows with section headers. A row shows its initial's header only when it is the first
 * row with that initial, so rows with equal initials must be adjacent. getPositionForSection maps
 * a section character to the first row that carries it.
 */
package com.hh.food.adapter;

import android.content.Context;
import android.view.View;

import com.hh.food.model.Aera;
import com.selbevia.app.R;

import java.util.List;

/**
 * 城市列表，按首字母分组；首字母"#"为定位城市，"$"为热门城市，排在最前
 */
public class CitySortAdapter extends BaseListAdapter<Aera> {
	// 全部城市；过滤后显示的是list
	private List<Aera> cityList;

	public CitySortAdapter(Context context, List<Aera> list) {
		super(context, R.layout.item_city);
		this.list = cityList = list;
	}

	public List<Aera> getCityList() {
		return cityList;
	}

	public void updateListView(List<Aera> list) {
		setList(list);
	}

	/** 首字母为section的第一个城市的位置，没有时为-1 */
	public int getPositionForSection(int section) {
		// Scans linearly from the top on each call, and bind calls it once per row.
		for (int i = 0; i < list.size(); i++) {
			if (section(i) == section) {
				return i;
			}
		}
		return -1;
	}

	private char section(int position) {
		// Upper-cases the first character of the initial, so "bj" gives 'B'; the '#' and '$'
		// markers stay unchanged.
		return list.get(position).getInitial().toUpperCase().charAt(0);
	}

	@Override
	protected void bind(ViewHolder holder, int position, Aera item) {
		char section = section(position);
		// Example: for rows with initials A, A, B, positions 0 and 2 show the headers "A" and "B",
		// while position 1 hides its header.
		if (position == getPositionForSection(section)) {
			holder.info.setVisibility(View.VISIBLE);
			holder.info.setText(section == '#' ? "定位城市" : section == '$' ? "热门城市" : String.valueOf(section));
		} else {
			holder.info.setVisibility(View.GONE);
		}
		holder.name.setText(item.getAeraname());
	}
}
