/*
 * Lets a teacher build a numbered list of answers over a question image, then saves the image and
 * the answers as JSON. Each row is an AnwerFragment held in list, and list always ends with one
 * blank trailing row. Input comes from an on-screen answer keypad routed through clickKey, or from
 * the soft keyboard. The shared field anwerFragment names the row being edited. The fragment calls
 * back through keyOpen, queRen, insert, delete and shouJianpan, and saveAnwer writes both files on
 * confirm.
 */
package com.jalvodor.eduteachercontrols.activity;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalvodor.eduteachercontrols.R;
import com.jalvodor.eduteachercontrols.config.AppConst;
import com.jalvodor.eduteachercontrols.dialog.ConfirmCancelDialog;
import com.jalvodor.eduteachercontrols.fragment.AnwerFragment;
import com.jalvodor.eduteachercontrols.utils.ComFunction;
import com.jalvodor.eduteachercontrols.utils.weight.ToastUtils;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only one keypad (mkeyId) and one current row (anwerFragment) exist at a time. Several callbacks
 * post work 300 ms later, and that work reads anwerFragment when it runs, not when it was posted.
 */
public class SetAnwerActivity extends AppCompatActivity implements AnwerFragment.IOnMessageClick {

    private PhotoView mImage;
    /**
     * Chosen by the "type" extra. 0 means a fresh camera photo whose path is in "photo"; any other
     * value means editing a saved set in the folder named by "fileName".
     */
    private int mType;
    private String mFileStr;
    private TextView mQuestNumId;
    private FrameLayout mbtnId;
    private FrameLayout mkeyId;
    private AlertDialog m_dialog;
    private ScrollView scrollview;
    private FrameLayout mscrId;
    private RadioGroup mRg;
    private RadioButton mRb3;
    /**
     * Ordered rows. After insert or delete, each row's Tag is set to its index. The last entry is
     * the blank row waiting for the next answer, which is why the counter shows size minus one.
     */
    private List<AnwerFragment> list = new ArrayList<AnwerFragment>();
    private AnwerFragment anwerFragment;
    private Button saveBtn;
    /**
     * Position of a row opened by insert and not yet filled. While it is nonzero, insert and
     * delete both refuse. clickKey on an answer key and queRen reset it to 0.
     */
    private int charu = 0;
    /**
     * One-shot skip set by queRen. The next keyOpen clears it and returns early, so the confirmed
     * row does not reopen the keypad.
     */
    private int isDianqueren = 0;
    /**
     * 0 forces the next keyOpen to rebind anwerFragment and resize the margins, even for the same
     * Tag. keyOpen sets it to 1; shouJianpan and the non-keypad radio choice reset it to 0.
     */
    private int isFirst = 0;
    private Button returnBtn;
    private File curCameraImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tablet and phone use different layouts, and keyOpen later picks different keypad heights
        // on the same test.
        if (ComFunction.isPad(this)){
            setContentView(R.layout.activity_set_anwer);
        }else {
            setContentView(R.layout.activity_set_anwer_mobile);
        }

