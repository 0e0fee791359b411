/*
 * Shows the browsing-history records stored in the local LitePal database and, when a row is
 * tapped, opens the product detail screen with that record's product id.
 */
package com.valvovio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valvovio.R;
import com.valvovio.adapter.SeeHistoryAdapter;
import com.valvovio.db.SeeHistoryDb;

import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * ClassName:浏览历史
 */
public class SeeHistory extends BaseAactivity {
    private ListView listView;
    private List<SeeHistoryDb> list;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seehistory);
        initView();
        initTitle("浏览历史");
    }

    public void initView() {
        context=SeeHistory.this;
        listView=(ListView)findViewById(R.id.seeHisttory_listView);
        // The records are read once, when the screen is created; nothing on this screen queries
        // the database again, so records added later appear only on a new visit.
        list= DataSupport.findAll(SeeHistoryDb.class);
        listView.setAdapter(new SeeHistoryAdapter(context,list));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, CommodityDetails.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The position indexes the same list the adapter shows, so the id sent is the
                // stored product id of the tapped row.
                intent.putExtra("productId",list.get(position).getProductId());
                startActivity(intent);
                openActivityAnim();
            }
        });
    }
}
