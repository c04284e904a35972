/*
 * Shows resources passed in through the intent as pages of six in a fixed three-column grid, with
 * previous and next buttons moving between pages. An upward swipe on a cell builds an EasyThread
 * whose background step calls NarrateTeacherConnect.OpenResource, slides the cell off upward and,
 * for any type other than PPT, opens ResourceRemoteControlActivity at once. For PPT the next step
 * waits on broadcasts handled in onCallback: one chooses between the waiting view and remote
 * control, another carries slide images to PPTPlayerActivity, and a return broadcast slides the
 * cell back and re-arms the swipe. An overlay shows until its image is tapped, and that tap is
 * saved in AppConfig.
 */
package com.jalvodor.eduteachercontrols.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvodor.eduteachercontrols.R;
import com.jalvodor.eduteachercontrols.baseclass.BaseReceiveActivity;
import com.jalvodor.eduteachercontrols.baseclass.BaseViewHolder;
import com.jalvodor.eduteachercontrols.config.AppConfig;
import com.jalvodor.eduteachercontrols.config.AppConst;
import com.jalvodor.eduteachercontrols.config.AppConst.IntentDataKey;
import com.jalvodor.eduteachercontrols.config.AppConst.TeacherMsgType;
import com.jalvodor.eduteachercontrols.model.ResourceInfo;
import com.jalvodor.eduteachercontrols.socket.connect.NarrateTeacherConnect;
import com.jalvodor.eduteachercontrols.thread.EasyThread;
import com.jalvodor.eduteachercontrols.utils.ComFunction;
import com.jalvodor.eduteachercontrols.widget.WaitingView;

import java.util.ArrayList;
import java.util.List;

public class AdvanceResourcesActivity extends BaseReceiveActivity implements View.OnClickListener {

    private RecyclerView m_RecyclerViewAdvance;
    private Button m_ButtonNext;
    private Button m_ButtonLast;
    private AdvanceRecyclerViewAdapter m_recyclerViewAdapter;
    private TextView m_TextViewPage;
    /**
     * Number of pages, that is size/6 rounded up. For example, 14 items gives 14/6 = 2 plus one
     * page for the remainder, so 3. It stays 0 when the list fits on one page.
     */
    private int m_iPageSize;

    //重写触摸事件来判断向上滚动事件
    private float mPosY=0;
    /**
     * Hold the ACTION_DOWN Y and the latest ACTION_MOVE Y of a touch. All cells share these
     * fields.
     */
    private float mCurPosY = 0;
    private ImageView m_ImageViewLeftArrow;
    private TextView m_TextViewTitle;
    /**
     * Zero-based page index, always one less than m_iCurrentPage. getDataList multiplies it by 6
     * to find the start of a slice.
     */
    private int m_iCount;
    /**
     * 0 lets a swipe fire. A swipe sets it to 1, and only the REMOTE_CONTROL_TO_BACK broadcast
     * sets it back to 0, so there is one open per return.
     */
    private int m_iOnly=0;

    /**
     * nPosition is an index into the current page's list, not the full list. A non-null background
     * result is cast to Exception and shown as an error.
     */
    private void OpenResource(int nPosition)
    {
        new EasyThread<Object>() {
            @Override
            protected Object doBackground() {
                return NarrateTeacherConnect.OpenResource(m_listDataResourceInfo.get(nPosition).getName(),m_listDataResourceInfo.get(nPosition).getType());

            }
            @Override
            protected void onExecuteResult(Object result) {
                if (result!=null){
                    String title = getResources().getString(R.string.getresourcelist);
                    String message = ((Exception) result).toString();
                    ComFunction.showError(AdvanceResourcesActivity.this, title, message);
                }
            }
        };
    }
    /**
     * Index within the current page; OpenRemoteControlActivity reads m_listDataResourceInfo with
     * it.
     */
    private int m_nResourceIndex;
    /**
     * True when the size is an exact multiple of six, so every page is full and the last page
     * needs no remainder arithmetic.
     */
    private boolean m_bIsSixMultiple;

    private RelativeLayout m_RelativeLayoutShadow;
    private ImageView m_ImageviewShadow;

    /**
     * The swiped cell and its resting translationY, remembered so the return broadcast can animate
     * that cell back.
     */
    private View currentItemView;
    private float itemY = 0;

    private WaitingView m_WaitingView;
    private boolean m_bScroll=true;

