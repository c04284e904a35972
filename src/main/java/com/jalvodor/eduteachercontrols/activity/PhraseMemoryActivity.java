/*
 * Shows the stored phrase records (Cizu) from CizuService in a list. Tapping a row opens
 * AddPhraseActivity to edit that record, and the add button opens it blank. PhraseListAdapter
 * calls itemClick when a control inside a row is pressed, and that deletes the record. The list is
 * loaded in onCreate and again in onStart, so changes made in the editor show on return. The
 * phrases field is shared by the row listener and the delete callback, and both index it by row
 * position.
 */
package com.jalvodor.eduteachercontrols.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.jalvodor.eduteachercontrols.R;
import com.jalvodor.eduteachercontrols.adapter.PhraseListAdapter;
import com.jalvodor.eduteachercontrols.bean.Cizu;
import com.jalvodor.eduteachercontrols.db.CizuService;

import java.util.List;

/**
 * Implementing the adapter's inner-item callback lets a control inside a row send its view, and so
 * its position, back here.
 */
public class PhraseMemoryActivity extends AppCompatActivity implements PhraseListAdapter.InnerItemPhrase{
    private ListView mListView;
    private Button mAddBtn,mReturnBtn;
    private List<Cizu> phrases;
    private CizuService cizuService;

    /**
     * onStart runs after onCreate and again each time the activity returns to view, so the list
     * reloads after AddPhraseActivity closes. A null result leaves the previous adapter showing.
     */
    protected void onStart(){
        super.onStart();
        phrases = cizuService.findCizus();
        if (phrases != null) {
            PhraseListAdapter adapter = new PhraseListAdapter(PhraseMemoryActivity.this, phrases);
            mListView.setAdapter(adapter);
            // Each reload builds a new adapter, so the inner-item listener has to be attached
            // again every time.
            adapter.setOnInnerItemOnClickListener(this);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phrase_memory);
        // The service is created here before onStart, which reads from it.
        cizuService = new CizuService(PhraseMemoryActivity.this);
        mListView = (ListView)findViewById(R.id.listView);
        phrases = cizuService.findCizus();
        if (phrases != null) {
            PhraseListAdapter adapter = new PhraseListAdapter(PhraseMemoryActivity.this, phrases);
            mListView.setAdapter(adapter);
            adapter.setOnInnerItemOnClickListener(this);
        }
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The row listener reads the phrases field at click time, so it indexes
                // whichever list was loaded most recently. "type" 1 means edit and 0 means add.
                Intent intent = new Intent(PhraseMemoryActivity.this, AddPhraseActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("type",1);
                // Each value is turned into text by appending an empty string, so the editor reads
                // every field but id as a string.
                bundle.putString("count", phrases.get(position).getCount()+"");
                bundle.putString("jiange", phrases.get(position).getJiange()+"");
                bundle.putString("shijian", phrases.get(position).getShijian()+"");
                bundle.putString("title", phrases.get(position).getTitle()+"");
                bundle.putString("content",phrases.get(position).getContent()+"");
                // The database id goes as an int so the editor can update the existing record
                // rather than make a new one.
                bundle.putInt("id",phrases.get(position).getId());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        mAddBtn = (Button)findViewById(R.id.addBtn);
        mAddBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PhraseMemoryActivity.this, AddPhraseActivity.class);

                Bundle bundle = new Bundle();
                bundle.putInt("type", 0);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        mReturnBtn = (Button)findViewById(R.id.returnBtn);
        mReturnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing returns to whichever screen started this one.
                PhraseMemoryActivity.this.finish();
            }
        });
    }

    @Override
    public void itemClick(View v) {
        // The adapter must tag each inner control with its position as text. A tag of "3" selects
        // phrases.get(3). A tag that is not a number makes parseInt throw NumberFormatException.
        int position = Integer.parseInt(v.getTag().toString());
        int id = phrases.get(position).getId();
        // Deletes by database id and then reloads, so phrases matches the store again.
        cizuService.delCizu(id);
        phrases = cizuService.findCizus();
        if (phrases != null) {
            PhraseListAdapter adapter = new PhraseListAdapter(PhraseMemoryActivity.this, phrases);
            mListView.setAdapter(adapter);
            adapter.setOnInnerItemOnClickListener(this);
        }
    }
}
