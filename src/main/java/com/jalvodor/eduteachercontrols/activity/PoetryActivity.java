/*
 * Lists the poem records (Customer) from CustomerService and sends them to AddPoetryActivity,
 * either to edit a tapped row or, from the add button, to create a new one. A control inside a row
 * calls back itemClick, which deletes that record and rebuilds the list. The records are loaded in
 * onCreate and reloaded in onStart, so edits show when the editor closes. The customers field is
 * what the row click and delete callback index by position.
 */
package com.jalvodor.eduteachercontrols.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.jalvodor.eduteachercontrols.R;
import com.jalvodor.eduteachercontrols.adapter.PoetryListAdapter;
import com.jalvodor.eduteachercontrols.baseclass.BaseReceiveActivity;
import com.jalvodor.eduteachercontrols.bean.Customer;
import com.jalvodor.eduteachercontrols.db.CustomerService;

import java.util.List;

public class PoetryActivity extends BaseReceiveActivity implements PoetryListAdapter.InnerItemPoetry{
    private ListView mListView;
    private Button mAddBtn,mReturnBtn;
    private CustomerService cusService;
    private List<Customer> customers;

    protected void onStart(){
        super.onStart();

        customers = cusService.findCustomers();
        if (customers != null) {
            // The adapter gets a second, separate query result, not the customers list. Clicks
            // index customers, so rows line up only while both queries return the same order.
            PoetryListAdapter adapter = new PoetryListAdapter(PoetryActivity.this, cusService.findCustomers());
            mListView.setAdapter(adapter);
            adapter.setOnInnerItemOnClickListener(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poetry);
        // The service is created before onStart runs, which relies on it.
        cusService = new CustomerService(PoetryActivity.this);
        mListView = (ListView)findViewById(R.id.listView);
        customers = cusService.findCustomers();
        if (customers != null) {
            PoetryListAdapter adapter = new PoetryListAdapter(PoetryActivity.this, cusService.findCustomers());
            mListView.setAdapter(adapter);
            adapter.setOnInnerItemOnClickListener(this);
        }
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                Intent intent = new Intent(PoetryActivity.this, AddPoetryActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("type",1);
                // Name, audio and content are passed as strings, each made by appending an empty
                // string. The type value 1 tells the editor it is editing an existing record.
                bundle.putString("name", customers.get(position).getName()+"");
                bundle.putString("audio", customers.get(position).getAudio()+"");
                bundle.putString("content",customers.get(position).getContent()+"");
                bundle.putInt("id",customers.get(position).getId());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        mAddBtn = (Button)findViewById(R.id.addBtn);
        mAddBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PoetryActivity.this, AddPoetryActivity.class);
                Bundle bundle = new Bundle();
                // Type 0 with no other extras makes the editor start with an empty record.
                bundle.putInt("type", 0);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        mReturnBtn = (Button)findViewById(R.id.returnBtn);
        mReturnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PoetryActivity.this.finish();
            }
        });
    }

    @Override
    public void itemClick(View v) {
        // The position comes from the inner control's tag. For example, a tag of "2" deletes the
        // record whose id is customers.get(2).getId().
        int position = Integer.parseInt(v.getTag().toString());
        int id = customers.get(position).getId();
        // Deleting by database id and then querying again keeps customers in step with the store.
        // If the query returns null, the old adapter stays on screen.
        cusService.delCustomer(id);
        customers = cusService.findCustomers();
        if (customers != null) {
            PoetryListAdapter adapter = new PoetryListAdapter(PoetryActivity.this, cusService.findCustomers());
            mListView.setAdapter(adapter);
            adapter.setOnInnerItemOnClickListener(this);
        }
    }
}
