/*
 * Shows the products and prices passed in the intent as a multiple-choice list, pre-checks up to
 * four earlier choices, and returns the checked row ids. CHECKED_IDS values are used as list
 * positions when restoring. Every exit goes through finish, which puts the current checked ids
 * into the result. The done button and checking more than four rows also copy those ids into
 * DataLoader.checkedItemIds.
 */
package com.calvivio.smamobile.activities;

import android.app.ListActivity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.calvivio.smamobile.POJO.Product;
import com.calvivio.smamobile.util.DataLoader;
import com.calvivio.smamobile.widget.ItemListAdapter;
import com.seldevik.smamobile.R;

import java.util.ArrayList;
import java.util.List;

public class SelectProducts extends ListActivity {

	private List<Product> data;
	private ItemListAdapter adapter;

	private ListView listView;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.select_products);

		// getExtras() must be non-null, but CHECKED_IDS may be missing, which leaves ids null.
		// From a longer array only the first four entries are kept: ids {2,5,7,8,9} restores rows
		// 2, 5, 7 and 8.
		long [] ids = (long [])getIntent().getExtras().getSerializable("CHECKED_IDS");
		long [] newIds = null;
		// at most the first four previously checked items are restored
		if(ids != null) {
			if(ids.length > 4) {
				newIds = new long[4];
				for(int i = 0; i <4; i++) {
					newIds[i] = ids[i];
				}
				
			}
		}
		
		
		Bundle extras = getIntent().getExtras();
		ArrayList<String> productsList = (ArrayList<String>) extras.getSerializable("PRODUCTS_LIST");
		ArrayList<String> prriceList = (ArrayList<String>) extras.getSerializable("PRICE_LIST");
		data = new ArrayList<Product>();

		// PRICE_LIST needs at least as many entries as PRODUCTS_LIST. Each product gets its
		// position as id, and a name equal to "anyType{}" is shown as empty.
		int productsCount = productsList.size();

		for (int i = 0; i < productsCount; i++) {
			if (!productsList.get(i).toString().equals("anyType{}"))
				data.add(new Product(i, prriceList.get(i), productsList.get(i)));
			else
				data.add(new Product(i, prriceList.get(i), ""));
		}
		adapter = new ItemListAdapter(this, data);

		setListAdapter(adapter);

		listView = getListView();
		listView.setItemsCanFocus(false);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		
		// This must come after setChoiceMode, because setItemChecked does nothing without a choice
		// mode.
		if(ids != null) {
			if(newIds != null)
				populateCheckedItems(newIds);
			else
				populateCheckedItems(ids);
		}
			
		// The divider fades from transparent at both ends to the parsed color in the middle and is
		// drawn 1 pixel high.
		int[] colors = { 0, Color.parseColor("#156aa0"), 0 };
		
		GradientDrawable gd = new GradientDrawable(
				GradientDrawable.Orientation.RIGHT_LEFT, colors);

		listView.setDivider(gd);
		listView.setDividerHeight(1);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// Once more than four rows are checked, the list stores the ids in DataLoader and
				// closes at once; with four or fewer, a tap only toggles the row.
				long [] items = listView.getCheckItemIds();
				if(items.length > 4) {
					System.out.println("checked items size : " + items.length);
					DataLoader.checkedItemIds = items;
					finish();
				} else {
					System.out.println("checked items size : " + items.length);
				}
			}
		});
		
		
		
	}

	/**
	 * Back is swallowed with no super call, so the list closes only through its buttons or the
	 * item limit.
	 */
	public void onBackPressed() {
		System.out.println("onBackPressed in Select Products");	
	}

	/** However the list closes, the checked ids go back to the screen that opened it. */
	@Override
	public void finish() {
		setResult(RESULT_OK, new Intent().putExtra("CHECKED_IDS", listView.getCheckItemIds()));
		super.finish();
	}
	
	private void populateCheckedItems(long [] checkedIds) {
		int len = checkedIds.length;
		for (int i = 0; i < len; i++) {
			// Each id is cast to int and used as a list position.
			listView.setItemChecked((int)checkedIds[i], true);
		}
	}

	public void onButtonClick(View v) {
		switch (v.getId()) {

		case R.id.done_selectProducts:

			showSelectedItemIds();
			break;

		case R.id.cancel_selectProducts:
			finish();
			break;

		default:
			break;
		}

	}

	private void showSelectedItemIds() {
		// Builds a log line such as "Selection: 1, 3".
		StringBuffer sb = new StringBuffer("Selection: ");
		long[] checkedItemIds = listView.getCheckItemIds();
		// An empty selection passes this check, and switchBack answers it with an error toast.
		if (checkedItemIds == null) {
			Toast.makeText(this, "No selection", Toast.LENGTH_LONG).show();
		} else {
			boolean isFirstSelected = true;
			int checkedItemsCount = checkedItemIds.length;
			for (int i = 0; i < checkedItemsCount; i++) {
				if (!isFirstSelected) {
					sb.append(", ");
				}
				sb.append(checkedItemIds[i]);
				isFirstSelected = false;

			}

			System.out.println(sb.toString());
			DataLoader.checkedItemIds = checkedItemIds;
			System.out.println("DataLoader.checkedItemIds.length : "
					+ DataLoader.checkedItemIds.length);
			switchBack(checkedItemIds);
		}
	}

	/**
	 * Stays open with a toast when nothing is checked; otherwise finish returns the ids.
	 */
	private void switchBack(long[] checkedItemIds) {
		if (checkedItemIds.length == 0) {
			showToast(getString(R.string.selectProductError),"short");
		} else {
			finish();
		}
	}

	private void showToast(String message, String length) {
		if(length.equalsIgnoreCase("long"))
			Toast.makeText(SelectProducts.this, message,
					Toast.LENGTH_LONG).show();
		else if(length.equalsIgnoreCase("short"))
			Toast.makeText(SelectProducts.this, message,
					Toast.LENGTH_SHORT).show();
		
	}
}
