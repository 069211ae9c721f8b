/*
 * Supplies the main list's rows: each row is menu_row inflated by ArrayAdapter and holds one
 * title.
 */
package com.zalvivio.hazratzeinabsa;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

/**
 * The main list's adapter: one TextViewPro row a title, at G.FontSize.
 */
public class MenuListAdapter extends ArrayAdapter<String> {
	public MenuListAdapter(Context context, String[] MenuTitlez) {
		super(context, R.layout.menu_row, MenuTitlez);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextViewPro row = (TextViewPro) super.getView(position, convertView, parent);
		// This runs on every call, so recycled rows also pick up a changed G.FontSize.
		row.setTextSize(G.FontSize.intValue());
		return row;
	}
}
