/*
 * Screen that adds or edits one phrase: a title, a content text and three sets of five radio
 * buttons for frequency, interval and time, each choice kept as a string. The intent extra "type"
 * picks the mode; 1 prefills every field and mId from extras, any other value checks the first
 * button of each set. Radio listeners then copy the checked button's text into the matching
 * string, and the confirm button, once title and content are non-empty, saves through CizuService
 * with the current time and closes the screen.
 */
package com.jalvodor.eduteachercontrols.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.jalvodor.eduteachercontrols.R;
import com.jalvodor.eduteachercontrols.bean.Cizu;
import com.jalvodor.eduteachercontrols.db.CizuService;
import com.jalvodor.eduteachercontrols.utils.weight.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/*
 *
 *    此界面是编写自添词组界面
 *
 *    包含标题、内容，分别设置频率、间隔、时间
 *
 *    type 0 添加词组   type 1 修改词组
 *
 */
public class AddPhraseActivity extends AppCompatActivity{

    private CizuService cizuService;                    //词组接口

    /**
     * Filled only in edit mode, from the "id" extra, and passed to update as the record's id.
     */
    private int mId;                                    //标识
    private int mType;                                  //类型
    /**
     * Frequency, interval and time travel as strings: the extra, the default "1", or a checked
     * button's text.
     */
    private String mCountStr;                           //词组频率
    private String mJiangeStr;                          //间隔
    private String mShijianStr;                         //时间
    private EditText mTxtTitle;                         //标题
    private EditText mTxtContent;                       //内容
    private RadioButton count_1, count_2, count_3;
    private RadioButton count_4, count_5;
    private RadioButton jiange_1, jiange_2, jiange_3;
    private RadioButton jiange_4, jiange_5;
    private RadioButton shijian_1, shijian_2, shijian_3;
    private RadioButton shijian_4, shijian_5;
    private RadioGroup mRg1, mRg2, mRg3;

