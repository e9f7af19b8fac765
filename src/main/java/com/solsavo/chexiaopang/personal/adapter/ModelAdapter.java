/*
 * Feeds the car picker's model list: setData stores the brand and series along with the models and
 * hands the models to ItemsAdapter.showItems. getView renders each model as a single TextView with
 * its name. The picker later reads getBrand and getSeries so it can return all three together.
 */
package com.solsavo.chexiaopang.personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solsavo.chexiaopang.data.BrandInfo;
import com.solsavo.chexiaopang.data.CarModel;
import com.solsavo.chexiaopang.data.ChexiItem;
import com.solsavo.chexiaopang.personal.R;

import java.util.List;

/**
 * Models (chexing) of one series; remembers the brand and series they belong to, which the
 * picker returns together with the chosen model.
 */
public class ModelAdapter extends ItemsAdapter<CarModel> {

	private final LayoutInflater inflater;
	private BrandInfo brand;
	private ChexiItem series;

	public ModelAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Brand and series are replaced in the same call as the list, so the getters always describe
	 * the models last passed in.
	 */
	public void setData(List<CarModel> models, BrandInfo brand, ChexiItem series) {
		this.brand = brand;
		this.series = series;
		showItems(models);
	}

	public BrandInfo getBrand() {
		return brand;
	}

	public ChexiItem getSeries() {
		return series;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the recycled row when one is given; the root of item_model must be a TextView or
		// this cast fails.
		TextView view = (TextView) (convertView != null ? convertView
				: inflater.inflate(R.layout.item_model, parent, false));
		view.setText(items.get(position).name);
		return view;
	}
}
