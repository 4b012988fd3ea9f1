/*
 * Binds a list of Product objects to list rows. It fills each row with the product's name and
 * price and a fixed currency label, and reuses recycled rows. Row ids come from each product's id
 * and are reported as stable.
 */
package com.calvivio.smamobile.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calvivio.smamobile.POJO.Product;
import com.calvivio.smamobile.util.Holder;
import com.seldevik.smamobile.R;

import java.util.List;

public class ItemListAdapter extends ArrayAdapter<Product> {


    private LayoutInflater inflater;

    public ItemListAdapter(Context context, final List<Product> items) {
        // Resource id 0 is passed because getView inflates its own row layout.
        super(context, 0, items);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Product item = getItem(position);
        // Only a fresh row is inflated; a recycled row is reused and its fields are set again
        // below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item, null);
        }

        TextView itemName = convertView.findViewById(R.id.item);
        if (itemName != null) {
            itemName.setText(item.getProductName());
        }
        
       TextView itemPrice = convertView.findViewById(R.id.itemPrice);
        
	       if (itemPrice != null) {
	           itemPrice.setText(item.getPrice());
	       }
	       
	       TextView itemCurrency = convertView.findViewById(R.id.itemCurrency);
	       
	       if (itemCurrency != null) {
	    	   itemCurrency.setText(Holder.DEF_CURRENCY);
	       }
        
        

        return convertView;
        
       
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getId();
    }

    @Override
    public boolean hasStableIds() {
        // This tells the list that each id stays tied to one product, which holds only while
        // product ids are unique.
        return true;
    }
}