    private Button mAddBtn;                             //确定
    private Button mReturnBtn;                          //返回

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_phrase);

        // One service instance per screen, shared by createCizu and update.
        cizuService = new CizuService(AddPhraseActivity.this);

        mTxtTitle = (EditText) findViewById(R.id.txtTitle);
        mTxtContent = (EditText) findViewById(R.id.txtContent);

        count_1 = (RadioButton) findViewById(R.id.count_1);
        count_2 = (RadioButton) findViewById(R.id.count_2);
        count_3 = (RadioButton) findViewById(R.id.count_3);
        count_4 = (RadioButton) findViewById(R.id.count_4);
        count_5 = (RadioButton) findViewById(R.id.count_5);

        jiange_1 = (RadioButton) findViewById(R.id.jiange_1);
        jiange_2 = (RadioButton) findViewById(R.id.jiange_2);
        jiange_3 = (RadioButton) findViewById(R.id.jiange_3);
        jiange_4 = (RadioButton) findViewById(R.id.jiange_4);
        jiange_5 = (RadioButton) findViewById(R.id.jiange_5);

        shijian_1 = (RadioButton) findViewById(R.id.shijian_1);
        shijian_2 = (RadioButton) findViewById(R.id.shijian_2);
        shijian_3 = (RadioButton) findViewById(R.id.shijian_3);
        shijian_4 = (RadioButton) findViewById(R.id.shijian_4);
        shijian_5 = (RadioButton) findViewById(R.id.shijian_5);


        Bundle extras = getIntent().getExtras();
        mType = extras.getInt("type");
        if (mType == 1){                                // 修改词组
            // Set directly because the group listeners are attached only further down, so the
            // setChecked calls here do not update these strings.
            mCountStr = extras.getString("count");
            // Only "1" to "4" pick their own buttons; any other string checks the fifth.
            if (mCountStr.equals("1")){
                count_1.setChecked(true);
            }else if (mCountStr.equals("2")){
                count_2.setChecked(true);
            }else if (mCountStr.equals("3")){
                count_3.setChecked(true);
            }else if (mCountStr.equals("4")){
                count_4.setChecked(true);
            }else {
                count_5.setChecked(true);
            }
            mJiangeStr = extras.getString("jiange");
            if (mJiangeStr.equals("1")){
                jiange_1.setChecked(true);
            }else if (mJiangeStr.equals("2")){
                jiange_2.setChecked(true);
            }else if (mJiangeStr.equals("3")){
                jiange_3.setChecked(true);
            }else if (mJiangeStr.equals("4")){
                jiange_4.setChecked(true);
            }else {
                jiange_5.setChecked(true);
            }
            mShijianStr = extras.getString("shijian");
            if (mShijianStr.equals("1")){
                shijian_1.setChecked(true);
            }else if (mShijianStr.equals("2")){
                shijian_2.setChecked(true);
            }else if (mShijianStr.equals("3")){
                shijian_3.setChecked(true);
            }else if (mShijianStr.equals("4")){
                shijian_4.setChecked(true);
            }else {
                shijian_5.setChecked(true);
            }

            String titleStr = extras.getString("title");
            mTxtTitle.setText(titleStr);
            String contentStr = extras.getString("content");
            mTxtContent.setText(contentStr);
            mId = extras.getInt("id");
        }else {
            count_1.setChecked(true);
            jiange_1.setChecked(true);
            shijian_1.setChecked(true);

            // Same reason as in edit mode: no listener exists yet, so the defaults must be set by
            // hand to match the checked first buttons.
            mCountStr = "1";
            mJiangeStr = "1";
            mShijianStr = "1";
        }

        mRg1 = (RadioGroup)findViewById(R.id.rg1);
        mRg1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The stored value is the checked button's text, not its position.
                RadioButton radioButton=(RadioButton) group.findViewById(checkedId);
                mCountStr  = radioButton.getText().toString();
            }
        });

        mRg2 = (RadioGroup)findViewById(R.id.rg2);
        mRg2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton=(RadioButton) group.findViewById(checkedId);
                mJiangeStr  = radioButton.getText().toString();
            }
        });

        mRg3 = (RadioGroup)findViewById(R.id.rg3);
        mRg3.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton=(RadioButton) group.findViewById(checkedId);
                mShijianStr  = radioButton.getText().toString();
            }
        });

        /*
         *   完成编写
         */
        mAddBtn = (Button)findViewById(R.id.addBtn);
        mAddBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only empty fields are refused; text made of spaces passes.
                if (mTxtTitle.getText().toString().length()>0 && mTxtContent.getText().toString().length()>0) {

                    // Type 0 creates; every other type updates using mId.
                    if (mType == 0) {
                        createCizu(mCountStr, mJiangeStr, mShijianStr,mTxtContent.getText().toString(),mTxtTitle.getText().toString());
                    } else {
                        update(mId,mCountStr, mJiangeStr, mShijianStr,mTxtContent.getText().toString(),mTxtTitle.getText().toString());
                    }
                    // Closes only after saving; on missing input the screen stays open with a
                    // toast.
                    finish();
                }else {
                    ToastUtils.showToast(AddPhraseActivity.this,"输入内容不完整");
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
                // Leaves without saving anything.
                finish();
            }
        });
    }


    /*
     *     创建词组
     */
    public void createCizu(String count, String jiange, String shijian, String content, String title)    {

        // Stamps the record with local time formatted as year, month and day with Chinese unit
        // characters, then HH:mm:ss.
        SimpleDateFormat formatter;     //  格式化时间格式
        Date curDate;
        formatter = new SimpleDateFormat("yyyy年MM月dd日HH:mm:ss");
        curDate = new Date(System.currentTimeMillis());          //获取当前时间

        // Passes 0 as the id; the row id returned by createCizu is only logged.
        Cizu cizu = new Cizu(0, count, jiange, shijian,content,title, formatter.format(curDate));
        long rowID = cizuService.createCizu(cizu);
        Log.i("AddPhraseActivity", "rowID ---- > " + rowID);
    }

    /*
     *     修改词组
     */
    public void update(int id, String count, String jiange, String shijian, String content, String title)    {

        // Rebuilds the record under its existing id with every field from the screen and a fresh
        // timestamp, then hands it to updateCizu.
        SimpleDateFormat formatter;     //  格式化时间格式
        Date curDate;
        formatter = new SimpleDateFormat("yyyy年MM月dd日HH:mm:ss");
        curDate = new Date(System.currentTimeMillis());          //获取当前时间

        Cizu cizu = new Cizu(id,count, jiange, shijian,content,title,formatter.format(curDate));
        cizuService.updateCizu(cizu);
    }
}
