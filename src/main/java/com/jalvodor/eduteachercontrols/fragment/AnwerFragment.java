/*
 * Shows one answer box with a title and delete and insert buttons, set up from arguments that
 * newInstance packs into a Bundle. onViewCreated reads those arguments into Tag, the title and the
 * initial text. It then wires each user event to the host activity's IOnMessageClick: the delete
 * and insert buttons, Enter on a non-empty answer, focus gain and the box's keyboard-hide event.
 * On focus gain the system soft keyboard is first turned off for the box. Each text edit replaces
 * hashTable with a fresh snapshot holding a fixed type entry and the current answer text.
 */
package com.jalvodor.eduteachercontrols.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvodor.eduteachercontrols.R;
import com.jalvodor.eduteachercontrols.utils.ComFunction;
import com.jalvodor.eduteachercontrols.utils.weight.ToastUtils;
import com.jalvodor.eduteachercontrols.widget.SetAnwerEditText;

import java.lang.reflect.Method;
import java.util.Dictionary;
import java.util.Hashtable;

/**
 * Answer-entry fragment. The host activity must implement IOnMessageClick, and delete, insert and
 * keyOpen pass Tag so the host can tell instances apart.
 */
public class AnwerFragment extends Fragment {

    public SetAnwerEditText editText;
    public TextView mTvTitle;
    public Button mdelBtn;
    public Button mInterBtn;
    private IOnMessageClick listener;
    /**
     * Read from the "tag" argument, and stays 0 when the fragment has no arguments or no such key.
     */
    public int Tag;
    /**
     * Starts empty and is filled only by afterTextChanged. The initial content is set before the
     * watcher is added, so it does not land here until the user edits.
     */
    public Dictionary<String, String> hashTable = new Hashtable<>();
    public LinearLayout linId;
    public LinearLayout lin2Id;
    public String titleStr = new String();
    public int isjiaodian = 0;

    /**
     * 生成实例，无内容
     * @param title 标题
     * @param tag 标记
     */
    public static AnwerFragment newInstance(String title,int tag) {
        final AnwerFragment fragment = new AnwerFragment();
        final Bundle args = new Bundle();
        args.putString("title", title);
        args.putInt("tag",tag);
        fragment.setArguments(args);
        return fragment;
    }

    public static AnwerFragment newInstance(String title,int tag,String content) {
        final AnwerFragment fragment = new AnwerFragment();
        final Bundle args = new Bundle();
        args.putString("title", title);
        args.putInt("tag",tag);
        args.putString("content",content);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * When btnHide is true, lin2Id is made visible. A null btnHide fails when it is unboxed into
     * the Bundle.
     */
    public static AnwerFragment newInstance(String title,int tag,String content,Boolean btnHide) {
        final AnwerFragment fragment = new AnwerFragment();
        final Bundle args = new Bundle();
        args.putString("title", title);
        args.putInt("tag",tag);
        args.putString("content",content);
        args.putBoolean("btnHide",btnHide);
        fragment.setArguments(args);
        return fragment;
    }

    public interface IOnMessageClick{
        void delete(int tag );
        void insert(int  tag);
        /**
         * queRen is called only on an Enter action with non-empty text, and shouJianpan only on
         * the box's keyboard-hide event.
         */
        void queRen();
        void shouJianpan();
        void keyOpen(int  tag);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // super.onAttach has already run, so getActivity returns the host here. A host not
            // implementing IOnMessageClick fails at once, rethrown with a message naming the
            // interface.
            listener = ((IOnMessageClick) getActivity());
        } catch (ClassCastException ex) {

            throw new ClassCastException("Activity 必须实现IOnMessageClick接口");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = null;
        // Both layouts must contain the ids looked up in onViewCreated, since the title, both
        // buttons, the edit text and lin2Id are used without null checks.
        if(ComFunction.isPad(getActivity())){
            view = inflater.inflate(R.layout.fragment_anwer, container, false);
        }else{
            view = inflater.inflate(R.layout.fragment_anwer_mobile, container, false);
        }
        return view;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTvTitle = view.findViewById(R.id.title);
        mdelBtn = view.findViewById(R.id.delBtn) ;
        mInterBtn = view.findViewById(R.id.interBtn);
        editText = view.findViewById(R.id.editId);
        linId = view.findViewById(R.id.linId);
        lin2Id = view.findViewById(R.id.lin2Id);
        final Bundle arguments = getArguments();
        if (arguments != null) {
            mTvTitle.setText(arguments.getString("title"));
            titleStr = arguments.getString("title");
            Tag = arguments.getInt("tag");
            // Missing content passes null, which a TextView shows as empty text.
            editText.setText(arguments.getString("content"));
            // getBoolean defaults to false. This branch only shows lin2Id and never hides it.
            if(arguments.getBoolean("btnHide")){
                lin2Id.setVisibility(View.VISIBLE);
            }
        }
        mdelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    listener.delete(Tag);
            }
        });
        mInterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.insert(Tag);
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                        // Each edit builds a new table, so a reference the host took earlier keeps
                        // the old answer; the host must re-read hashTable to get the latest.
                        Dictionary<String, String> answerTable = new Hashtable<String, String>();
                        answerTable.put("type", "填空");
                        answerTable.put("answer", editText.getText().toString());
                        hashTable = answerTable;

            }
        });

        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Touch-mode focus is enabled before requesting focus, so a tap gives the box
                // focus even if the layout left it unfocusable in touch mode.
                editText.setFocusableInTouchMode(true);
                editText.requestFocus();
            }
        });

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // KeyEvent.ACTION_DOWN is 0, the same value as EditorInfo.IME_NULL, which is the
                // actionId reported for an Enter key; other IME actions skip this block.
                if (actionId == KeyEvent.ACTION_DOWN) { //按下回车键
                    if (editText.getText().toString().length() == 0) { //答案为空的时候提示
                        ToastUtils.showToast(getActivity(), "请输入答案内容");
                        return false;
                    }
                    listener.queRen();
                }
                // Every branch returns false, which leaves the editor's default handling of the
                // action in place.
                return false;
            }
        });

        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only a focus gain acts: the system keyboard is suppressed and then the host is
                // notified with this fragment's Tag. Losing focus does nothing.
                if(hasFocus){
                    Log.v("AnwerFragment","editText focused");
                        disableShowSoftInput( editText);
                        listener.keyOpen(Tag);

                }
            }
        });

        // Fired by the custom edit text; shows a toast and then notifies the host.
        editText.setOnKeyBoardHideListener(new SetAnwerEditText.OnKeyBoardHideListener() {
            @Override
            public void onKeyHide(int keyCode, KeyEvent event) {
                ToastUtils.showToast(getActivity(),"软键盘隐藏");
                listener.shouJianpan();
            }
        });
    }
    /**
     * Looks up setShowSoftInputOnFocus by reflection. getMethod also finds public methods
     * inherited from TextView. It is called with false, so focusing the box no longer raises the
     * soft keyboard. Any lookup or call failure is caught.
     */
    public static void disableShowSoftInput(EditText editText){
        try {
            Class<EditText> cls = EditText.class;
            Method setSoftInputShownOnFocus;
            setSoftInputShownOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
            setSoftInputShownOnFocus.setAccessible(true);
            setSoftInputShownOnFocus.invoke(editText, false);
        } catch (Exception e) {
            // 系统不支持时保持默认行为
        }
    }

    /**
     * Needs onViewCreated to have run, since editText is null before then. Focus listeners fire
     * only on an actual change, so calling this on an already focused box does not repeat keyOpen.
     */
    public void jiaodian(){
        editText.requestFocus();
    }
}
