/*
 * Shows a menu of three preset choices plus a return button, using a tablet or phone layout. Only
 * the mStlx entry opens another screen, PreClassPresetActivity. mGsc and mCzjy just show a toast,
 * and the return button finishes the activity.
 */
package com.jalvodor.eduteachercontrols.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.jalvodor.eduteachercontrols.R;
import com.jalvodor.eduteachercontrols.utils.ComFunction;
import com.jalvodor.eduteachercontrols.utils.weight.ToastUtils;

public class SelectPresetActivity extends AppCompatActivity {

    private LinearLayout mCzjy;
    private LinearLayout mStlx;
    private LinearLayout mGsc;
    private Button mReturnBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tablet and phone layouts must both contain the czjy, stlx, gsc and returnBtn ids,
        // because their listeners are set with no null check.
        if (ComFunction.isPad(SelectPresetActivity.this)){
            setContentView(R.layout.activity_select_preset);
        }else{
            setContentView(R.layout.activity_select_preset_mobile);
        }
        mCzjy = findViewById(R.id.czjy);
        mStlx = findViewById(R.id.stlx);
        mGsc = findViewById(R.id.gsc);
        mReturnBtn = findViewById(R.id.returnBtn);
        mReturnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // This entry opens nothing and shows only the fixed toast text.
        mGsc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.showToast(SelectPresetActivity.this,"正在加班研发中");
            }
        });
        mStlx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new activity opens on top of this menu, so going back from it returns here.
                startActivity(new Intent(SelectPresetActivity.this,PreClassPresetActivity.class));
            }
        });
        mCzjy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.showToast(SelectPresetActivity.this,"正在加班研发中");
            }
        });
    }
}