    private ArrayList<ResourceInfo> m_arrResourceinfo = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advance_resources);
        init();
    }

    /**
     * The current page's slice: a subList of m_arrResourceinfo, or the whole list when it holds
     * six items or fewer.
     */
    private List<ResourceInfo> m_listDataResourceInfo;
    private int m_iCurrentPage = 1;
    /**
     * Bounds of the last slice taken. m_iRight carries over between calls, and the last-page case
     * builds on it.
     */
    private int m_iLeft = 0;
    private int m_iRight = 0;

    private void init() {
        Intent intent = getIntent();
        m_WaitingView = (WaitingView)findViewById(R.id.waiting_view);
        m_arrResourceinfo = (ArrayList<ResourceInfo>)intent.getSerializableExtra(IntentDataKey.RESOURCE_LIST);
        m_listDataResourceInfo=new ArrayList<>();

        m_TextViewTitle = (TextView) findViewById(R.id.TextViewTitle);
        m_ImageViewLeftArrow = (ImageView) findViewById(R.id.ImageViewLeftArrow);

        m_RelativeLayoutShadow = (RelativeLayout)findViewById(R.id.relativeshadow);
        m_RelativeLayoutShadow.setOnClickListener(this);
        m_ImageviewShadow = (ImageView)findViewById(R.id.imageshadow);
        m_ImageviewShadow.setOnClickListener(this);
        m_TextViewTitle.setText(R.string.advance_resources);
        m_ImageViewLeftArrow.setVisibility(View.VISIBLE);

        m_ButtonNext = (Button)findViewById(R.id.ButtonNext);

        m_ButtonLast = (Button)findViewById(R.id.ButtonLast);
        m_RecyclerViewAdvance = (RecyclerView) findViewById(R.id.RecyclerViewAdvance);
        m_TextViewPage = (TextView) findViewById(R.id.TextViewPage);
        m_TextViewPage.setText("-第" + m_iCurrentPage + "页-");
        // The overlay appears only when there are resources and AppConfig has not recorded it as
        // read.
        if(m_arrResourceinfo.size()!=0&&AppConfig.getResourceRead()==false) {
            m_RelativeLayoutShadow.setVisibility(View.VISIBLE);
        }

        // Up to six items fit on one page: the whole list is shown, both buttons are hidden and
        // m_iPageSize stays 0.
        if (m_arrResourceinfo.size() <= 6)
        {
            m_listDataResourceInfo = m_arrResourceinfo;
            m_ButtonNext.setVisibility(View.GONE);
            m_ButtonLast.setVisibility(View.GONE);

        }
        else
        {
            if (m_arrResourceinfo.size() % 6 == 0)
            {
                m_iPageSize = m_arrResourceinfo.size() / 6;
                m_bIsSixMultiple = true;
            }
            else
            {
                m_iPageSize = m_arrResourceinfo.size() / 6 + 1;
                m_bIsSixMultiple = false;
            }
            m_listDataResourceInfo = getDataList();
        }
        // The grid never scrolls. A vertical drag on a cell is read by that cell's own touch
        // listener as a swipe, and pages change only through the buttons.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3,GridLayoutManager.VERTICAL,false){

            @Override
            public boolean canScrollHorizontally() {
                return false;
            }

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        m_RecyclerViewAdvance.setLayoutManager(gridLayoutManager);
        m_recyclerViewAdapter = new AdvanceRecyclerViewAdapter();
        m_RecyclerViewAdvance.setAdapter(m_recyclerViewAdapter);
        // m_iCurrentPage is still 1 here, so the previous button always starts hidden.
        if (m_iCurrentPage == 1)
        {
            m_ButtonLast.setVisibility(View.GONE);
        }
        bindListener();
    }

    private void bindListener() {
        m_ImageViewLeftArrow.setOnClickListener(this);
        m_ButtonNext.setOnClickListener(this);
        m_ButtonLast.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.ImageViewLeftArrow:
                finish();
                break;
            case R.id.ButtonLast:
                lastListData();
                break;
            case R.id.ButtonNext:
                nextListData();
                break;
            // relativeshadow is also registered with this listener but has no case, so its clicks
            // fall through. Only a tap on imageshadow dismisses the overlay and saves the flag.
            case R.id.imageshadow:
                m_RelativeLayoutShadow.setVisibility(View.GONE);
                AppConfig.saveResourceRead(true);
                break;
        }
    }

    /**
     * Reachable only while the previous button is visible, meaning page > 1. Both counters step
     * down together, and the next button reappears below the last page.
     */
    private void lastListData()
    {
        m_iCurrentPage--;
        m_iCount--;
        m_TextViewPage.setText("-第" + m_iCurrentPage + "页-");
        if (m_iCurrentPage == 1)
        {
            m_ButtonLast.setVisibility(View.GONE);
        }
        if (m_iCurrentPage < m_iPageSize)
        {
            m_ButtonNext.setVisibility(View.VISIBLE);
        }
        m_listDataResourceInfo = getDataList();
        m_recyclerViewAdapter.notifyDataSetChanged();
    }

    /**
     * Hides the next button on reaching m_iPageSize, so this button cannot take the counter past
     * the last page.
     */
    private void nextListData() {
        m_iCurrentPage++;
        m_iCount++;
        m_TextViewPage.setText("-第" + m_iCurrentPage + "页-");
        if (m_iCurrentPage == m_iPageSize)
        {
            m_ButtonNext.setVisibility(View.GONE);
        }
        if (m_iCurrentPage > 1)
        {
            m_ButtonLast.setVisibility(View.VISIBLE);
        }
        m_listDataResourceInfo = getDataList();
        m_recyclerViewAdapter.notifyDataSetChanged();
    }

    /**
     * Full pages take [m_iCount*6, (m_iCount+1)*6). For example, page 2 (m_iCount 1) takes
     * subList(6, 12).
     */
    private List<ResourceInfo> getDataList() {
        if (m_bIsSixMultiple == true)
        {
            m_iLeft = m_iCount * 6;
            m_iRight = (m_iCount + 1) * 6;
            Log.d("AdvanceResourcesActivit", "m_iLeft:" + m_iLeft + " m_iRight " + m_iRight +" "+m_iCount);
            m_listDataResourceInfo = m_arrResourceinfo.subList(m_iLeft, m_iRight);
        }
        else
        {
            // The last page of a non-multiple list ends at the previous m_iRight plus the
            // remainder. This works because the last page is reached only by next from the page
            // before it, where m_iRight = m_iCount*6. With 14 items on page 3: 12 + 14%6 = 14,
            // giving subList(12, 14).
            if (m_iCurrentPage >= m_iPageSize)
            {
                m_iLeft = m_iCount * 6;
                m_iRight = m_iRight + m_arrResourceinfo.size() % 6;
                Log.d("AdvanceResourcesActivit", "m_iLeft:" + m_iLeft + " m_iRight " + m_iRight +" "+m_iCount);
                m_listDataResourceInfo = m_arrResourceinfo.subList(m_iLeft, m_iRight);
            }
            else
            {
                m_iLeft = m_iCount * 6;
                m_iRight = (m_iCount + 1) * 6;
                Log.d("AdvanceResourcesActivit", "m_iLeft:" + m_iLeft + " m_iRight " + m_iRight +" "+m_iCount);
                m_listDataResourceInfo = m_arrResourceinfo.subList(m_iLeft, m_iRight);
            }
        }
        return m_listDataResourceInfo;
    }

    /**
     * Each action is compared against its name with BROADCAST_PREFIX in front.
     */
    @Override
    protected void onCallback(Intent intent)
    {
        super.onCallback(intent);
        String action = intent.getAction();
        if (action.equals(AppConst.BroadcastConfig.BROADCAST_PREFIX + AppConst.BroadcastConfig.REMOTE_CONTROL_TO_BACK))
        {
            // Reverses the swipe animation: the remembered cell slides from -1000 back to itemY
            // over 1000 ms, and the swipe is re-armed.
            ObjectAnimator.ofFloat(currentItemView, "translationY", -1000f,itemY).setDuration(1000).start();
            m_iOnly = 0;
            m_bScroll=true;

        }
        else if (action.equals(AppConst.BroadcastConfig.BROADCAST_PREFIX + TeacherMsgType.SendOpenPPTIsOrNotByCOM))
        {
            boolean isPPTByCom = intent.getBooleanExtra(IntentDataKey.PPT_IS_ORNOT_BYCOM,false);
            // True shows the waiting view until the SendPPTImage broadcast arrives. False opens
            // remote control for the index saved at the swipe.
            if (isPPTByCom  == true)
            {
                m_WaitingView.show();
            }
            else
            {
                OpenRemoteControlActivity(m_nResourceIndex);
            }
        }
        else if (action.equals(AppConst.BroadcastConfig.BROADCAST_PREFIX + TeacherMsgType.SendPPTImage))
        {
            // The image list is passed on to PPTPlayerActivity under the same key, and the waiting
            // view is hidden once that activity is started.
            ArrayList<String> arrImage = (ArrayList<String>)intent.getSerializableExtra(IntentDataKey.IMAGE_DATA);
            Bundle bundle = new Bundle();
            bundle.putSerializable(IntentDataKey.IMAGE_DATA,arrImage);
            Intent intentPPT = new Intent(AdvanceResourcesActivity.this,PPTPlayerActivity.class);
            intentPPT.putExtras(bundle);
            startActivity(intentPPT);
            m_WaitingView.hide();
        }
    }

    /**
     * nIndex points into the current page's slice. Only the resource type is sent to the next
     * screen.
     */
    private void OpenRemoteControlActivity(int nIndex) {
        Intent intent = new Intent(this,ResourceRemoteControlActivity.class);
        intent.putExtra("type",m_listDataResourceInfo.get(nIndex).getType());
        startActivity(intent);
        overridePendingTransition(R.anim.from, R.anim.normal);
    }

    class AdvanceRecyclerViewAdapter extends RecyclerView.Adapter<BaseViewHolder> {
        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // A pad and a phone each get their own cell layout.
            if(ComFunction.isPad(m_Context)){
                return BaseViewHolder.createViewHolder(m_Context, parent, R.layout.item_advance_resources_recyclerview);
            }else {
                return BaseViewHolder.createViewHolder(m_Context, parent, R.layout.item_advance_resources_recyclerview_mobile);
            }
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, final int position) {
            // Holders are not recycled, so each one keeps the touch listener bound with its own
            // position.
            holder.setIsRecyclable(false);
            // Positions past the page's items are blanked, with no listener. For example, with 2
            // items on a page, positions 2 to 5 are blank.
            if (position<m_listDataResourceInfo.size()){
                View itemView = holder.getItemView();
                ImageView imageView = (ImageView) holder.getView(R.id.ImageViewAdvanceResources);
                TextView textView = (TextView) holder.getView(R.id.TextViewName);
                imageView.setImageResource(m_listDataResourceInfo.get(position).getImageResource());
                textView.setText(m_listDataResourceInfo.get(position).getName());

                itemView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction())
                        {
                            case MotionEvent.ACTION_DOWN:
                                mPosY=event.getY();
                                break;
                            case MotionEvent.ACTION_MOVE:
                                mCurPosY = event.getY();
                                // The finger must move upward more than 20 px. For example, down
                                // at 300 and move to 275 gives 25 > 20, which triggers, but only
                                // while m_iOnly is 0.
                                if (mPosY - mCurPosY > 20&&m_iOnly==0)
                                {

                                    OpenResource(position);

                                    m_nResourceIndex = position;
                                    m_bScroll = false;

                                    m_iOnly++;
                                    // Saved before the animation starts, so the return broadcast
                                    // can restore the cell to this position.
                                    itemY = v.getTranslationY();
                                    currentItemView = v;
                                    ObjectAnimator.ofFloat(v, "translationY", itemY, -1000f).setDuration(1000).start();
                                    // For PPT, remote control is opened later from onCallback,
                                    // after the SendOpenPPTIsOrNotByCOM broadcast.
                                    if(m_listDataResourceInfo.get(position).getType()!=AppConst.ResourceType.RESOURCE_PPT) {
                                        OpenRemoteControlActivity(position);
                                    }
                                }

                                break;
                            case MotionEvent.ACTION_UP:

                                break;
                        }

                        // Consuming every event keeps the rest of the gesture, including the
                        // moves, coming to this cell.
                        return true;

                    }
                });
            }else {
                ImageView imageView = (ImageView) holder.getView(R.id.ImageViewAdvanceResources);
                TextView textView = (TextView) holder.getView(R.id.TextViewName);
                imageView.setImageBitmap(null);
                textView.setText("");
                holder.getItemView().setOnTouchListener(null);
            }
        }


        @Override
        public int getItemCount()
        {
            Log.d("AdvanceRecyclerViewAdapter","m_listDataResourceInfo:"+m_listDataResourceInfo.size());
            // Always six cells, two rows of three, whatever the page holds. Short pages are
            // blanked in onBindViewHolder.
            return 6;
        }
    }
}
