/*
 * The launcher screen is a bare ListView whose rows are the two gallery titles, in the same order
 * as GALLERIES. A tapped row's position therefore picks the gallery class to start, with no other
 * lookup.
 */
package com.mivorio.dev722938.app1011841;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The launcher screen: lists the galleries by their titles; a tap opens that gallery's grid.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * The order must match the titles built in onCreate. GalleryIdProvider also uses a screen's
     * index in this array as its gallery id, so reordering changes those ids.
     */
    static final Class<?>[] GALLERIES = {Gallery211147.class, Gallery211154.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new String[]{
                getString(R.string.Gallery211147_activity_title),
                getString(R.string.Gallery211154_activity_title)}));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is taken straight as an array index, so row 1 starts Gallery211154.
                startActivity(new Intent(MainActivity.this, GALLERIES[position]));
            }
        });
        setContentView(list);
    }
}