        mImage = (PhotoView)findViewById(R.id.image_show);
        Bundle bundle = getIntent().getExtras();
        // getExtras is used without a null check, so the launching intent must carry extras.
        mType = bundle.getInt("type");
        if(mType == 0){
            String curCameraFileStr = bundle.getString("photo");
            curCameraImage = new File(curCameraFileStr);
            mImage.setImageURI(Uri.fromFile(curCameraImage));
        }else{
            mFileStr = bundle.getString("fileName");
            // Saved sets live in a folder under ANWERFILE named by the "fileName" extra, holding
            // "anwer.jpg" and "anwer.txt". saveAnwer rewrites the same two paths.
            String imagePath = ComFunction.getImagePath(this, AppConst.Common.ACTIVE_CLASS_APP_NAME,AppConst.FilePath.ANWERFILE+mFileStr,"anwer.jpg");
            File savedImage = new File(imagePath);
            mImage.setImageURI(Uri.fromFile(savedImage));
        }
        mQuestNumId = (TextView)findViewById(R.id.questNumId);
        mImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shouJianpan();
            }
        });
        mbtnId = (FrameLayout)findViewById(R.id.btnId);
        // Starts the button bar at the hidden-keypad offset. keyOpen raises it and shouJianpan
        // restores it.
        FrameLayout.LayoutParams btnLayoutParams = (FrameLayout.LayoutParams) mbtnId.getLayoutParams();
        btnLayoutParams.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.setanwerkeyheihthide);
        mbtnId.setLayoutParams(btnLayoutParams);

        mscrId = (FrameLayout)findViewById(R.id.scrId);
        scrollview = (ScrollView)findViewById(R.id.scrollview);
        mkeyId = (FrameLayout)findViewById(R.id.keyId);
        mRg=(RadioGroup)findViewById(R.id.rg2);
        mRb3=(RadioButton)findViewById(R.id.rb_3);
        // Chooses between the answer keypad (rb_3) and typing with the soft keyboard in the
        // current row.
        mRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton rb=(RadioButton)group.findViewById(checkedId);
                if(rb.getId() == R.id.rb_3){
                    // The soft keyboard is closed first so it is not shown together with the
                    // answer keypad. The keypad opens 300 ms later for the current row's Tag.
                    InputMethodManager imm =(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (isSoftShowing()) {
                        imm.hideSoftInputFromWindow(group.getApplicationWindowToken(), 0);
                    }
                    //延迟0.3秒后打开答案键盘
                    Handler handler=new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            keyOpen(anwerFragment.Tag);
                        }
                    },300);

                }else {
                    // Hides the keypad and resets isFirst, so a later keyOpen rebinds and resizes
                    // again.
                    mkeyId.setVisibility(View.GONE);
                    isFirst = 0;
                    // If the soft keyboard is already up, only the input type changes. Otherwise
                    // toggleSoftInput brings it up first.
                    if(isSoftShowing()){
                        anwerFragment.editText.setInputType(InputType.TYPE_CLASS_TEXT);
                    }else {
                        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
                        anwerFragment.editText.setInputType(InputType.TYPE_CLASS_TEXT);
                    }
                    // Both bottom margins drop to 0 because no keypad now takes space at the
                    // bottom.
                    FrameLayout.LayoutParams btnLayoutParams = (FrameLayout.LayoutParams) mbtnId.getLayoutParams();
                    btnLayoutParams.bottomMargin = 0;
                    mbtnId.setLayoutParams(btnLayoutParams);

                    LinearLayout.LayoutParams scrLayoutParams = (LinearLayout.LayoutParams) mscrId.getLayoutParams();
                    scrLayoutParams.bottomMargin = 0;
                    mscrId.setLayoutParams(scrLayoutParams);
                    // Focus is given to the row after the same 300 ms delay used elsewhere,
                    // letting the keyboard state settle first.
                    Handler handler=new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            anwerFragment.jiaodian();
                        }
                    },300);
                }
            }
        });
        //加载老师答案
        if(mType != 0) {
            //读取文件
            String answerPath = ComFunction.getImagePath(this, AppConst.Common.ACTIVE_CLASS_APP_NAME, AppConst.FilePath.ANWERFILE + mFileStr, "anwer.txt");
            // The whole file goes into one buffer sized by File.length, decoded as UTF-8. If the
            // read fails, s stays empty and the parse below gets an empty string.
            File answerFile = new File(answerPath);
            String s = "";
            try{
                FileInputStream is = new FileInputStream(answerFile);
                //得到字节长度
                int length = (int) answerFile.length();
                //创建byte数组用于存放读取的数据
                byte[] data = new byte[length];
                is.read(data);
                is.close();
                //byte数组转string
                s = new String(data, "UTF-8");
            }catch (IOException e){
                e.printStackTrace();
            }
            //把读取到的文件内容转换成JsonArray
            JsonElement je = new JsonParser().parse(s);
            // Each element must be an object with QuestionType and CorrectAnswer; getAsJsonArray
            // needs a JSON array at the top level.
            JsonArray ja = je.getAsJsonArray();
            for (int j = 0; j < ja.size(); j++) {
                String questionType = ja.get(j).getAsJsonObject().get("QuestionType").getAsString();
                String correctAnswer = ja.get(j).getAsJsonObject().get("CorrectAnswer").getAsString();
                Dictionary<String, String> hashTable = new Hashtable<String, String>();
                // Maps the numeric QuestionType to the label that clickKey and saveAnwer use. 1
                // gives 单选, 2 gives 多选, 3 gives 判断, 4 gives 数字, and any other value, including 5,
                // gives 填空.
                if (questionType.equals("1")) {
                    hashTable.put("type", "单选");
                } else if (questionType.equals("2")) {
                    hashTable.put("type", "多选");
                } else if (questionType.equals("3")) {
                    hashTable.put("type", "判断");
                } else if (questionType.equals("4")) {
                    hashTable.put("type", "数字");
                } else {
                    hashTable.put("type", "填空");
                }
                hashTable.put("answer", correctAnswer);
                hashTable.put("num", j + 1 + "");
                // Each loaded answer becomes a prefilled row. With list.size() at 2, the row is
                // titled "3" and gets Tag 2, matching its index once added.
                anwerFragment = AnwerFragment.newInstance("" + (list.size() + 1), list.size(), correctAnswer, true);
                getFragmentManager().beginTransaction().add(R.id.fragmentId, anwerFragment, "a").commitAllowingStateLoss();
                // The table is set after the transaction is committed and before the fragment is
                // attached, so the row carries its stored type and answer.
                anwerFragment.hashTable = hashTable;
                list.add(anwerFragment);
            }
            // After loading, the last loaded row loses focus so that no loaded row starts in edit.
            if (anwerFragment != null) {
                if (anwerFragment.editText != null) {
                    anwerFragment.editText.clearFocus();
                }
            }
        }
        // Appends the blank trailing row that every other method expects at the end of list. With
        // three loaded answers it gets title "4" and Tag 3.
        anwerFragment = AnwerFragment.newInstance("" + (list.size() + 1), list.size());

        getFragmentManager().beginTransaction().add(R.id.fragmentId, anwerFragment, "a").commitAllowingStateLoss();

        list.add(anwerFragment);

        saveBtn = (Button) findViewById(R.id.saveBtn);
        // Saving is refused only when the single blank row is the whole list. Otherwise a confirm
        // dialog runs saveAnwer.
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //只有一个空答案时不保存
                if (list.size() == 1 && (list.get(0).editText.getText().toString().length() == 0 || list.get(0).editText.getText().toString().equals(""))) {
                    //弹出请输入答案题数
                    ToastUtils.showToast(SetAnwerActivity.this, "请输入答案题数");
                } else {
                    m_dialog = ConfirmCancelDialog.show(SetAnwerActivity.this, getResources().getString(R.string.seaver), getResources().getString(R.string.nulll), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            m_dialog.dismiss();
                            saveAnwer();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            m_dialog.dismiss();
                        }
                    });
                }
            }
        });

        returnBtn = (Button) findViewById(R.id.returnBtn);
        returnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving asks for confirmation, and finish runs only on the positive choice.
                m_dialog = ConfirmCancelDialog.show(SetAnwerActivity.this, getResources().getString(R.string.video_dialog), getResources().getString(R.string.nulll), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        m_dialog.dismiss();
                        finish();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        m_dialog.dismiss();
                    }
                });
            }
        });
        // Subtracts the blank trailing row from the count.
        mQuestNumId.setText("已设置答案题数" + (list.size() - 1));
    }

    /**
     * Collects each row's table, turns each into a JSON object with QuestionType, CorrectAnswer
     * and QuestionNum, and writes the image and text files. It then closes this screen, and for a
     * new photo also the caller screen.
     */
    private void saveAnwer() {
        List<Dictionary<String, String>> answerList = new ArrayList<Dictionary<String, String>>();
        for (int i = 0; i < list.size(); i++) {
            AnwerFragment fr = list.get(i);
            // Every row before the last is saved. The trailing row is saved only when it has a
            // table and non-empty text, so a blank last row is dropped.
            if (i != list.size() - 1 || fr.hashTable.size() != 0 && fr.editText.getText().toString().length() != 0 && !fr.editText.getText().toString().equals("")) {
                answerList.add(fr.hashTable);
            }
        }
        JSONArray jsonArray = new JSONArray();
        for (int a = 0; a < answerList.size(); a++) {
            JSONObject jsonObj = new JSONObject();
            try {
                // Reverses the label mapping and also accepts the raw digits "1" to "5". A table
                // whose type matches none of these gets no QuestionType key.
                if (answerList.get(a).get("type").equals("单选") || answerList.get(a).get("type").equals("1")) {
                    jsonObj.put("QuestionType", 1);
                } else if (answerList.get(a).get("type").equals("多选") || answerList.get(a).get("type").equals("2")) {
                    jsonObj.put("QuestionType", 2);
                } else if (answerList.get(a).get("type").equals("判断") || answerList.get(a).get("type").equals("3")) {
                    jsonObj.put("QuestionType", 3);
                } else if (answerList.get(a).get("type").equals("数字") || answerList.get(a).get("type").equals("4")) {
                    jsonObj.put("QuestionType", 4);
                } else if (answerList.get(a).get("type").equals("填空") || answerList.get(a).get("type").equals("5")) {
                    jsonObj.put("QuestionType", 5);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                jsonObj.put("CorrectAnswer", answerList.get(a).get("answer"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // QuestionNum is renumbered 1..n by position in answerList, not taken from the
                // stored "num".
                jsonObj.put("QuestionNum", a + 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(jsonObj);
        }
        String answerJson = jsonArray.toString();
        Bitmap savedImage = null;
        try {
            // The bitmap is decoded again from its source file. If decoding fails, savedImage
            // stays null and is passed on as is.
            if(mType == 0){
                savedImage = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.fromFile(curCameraImage));
            }else {
                String imagePath = ComFunction.getImagePath(this, AppConst.Common.ACTIVE_CLASS_APP_NAME,AppConst.FilePath.ANWERFILE+mFileStr,"anwer.jpg");
                File imageFile = new File(imagePath);
                savedImage = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.fromFile(imageFile));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A new photo gets a new folder named by the current time in "yyyy-MM-dd HH:mm:ss". Both
        // paths format the same Date, so the image and the text land in one folder.
        if(mType == 0){
            //格式化时间
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = new Date(System.currentTimeMillis());
            String imagePath = ComFunction.getImagePath(this, AppConst.Common.ACTIVE_CLASS_APP_NAME,AppConst.FilePath.ANWERFILE+format.format(date), "anwer.jpg");
            ComFunction.savePicture(this,savedImage,imagePath);
            String txtPath = ComFunction.getImagePath(this, AppConst.Common.ACTIVE_CLASS_APP_NAME,AppConst.FilePath.ANWERFILE+format.format(date), "anwer.txt");
            ComFunction.saveTxt(this,answerJson,txtPath);
        }else {
            // When editing, both files in the existing folder are overwritten.
            String imagePath = ComFunction.getImagePath(this, AppConst.Common.ACTIVE_CLASS_APP_NAME,AppConst.FilePath.ANWERFILE+mFileStr, "anwer.jpg");
            ComFunction.savePicture(this,savedImage,imagePath);
            String txtPath = ComFunction.getImagePath(this, AppConst.Common.ACTIVE_CLASS_APP_NAME,AppConst.FilePath.ANWERFILE+mFileStr, "anwer.txt");
            ComFunction.saveTxt(this,answerJson,txtPath);
        }

        finish();
        if(mType == 0){
            // For a new photo the launching screen is closed too, through its static mBActivity
            // field.
            AddPresetActivity.mBActivity.finish();
        }
    }


    /**
     * Called when a row asks for the answer keypad. It returns early when the soft keyboard is up,
     * when tag is past the end of list, or once after queRen. Otherwise it shows the keypad, and
     * for a new row, or when isFirst is 0, it makes that row current, focuses it after 300 ms,
     * selects rb_3 and sizes the bottom margins.
     */
    @Override
    public void keyOpen(int tag) {
        if (isSoftShowing()) {
            return;
        }
        // tag equal to list.size() is one past the last index, so no row exists for it. The
        // current row only loses focus.
        if (tag == list.size()) {
            anwerFragment.editText.clearFocus();
            return;
        }
        if (isDianqueren == 1) {
            isDianqueren = 0;
            return;
        }
        if (mkeyId.getVisibility() != View.VISIBLE) {
            mkeyId.setVisibility(View.VISIBLE);
        }
        // Repeated taps on the current row skip the rebind unless shouJianpan or the radio switch
        // reset isFirst.
        if (tag != anwerFragment.Tag || isFirst == 0) {
            isFirst = 1;
            anwerFragment = list.get(tag);
            //延迟0.3秒后运行它。
            Handler handler=new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    anwerFragment.jiaodian();
                    Log.v("SetAnwerActivity","row focus requested");
                }
            },300);
            // Checking rb_3 makes the radio listener queue another keyOpen, but only when rb_3 was
            // not already checked.
            mRb3.setChecked(true);
            LinearLayout.LayoutParams scrLayoutParams = (LinearLayout.LayoutParams) mscrId.getLayoutParams();
            mscrId.setLayoutParams(scrLayoutParams);
            FrameLayout.LayoutParams btnLayoutParams = (FrameLayout.LayoutParams) mbtnId.getLayoutParams();
            mbtnId.setLayoutParams(btnLayoutParams);
            // The bottom margin is set to the keypad height for the device type, so the keypad
            // does not cover the buttons and the list.
            if (ComFunction.isPad(this)){
                btnLayoutParams.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.setanwerkeyheiht);
                scrLayoutParams.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.setanwerkeyheiht);
            }else {
                btnLayoutParams.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.setanwerkeyheihtmobile);
                scrLayoutParams.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.setanwerkeyheihtmobile);
            }
        }
    }


    /**
     * Handles every key of the answer keypad by its text and tag. 清空 empties the row. 确定 confirms
     * it through queRen, but only when it has a table and text. Any other key builds the next
     * answer text and a new table for the current row.
     */
    public void clickKey(View view) {
        Button tvb = (Button) view;
        if (tvb.getText().toString().equals("清空")) {
            anwerFragment.editText.setText("");
            return;
        } else if (tvb.getText().toString().equals("确定")) {
            if (anwerFragment.hashTable.size() == 0) {
                ToastUtils.showToast(SetAnwerActivity.this, "请输入答案内容");
                return;
            } else if (anwerFragment.editText.getText().toString().length() == 0) {
                ToastUtils.showToast(SetAnwerActivity.this, "请输入答案内容");
                return;
            } else {
                queRen();
            }
        } else {
            // ts is the row's current text, kept as the base for appending only when the new key
            // continues the same kind of answer. Otherwise it is cleared and the key starts a
            // fresh answer.
            String tyType = "";
            String ts = "";
            if (anwerFragment.hashTable.size() > 0) {
                tyType = anwerFragment.hashTable.get("type");
                ts = anwerFragment.editText.getText().toString();
            }
            if (tyType.equals("填空")) {
                ts = "";
            }
            if (tvb.getTag().toString().equals("4000") && ts.contains("多选")) {
                ts = "";
            }
            if (tvb.getTag().toString().equals("2000") && ts.equals("数字")) {
                ts = "";
            }
            // Only 数字 and 多选 rows can be extended. Pressing a tag 2000 key on a 数字 row, or a tag
            // 4000 key on a 多选 row, starts over. For example, a 数字 row "12" followed by letter key
            // "B" becomes "B".
            if (tyType.equals("数字") || tyType.equals("多选")) {
                if (tvb.getTag().toString().equals("2000") && tyType.equals("数字")) {
                    ts = "";
                }
                if (tvb.getTag().toString().equals("4000") && tyType.equals("多选")) {
                    ts = "";
                }
            } else {
                ts = "";
            }
            // Tag 1000 sets 单选 and tag 3000 sets 判断, each replacing the answer with the key text.
            // Tag 2000 sets 多选 and appends, and any other tag sets 数字 and appends.
            String type = "";
            String answer = "";
            if (tvb.getTag().toString().equals("1000")) {
                type = "单选";
                answer = tvb.getText().toString();
            } else if (tvb.getTag().toString().equals("2000")) {
                type = "多选";
                // A letter already in a 多选 answer is ignored. Pressing "A" on "AC" returns with no
                // change.
                char[] chars = ts.toCharArray();
                for (int i = 0; i < chars.length; i++) {
                    if (tvb.getText().equals(String.valueOf(chars[i]))) {
                        return;
                    }
                }
                answer = ts + tvb.getText().toString();
            } else if (tvb.getTag().toString().equals("3000")) {
                type = "判断";
                answer = tvb.getText().toString();
            } else {
                type = "数字";
                // A second decimal point is ignored. Pressing "." on "1.5" returns with no change.
                char[] chars = ts.toCharArray();
                for (int i = 0; i < chars.length; i++) {
                    if (String.valueOf(chars[i]).equals(".") && tvb.getText().toString().equals(".")) {
                        return;
                    }
                }
                // +/- appends nothing here. The sign is toggled after the type prefix is added.
                if (tvb.getText().toString().equals("+/-")) {
                    answer = ts;
                } else {
                    answer = ts + tvb.getText().toString();
                }
            }
            // Adds a "[label]" prefix. Every label is two characters, so the prefix is always four
            // characters long, which the insert at index 4 and the substring(4) below rely on.
            if (!answer.contains("多选") && !answer.contains("单选") && !answer.contains("数字") && !answer.contains("判断")) {
                answer = "[" + type + "]" + answer;
            }
            // Toggles the sign just after the prefix. "[数字]12" becomes "[数字]-12" and shows "-12",
            // and pressing again removes every "-" to give back "12".
            if (tvb.getText().toString().equals("+/-") && answer.contains("数字")) {
                if (answer.contains("-")) {
                    answer = answer.replace("-", "");
                } else {
                    StringBuffer buffer = new StringBuffer(answer);
                    buffer.insert(4, "-");
                    answer = buffer.toString();
                }
            }
            // A new table replaces the row's old one. Its "answer" is the text without the
            // four-character prefix.
            Dictionary<String, String> hashTable = new Hashtable<String, String>();
            hashTable.put("type", type);

            // 去掉"[类型]"前缀
            String result = answer.substring(4);
            // Sorts only the letters of a 多选 answer, writing them back into the letter positions
            // in order and leaving other characters in place. "CA" becomes "AC".
            if (answer.contains("多选")) {
                StringBuffer sb = new StringBuffer(result);
                char[] strs = result.toCharArray();
                Arrays.sort(strs); // 升序
                int j = 0;
                for (int i = 0; i < strs.length; i++) {
                    if (String.valueOf(strs[i]).matches("[a-zA-Z]")) {
                        while (!String.valueOf(sb.charAt(j)).matches("[a-zA-Z]")) {
                            j++;
                        }
                        sb.setCharAt(j, strs[i]);  //给StringBuffer某个字符重新赋值setCharAt(int  index,char ch);参数1：StringBuffer字符串某个下标；参数2：赋值参数。
                        j++;
                    }
                }
                result = sb.toString();
            }
            hashTable.put("answer", result);
            // The text is replaced and the cursor moved to its end, so the next key appends after
            // it.
            anwerFragment.editText.setText(result);
            anwerFragment.editText.setSelection(anwerFragment.editText.getText().length());
            // Any answer key counts as filling the inserted row, which frees insert and delete
            // again.
            charu = 0;
            anwerFragment.hashTable = hashTable;
        }

    }

    /**
     * Closes both keypads and ends editing. It hides the answer keypad and the soft keyboard if
     * the check sees it up, shows the radio group, resets the margins to the hidden-keypad layout,
     * and makes the current row unfocusable until it is focused again.
     */
    @Override
    public void shouJianpan() {
        // Resetting isFirst makes the next keyOpen reapply the row and margins, and resetting
        // isDianqueren drops any pending skip.
        mkeyId.setVisibility(View.GONE);
        isFirst = 0;
        isDianqueren = 0;
        InputMethodManager imm =(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (isSoftShowing()) {
            View v = getWindow().getDecorView().findViewById(android.R.id.content);
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
        mRg.setVisibility(View.VISIBLE);

        FrameLayout.LayoutParams btnLayoutParams = (FrameLayout.LayoutParams) mbtnId.getLayoutParams();
        btnLayoutParams.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.setanwerkeyheihthide);
        mbtnId.setLayoutParams(btnLayoutParams);
        LinearLayout.LayoutParams scrLayoutParams = (LinearLayout.LayoutParams) mscrId.getLayoutParams();
        scrLayoutParams.bottomMargin = 0;
        mscrId.setLayoutParams(scrLayoutParams);

        if (anwerFragment != null) {
            if (anwerFragment.editText != null) {
                anwerFragment.editText.clearFocus();
                anwerFragment.editText.setFocusable(false);
            }
        }
    }

    /**
     * Removes the row at position, then renumbers the Tag and title of each remaining row from 0
     * and 1, and makes the last row current.
     */
    @Override
    public void delete(int position) {
        // While an inserted row is still empty, deleting is refused, so charu cannot end up
        // pointing at the wrong index.
        if (charu != 0) {
            ToastUtils.showToast(SetAnwerActivity.this, "请填完上个插入内容再进行删除操作");
            return;
        }
        anwerFragment =list.get(position);
        getFragmentManager().beginTransaction().remove(anwerFragment).commitAllowingStateLoss();
        list.remove(position);
        for (int i = 0; i < list.size(); i++) {
            list.get(i).Tag = i;
            list.get(i).mTvTitle.setText((i + 1) +"");
        }
        // The trailing blank row becomes current again, and the counter again leaves it out.
        anwerFragment = list.get(list.size() - 1);
        mQuestNumId.setText("已设置答案题数"+(list.size()-1));
    }

    /**
     * Opens a blank row just after position by shifting the text and tables of the later rows down
     * one. It appends a new fragment for the old last row, then focuses the blank row and records
     * it in charu.
     */
    @Override
    public void insert(final int position) {
        if (charu != 0) {
            ToastUtils.showToast(SetAnwerActivity.this, "请填完上个插入内容");
            return;
        }
        final List<String> strings = new ArrayList<String>();
        // Each row's answer moves down with its text; the new row at pos keeps the blank one.
        final List<Dictionary<String, String>> tables = new ArrayList<Dictionary<String, String>>();
        // pos is where the blank row goes. With rows A, B and C and position 0, pos is 1, strings
        // becomes A, "", B, and the line below appends C.
        int pos = position + 1;
        for (int i = 0; i < list.size(); i++) {
            String s;
            if (pos == i) {
                s = "";
            } else if (pos > i) {
                anwerFragment = list.get(i);
                s = anwerFragment.editText.getText().toString();
            } else {
                anwerFragment = list.get(i - 1);
                s = anwerFragment.editText.getText().toString();
            }
            strings.add(s);
            tables.add(pos == i ? null : anwerFragment.hashTable);
        }

        // The last row's text and table are added separately because the loop above only reached
        // index size minus 2 of the old rows.
        anwerFragment = list.get(list.size()-1);
        String s = anwerFragment.editText.getText().toString();
        strings.add(s);
        tables.add(anwerFragment.hashTable);
        // Rewrites each existing row in place with its shifted text. The ++j and --j pair shows a
        // 1-based title without changing the loop index.
        for(int j = 0;j<list.size();j++){
            anwerFragment = list.get(j);
            anwerFragment.lin2Id.setVisibility(View.VISIBLE);
            anwerFragment.Tag = j;
            anwerFragment.mTvTitle.setText(++j + "");
            anwerFragment.editText.setText(strings.get(--j)+"");
            // setText made the row 填空; the row's own answer is put back.
            if (tables.get(j) != null) {
                anwerFragment.hashTable = tables.get(j);
            }
        }

        // The new fragment takes over the old last row's content and becomes the new last row. Its
        // Tag equals the old list size.
        anwerFragment = AnwerFragment.newInstance(""+(list.size()+1),list.size(),strings.get(strings.size()-1));
        anwerFragment.hashTable = tables.get(tables.size() - 1);

        getFragmentManager().beginTransaction().add(R.id.fragmentId,anwerFragment,"a").commitAllowingStateLoss();
        list.add(anwerFragment);

        anwerFragment = list.get(pos);
        // Set to the blank row's index, which is at least 1, so the nonzero check in insert and
        // delete stays active until the row is filled.
        charu =pos;

        Handler handler=new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                anwerFragment.jiaodian();
            }

        },300);
        mQuestNumId.setText("已设置答案题数"+(list.size()-1));
    }

    /**
     * Confirms the current row: it marks it done and stops editing it, then sets isDianqueren so
     * the next keyOpen is skipped. If the confirmed row was the last one, a new blank row is
     * appended and focused. Otherwise focus moves to the existing last row. The view then scrolls
     * to the bottom and the counter is refreshed.
     */
    @Override
    public void queRen() {
        anwerFragment.lin2Id.setVisibility(View.VISIBLE);
        isDianqueren = 1;
        anwerFragment.editText.clearFocus();
        anwerFragment.editText.setFocusable(false);

        // Comparing Tags tells whether the confirmed row is the trailing one, which decides
        // between adding a row and reusing the last.
        if (list.get(list.size() - 1).Tag == anwerFragment.Tag) {
            anwerFragment = AnwerFragment.newInstance(""+(list.size() + 1),list.size());
            getFragmentManager().beginTransaction().add(R.id.fragmentId,anwerFragment,"a").commitAllowingStateLoss();
            list.add(anwerFragment);
            Handler handler=new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    anwerFragment.jiaodian();
                }
            },300);
        } else {
            anwerFragment = list.get(list.size() - 1);
            Handler handler=new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    anwerFragment.jiaodian();
                }
            },300);
        }
        // Scrolls now, and again after each later layout pass, so a row added by the transaction
        // above is brought into view once it is laid out.
        scrollview.fullScroll(ScrollView.FOCUS_DOWN);
        ViewTreeObserver observer = scrollview.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //布局变化后滚动到底部
                scrollview.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollview.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
            }
        });
        mQuestNumId.setText("已设置答案题数"+(list.size()-1));
        charu = 0;
    }

    /**
     * Back first closes the keypads. A held key sends repeats with a count above 0, and those are
     * ignored.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            shouJianpan();
        }
        // Returns false on every key, which reports the event as not handled here.
        return false;
    }
    /**
     * Guesses whether the soft keyboard is up by comparing heights. It counts as up when the
     * visible frame ends above two-thirds of the window height: with a height of 1800 and a bottom
     * of 900, 1200 > 900 gives true.
     */
    private boolean isSoftShowing() {
        //获取当前屏幕内容的高度
        int screenHeight = getWindow().getDecorView().getHeight();
        //获取View可见区域的bottom
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

        return screenHeight * 2 / 3 > rect.bottom;
    }
}
