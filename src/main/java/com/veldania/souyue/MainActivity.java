/*
 * Holds the left menu beside a content area that always has one fragment, swapped when a menu
 * entry is chosen. A tap in the menu list passes the entry's text to the HomeFragmentFactory,
 * which holds this activity as its left-menu listener. onLeftMenuClick compares that text with the
 * second entry of the left_menu array to pick the fragment.
 */
package com.veldania.souyue;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.veldania.liuqingbo.R;
import com.veldania.souyue.trade.common.HomeFragmentFactory;
import com.veldania.souyue.trade.fragment.CardHomeFragment;
import com.veldania.souyue.trade.fragment.Card_CalenderFragment;

/**
 * The start: the left menu beside the main page, which opens on the punch-card home.
 */
public class MainActivity extends FragmentActivity implements
		HomeFragmentFactory.LeftMenuChangeListener, AdapterView.OnItemClickListener {
	private HomeFragmentFactory factory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		factory = new HomeFragmentFactory();
		factory.setLeftMenuChangeListener(this);
		((ListView) findViewById(R.id.left_menu)).setOnItemClickListener(this);
		// Only on a fresh start: after recreation the fragment manager restores the fragment that
		// was showing, and adding another here would discard it.
		if (savedInstanceState == null) {
			show(new CardHomeFragment());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		factory.onLeftMenuClick(parent.getItemAtPosition(position).toString());
	}

	/**
	 * The second menu entry is the attendance calendar; any other shows the punch-card home.
	 */
	@Override
	public void onLeftMenuClick(String leftMenuTitle) {
		// Matched by text, not by position, so the list's items must render exactly the strings of
		// the left_menu array.
		String calendar = getResources().getStringArray(R.array.left_menu)[1];
		show(calendar.equals(leftMenuTitle) ? new Card_CalenderFragment() : new CardHomeFragment());
	}

	private void show(Fragment fragment) {
		// replace rather than add keeps a single fragment in R.id.content. commit is asynchronous,
		// so the new view appears only after the main looper runs.
		getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
	}
}
