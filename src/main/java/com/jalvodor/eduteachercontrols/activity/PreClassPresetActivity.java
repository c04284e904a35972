/*
 * Lists the entries of an answer folder on device storage as a grid of names. Tapping an entry
 * opens SetAnwerActivity with that name. The add button opens AddPresetActivity. A control inside
 * an entry calls itemClick, which deletes that entry from disk. The folder comes from
 * ComFunction.getImagePath and is listed in onCreate and again in onStart. The list field holds
 * the entry names and is shared by the adapter, the grid click and the delete callback.
 */
package com.jalvodor.eduteachercontrols.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.jalvodor.eduteachercontrols.R;
import com.jalvodor.eduteachercontrols.adapter.PresetGridViewAdapter;
import com.jalvodor.eduteachercontrols.config.AppConst;
import com.jalvodor.eduteachercontrols.utils.ComFunction;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PreClassPresetActivity extends AppCompatActivity implements PresetGridViewAdapter.InnerItemOnclickListener {
    private GridView mGv;
    private Button addBtn,returnBtn;
    private List<String> list = new ArrayList<String>();
    protected void onStart(){
        super.onStart();

        // With an empty file name the call gives the folder itself. itemClick passes an entry name
        // instead, to get that entry's path.
        String filePath = ComFunction.getImagePath(PreClassPresetActivity.this, AppConst.Common.ACTIVE_CLASS_APP_NAME, AppConst.FilePath.ANWERFILE, "");
        File f = new File(filePath);

        list = new ArrayList<String>();
        // File.listFiles guarantees no order, so grid order follows whatever the file system
        // returns.
        File[] files = f.listFiles();// 文件夹
        System.out.println( "ff文件夹下面有"+files.length+"个文件" );
        for ( int i =0;i<files.length; i++){
            System.out.println("文件名 ："+files[i].getName());
            list.add(files[i].getName());
        }


        // Rebuilding here makes entries created in AddPresetActivity appear when the user comes
        // back.
        PresetGridViewAdapter adapter = new PresetGridViewAdapter(PreClassPresetActivity.this,list);
        mGv.setAdapter(adapter);
        adapter.setOnInnerItemOnClickListener(this);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Tablets and phones get different layouts. Both must define addBtn, returnBtn and gv,
        // because the lookups below use those ids.
        if( ComFunction.isPad(PreClassPresetActivity.this)){
            setContentView(R.layout.activity_pre_class_preset);
        }
        else
        {
            setContentView(R.layout.activity_pre_class_preset_mobile);
        }

        addBtn = (Button)findViewById(R.id.addBtn);
        returnBtn = (Button)findViewById(R.id.returnBtn);
        returnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreClassPresetActivity.this.finish();
            }
        });

        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(PreClassPresetActivity.this, AddPresetActivity.class);
                startActivity(intent);
            }
        });

        String filePath = ComFunction.getImagePath(PreClassPresetActivity.this, AppConst.Common.ACTIVE_CLASS_APP_NAME, AppConst.FilePath.ANWERFILE, "");
        File f = new File(filePath);

        list = new ArrayList<String>();
        File[] files = f.listFiles();// 文件夹
        System.out.println( "ff文件夹下面有"+files.length+"个文件" );
        for ( int i =0;i<files.length; i++){
            System.out.println("文件名 ："+files[i].getName());
            list.add(files[i].getName());
        }

        // mGv is assigned here, and onStart only runs after onCreate, so the grid is set before
        // onStart uses it.
        mGv = (GridView)findViewById(R.id.gv);
        PresetGridViewAdapter adapter = new PresetGridViewAdapter(PreClassPresetActivity.this,list);
        adapter.setOnInnerItemOnClickListener(this);
        mGv.setAdapter(adapter);
        mGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(PreClassPresetActivity.this,SetAnwerActivity.class);
                Bundle bundle = new Bundle();
                // Type 1 plus the folder entry name tells SetAnwerActivity which existing preset
                // to open.
                bundle.putInt("type",1);
                bundle.putString("fileName",list.get(position));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    public void itemClick(View v) {

        // The position comes from the tag the adapter sets on the inner control, for example "0"
        // for the first entry.
        int position = Integer.parseInt(v.getTag().toString());
        String filePathDel = ComFunction.getImagePath(PreClassPresetActivity.this, AppConst.Common.ACTIVE_CLASS_APP_NAME, AppConst.FilePath.ANWERFILE, list.get(position));
        // The entry is removed from disk first. Then its name is dropped from list by index, which
        // keeps list aligned with the grid without listing the folder again.
        ComFunction.deleteDir(filePathDel);

        list.remove(position);
        PresetGridViewAdapter adapter = new PresetGridViewAdapter(PreClassPresetActivity.this,list);
        mGv.setAdapter(adapter);
        adapter.setOnInnerItemOnClickListener(this);

    }

    /**
     * Walks a directory depth-first and deletes the children before the directory itself, because
     * File.delete does not remove a directory that still has contents.
     */
    private void deleteFile(File file) {
        if(file.isDirectory()){
            File[] files = file.listFiles();
            for(int i=0;i<files.length;i++)
            {
                deleteFile(files[i]);
            }

            file.delete();

        }else{

            if(file.exists())
            {
                file.delete();
            }
        }
    }
}
