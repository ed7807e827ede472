/*
 * Opens a generic single-fragment screen. startActivity packs the caller's bundle and the
 * fragment's class name into one intent. onCreate reads them back, sets the title and instantiates
 * the fragment, passing the whole extras bundle as its arguments, so the fragment also sees the
 * class-name entry.
 */
package com.veldania.souyue.trade.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.veldania.liuqingbo.R;

/**
 * Hosts one fragment, given by its class, with the bundle as its arguments and the bundle's
 * "title" as the title.
 */
public class Card_CalenderCommonActivity extends FragmentActivity {
	private static final String FRAGMENT = "fragment";

	public static void startActivity(Context context, Class<?> fragment, Bundle bundle) {
		Intent intent = new Intent(context, Card_CalenderCommonActivity.class);
		// The extras go in before the class name, so a "fragment" key in the caller's bundle is
		// overwritten.
		intent.putExtras(bundle);
		intent.putExtra(FRAGMENT, fragment.getName());
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trade_common_activity);
		Bundle bundle = getIntent().getExtras();
		setTitle(bundle.getString("title"));
		if (savedInstanceState == null) {
			Fragment fragment = Fragment.instantiate(this, bundle.getString(FRAGMENT), bundle);
			getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commit();
		}
	}
}
