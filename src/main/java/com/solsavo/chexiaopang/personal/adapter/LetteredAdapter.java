package com.solsavo.chexiaopang.personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.solsavo.chexiaopang.personal.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the lists sorted by initial letter (brands, cities, contacts, area groups). Each row
 * has a letter (letterOf); the first row of each letter shows it in its header (bindCatalog),
 * and the SectionIndexer lets the SideBar jump to a letter. A row without a letter (null or
 * empty) gets no header and stays in the section above it.
 */
abstract class LetteredAdapter<T> extends ArrayAdapter<T> implements SectionIndexer {

	final int itemLayout;
	final LayoutInflater inflater;
	private String[] sections;
	private int[] sectionStart;
	private int[] sectionOfPosition;

	LetteredAdapter(Context context, int layout, List<T> items) {
		super(context, layout, items == null ? new ArrayList<T>() : items);
		this.itemLayout = layout;
		this.inflater = LayoutInflater.from(context);
	}

	/** The row's letter, "" for none. */
	abstract String letterOf(T item);

	/** Upper-case first character of a text, "" for an empty text. */
	static String initial(String text) {
		if (text == null || text.length() == 0) {
			return "";
		}
		return text.substring(0, 1).toUpperCase();
	}

	/** Shows the letter header on the first row of a letter and hides it on the others. */
	void bindCatalog(TextView catalog, int position) {
		if (catalog == null) {
			return;
		}
		String letter = letterOf(getItem(position));
		String previous = position == 0 ? null : letterOf(getItem(position - 1));
		if (letter != null && letter.length() > 0 && !letter.equals(previous)) {
			catalog.setVisibility(View.VISIBLE);
			catalog.setText(letter);
		} else {
			catalog.setVisibility(View.GONE);
		}
	}

	@Override
	public void notifyDataSetChanged() {
		sections = null;
		super.notifyDataSetChanged();
	}

	private void buildSections() {
		if (sections != null) {
			return;
		}
		List<String> names = new ArrayList<String>();
		List<Integer> starts = new ArrayList<Integer>();
		int count = getCount();
		sectionOfPosition = new int[count];
		String current = null;
		for (int i = 0; i < count; i++) {
			String letter = letterOf(getItem(i));
			if (letter != null && letter.length() > 0 && !letter.equals(current)) {
				current = letter;
				names.add(letter);
				starts.add(i);
			}
			sectionOfPosition[i] = Math.max(0, names.size() - 1);
		}
		sections = names.toArray(new String[names.size()]);
		sectionStart = new int[starts.size()];
		for (int i = 0; i < sectionStart.length; i++) {
			sectionStart[i] = starts.get(i);
		}
	}

	@Override
	public Object[] getSections() {
		buildSections();
		return sections;
	}

	@Override
	public int getPositionForSection(int section) {
		buildSections();
		return section >= 0 && section < sectionStart.length ? sectionStart[section] : 0;
	}

	@Override
	public int getSectionForPosition(int position) {
		buildSections();
		return position >= 0 && position < sectionOfPosition.length ? sectionOfPosition[position] : 0;
	}

	/**
	 * The row at position made of a letter header (catalog) and a title: inflated from the item
	 * layout when there is no view to reuse (its RowHolder is its tag), header bound, title set.
	 */
	View titledRow(int position, View convertView, ViewGroup parent, String title) {
		if (convertView == null) {
			convertView = inflater.inflate(itemLayout, parent, false);
			RowHolder holder = new RowHolder();
			holder.catalog = (TextView) convertView.findViewById(R.id.catalog);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(holder);
		}
		RowHolder holder = (RowHolder) convertView.getTag();
		bindCatalog(holder.catalog, position);
		holder.title.setText(title);
		return convertView;
	}

	/** Views of a row made of a letter header (catalog) and a title. */
	static class RowHolder {
		TextView catalog;
		TextView title;
	}
}
