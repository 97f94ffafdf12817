/*
 * Supplies the list with one row per title. Each row is inflated from simple_item, its text view
 * gets the title at that position, and the text is set in the arabic.otf asset font.
 */
package com.valneto.LarbiImghrane;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class ListViewAdapter extends BaseAdapter {

    private String[] names;
    private Context context;

    ListViewAdapter(Context context, String[] names){
        this.names=names;
        this.context=context;
    }

    @Override
    public int getCount() {
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId both return the position itself, not the title string.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is never reused, so each row also
        // loads its own typeface from the assets.
        View view = LayoutInflater.from(context).inflate(R.layout.simple_item,parent,false);
        TextView textView = view.findViewById(R.id.text_view_title);
        textView.setText(names[position]);
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(),"arabic.otf"));
        return view;
    }
}
