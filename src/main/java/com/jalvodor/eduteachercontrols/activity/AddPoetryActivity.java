/*
 * Screen that adds or edits one entry made of a name, an audio text and content, stored as a
 * Customer through CustomerService. The intent extra "type" picks the mode: 1 prefills the three
 * fields and mId from extras, otherwise nothing is prefilled. The confirm button requires all
 * three fields to be non-empty, then creates or updates the record with a fresh timestamp and
 * closes; the return button closes without saving.
 */
package com.jalvodor.eduteachercontrols.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jalvodor.eduteachercontrols.R;
import com.jalvodor.eduteachercontrols.bean.Customer;
import com.jalvodor.eduteachercontrols.db.CustomerService;
import com.jalvodor.eduteachercontrols.utils.weight.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/*
 *
 *    编写内容，包括名称、音频、内容
 *
 *    type 0 添加课文  type 1 修改课文
 *
 */
public class AddPoetryActivity extends AppCompatActivity{

    private CustomerService cusService;

    private EditText mTxtName;                //诗词名称
    private EditText mTxtAudio;               //诗词音频
    private EditText mTxtContent;             //诗词内容
    private Button mAddBtn;                   //确定按钮
    private Button mReturnBtn;                //返回按钮
    /**
     * Read from the "id" extra only in edit mode and passed to update.
     */
    private int mId;                          //编号
    private int mType;                        //类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_poetry);

        cusService = new CustomerService(AddPoetryActivity.this);

        mTxtName = (EditText) findViewById(R.id.txtName);
        mTxtAudio = (EditText) findViewById(R.id.txtAudio);
        mTxtContent = (EditText) findViewById(R.id.txtContent);

        Bundle extras = getIntent().getExtras();
        mType = extras.getInt("type");
        // Any type other than 1 leaves the fields unfilled and mId at 0.
        if (mType == 1){
            String nameStr = extras.getString("name");
            mTxtName.setText(nameStr);
            String audioStr = extras.getString("audio");
            mTxtAudio.setText(audioStr);
            String contentStr = extras.getString("content");
            mTxtContent.setText(contentStr);
            mId = extras.getInt("id");
        }

        /*
         *   完成编写
         */
        mAddBtn = (Button)findViewById(R.id.addBtn);
        mAddBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three fields must hold at least one character; the audio field is free text
                // like the others.
                if (mTxtName.getText().toString().length()>0 && mTxtAudio.getText().toString().length()>0  && mTxtContent.getText().toString().length()>0) {

                    // Type 0 creates; any other type, including 1, updates the record under mId.
                    if (mType == 0) {
                        createCus(mTxtName.getText().toString(), mTxtAudio.getText().toString(), mTxtContent.getText().toString());
                    } else {
                        update(mId,mTxtName.getText().toString(), mTxtAudio.getText().toString(), mTxtContent.getText().toString());
                    }
                    // Finishes only after saving; incomplete input keeps the screen open with a
                    // toast.
                    finish();
                }else {
                    ToastUtils.showToast(AddPoetryActivity.this,"输入内容不完整");
                }
            }
        });

        /*
         *   结束页面
         */
        mReturnBtn = (Button)findViewById(R.id.returnBtn);
        mReturnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /*
     *     创建诗词对象
     */
    public void createCus(String name, String audio, String content)    {

        SimpleDateFormat formatter;     //  格式化时间格式
        Date curDate;
        // Same timestamp format as the phrase screen: year, month and day with Chinese unit
        // characters, then HH:mm:ss in local time.
        formatter = new SimpleDateFormat("yyyy年MM月dd日HH:mm:ss");
        curDate = new Date(System.currentTimeMillis());          //获取当前时间

        // Id 0 is passed for a new entry; the returned row id is only logged.
        Customer customer = new Customer(0, name, audio, content, formatter.format(curDate));
        long rowID = cusService.createCustomer(customer);
        Log.i("AddPoetryActivity", "rowID ---- > " + rowID);
    }

    /*
     *     修改诗词对象
     */
    public void update(int id, String name, String audio, String content)    {

        SimpleDateFormat formatter;     //  格式化时间格式
        Date curDate;
        formatter = new SimpleDateFormat("yyyy年MM月dd日HH:mm:ss");
        curDate = new Date(System.currentTimeMillis());          //获取当前时间

        // Keeps the id, replaces name, audio and content, and stamps the current time.
        Customer customer = new Customer(id, name, audio, content, formatter.format(curDate));
        cusService.updateCustomer(customer);
    }
}
