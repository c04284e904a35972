/*
 * Shows the desktop PPT and other resources sent over the teacher connection as a three-column
 * grid of six cells per page, and a swipe up on a cell opens that resource. On creation it reads
 * answer pictures and texts from local storage, uploads each pair through NarrateTeacherConnect,
 * then requests the desktop resource list. Replies arrive as broadcasts in onCallback, which
 * rebuilds m_arrResourceinfo and the adapter. Paging moves m_iCurrentPage and m_iCount together,
 * and getDataList cuts the visible slice that the adapter and the swipe handler read. The same
 * callback also handles reconnect dialogs, joining the lesson, class end and the return from the
 * remote control screen.
 */
package com.jalvodor.eduteachercontrols.activity;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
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
import android.widget.Toast;

import com.jalvodor.eduteachercontrols.R;
import com.jalvodor.eduteachercontrols.baseclass.BaseFloatingActionActivity;
import com.jalvodor.eduteachercontrols.baseclass.BaseViewHolder;
import com.jalvodor.eduteachercontrols.config.AppConfig;
import com.jalvodor.eduteachercontrols.config.AppConst;
import com.jalvodor.eduteachercontrols.config.AppConst.ConnectMsgType;
import com.jalvodor.eduteachercontrols.config.AppConst.IntentDataKey;
import com.jalvodor.eduteachercontrols.config.AppConst.TeacherMsgType;
import com.jalvodor.eduteachercontrols.dialog.ConfirmCancelDialog;
import com.jalvodor.eduteachercontrols.model.ResourceInfo;
import com.jalvodor.eduteachercontrols.socket.connect.NarrateTeacherConnect;
import com.jalvodor.eduteachercontrols.thread.EasyThread;
import com.jalvodor.eduteachercontrols.utils.ComFunction;
import com.jalvodor.eduteachercontrols.widget.WaitingView;
import com.jalvodor.thread.ThreadUtility;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InteractClassroomActivity extends BaseFloatingActionActivity
{


	/**
	 * TextView 标题
	 */
	private TextView m_TextViewTitle;
	/**
	 * 返回箭头按钮
	 */
	private ImageView m_ImageViewLeftArrow;
	/**
	 * 资源列表
	 */
	private RecyclerView m_RecyclerViewAdvance;
	/**
	 * 页码
	 */
	private TextView m_TextViewPage;
	/**
	 * 翻页-下
	 */
	private Button m_ButtonNext;
	/**
	 * 翻页-上
	 */
	private Button m_ButtonLast;
	/**
	 * 加载桌面PPT
	 */
	private Button m_jiazaiBtn;
	/**
	 * Opens SmartScreenActivity when tapped, as set up in init.
	 */
	private ImageView m_jrdpBtn;
	/**
	 * 重新加载桌面PPT
	 */
	private ImageView m_cxjiazaiBtn;
	/**
	 * 没有资源提示
	 */
	private RelativeLayout m_nolist;
	/**
	 * 网络连接加载动画
	 */
	private WaitingView m_WaitingView;
	/**
	 * 总页数
	 */
	private int m_iPageSize;
	/**
	 * 翻页用List
	 */
	private List<ResourceInfo> m_listDataResourceInfo;
	/**
	 * 列表适配器
	 */
	private DesktopPPTRecyclerViewAdapter m_recyclerViewAdapter;
	/**
	 * Position, within the current page, of the last item swiped open; it is read when the teacher
	 * side replies that the PPT is not opened by COM.
	 */
	private int m_nResourceIndex;
	/**
	 * Reconnect dialog from the disconnect broadcast; while it is non-null no second dialog is
	 * shown, and EnterLessonReply clears it.
	 */
	private AlertDialog m_Dialog;
	/**
	 * Full resource list from the latest DesktopPPTFeedback; pages are subList views into it.
	 */
	private ArrayList<ResourceInfo> m_arrResourceinfo=new ArrayList<ResourceInfo>();
	/**
	 * True when the list size is an exact multiple of six, so the last page is full and
	 * getDataList needs no short final slice.
	 */
	private boolean m_bIsSixMultiple;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The layout is chosen by device type before super.onCreate runs, and the adapter makes
		// the same choice for its item layout.
		if (ComFunction.isPad(this)) {
			setContentView(R.layout.activity_main_new);
		} else {
			setContentView(R.layout.activity_main_new_mobile);
		}
		super.onCreate(savedInstanceState);
		// Answers are read before upload; a missing or empty answer folder leaves both lists
		// empty, so the loop below sends nothing.
		addAnwerArr();
		// 初始化
		init();
		// Images and answer texts are paired by index, so answer i belongs to image i.
		for (int i=0;i<imglist.size();i++){
			PostPLAnswer(imglist.get(i),anwerlist.get(i));
		}
		// The reply comes back later as a DesktopPPTFeedback broadcast handled in onCallback.
		GetDesktopPPT();

	}


	/**
	 * One-based page number shown in m_TextViewPage; m_iCount is the zero-based index of the same
	 * page.
	 */
	private int m_iCurrentPage = 1;
	/**
	 * 藉由翻页与总页数取得当前页list数据
	 */
	private List<ResourceInfo> getDataList(){

		// A full page covers six items from m_iCount*6, while the short last page ends size%6 past
		// its start. The short case adds to m_iRight instead of setting it, so it depends on
		// m_iRight still holding the end of the page before. Example with 14 items: page 2 gives
		// 6..12, then the next page gives m_iLeft 12 and m_iRight 12+2=14.
		if(!m_bIsSixMultiple && m_iCurrentPage >= m_iPageSize){
			m_iLeft = m_iCount *6;
			m_iRight += m_arrResourceinfo.size() % 6;
			Log.d("InteractClassroomActivity","m_iLeft:" +m_iLeft + " m_iRight " + m_iRight + " " + m_iCount);
			m_listDataResourceInfo = m_arrResourceinfo.subList(m_iLeft,m_iRight);

		}else{
			m_iLeft = m_iCount *6;
			// Example: m_iCount 1 gives items 6 to 11, with the end index 12 exclusive.
			m_iRight =(m_iCount + 1)*6;
			Log.d("InteractClassroomActivity","m_iLeft:" +m_iLeft + " m_iRight " + m_iRight + " " + m_iCount);
			m_listDataResourceInfo = m_arrResourceinfo.subList(m_iLeft,m_iRight);
		}
		return m_listDataResourceInfo;
	}

	/**
	 * 绑定各控件监听
	 */
	private void bindListener(){

		// The activity itself is the listener; onClick's switch has cases only for the two page
		// buttons, and other ids fall to default after super.onClick.
		m_ImageViewLeftArrow.setOnClickListener(this);
		m_ButtonNext.setOnClickListener(this);
		m_ButtonLast.setOnClickListener(this);

	}

	/**
	 * 上传答题图片与答案
	 */
	private void PostPLAnswer(final byte[] imgArr, final String answer)
	{
		// A non-null result is taken to be the exception from the upload and shown in an error
		// dialog; null means success and nothing more happens.
		new EasyThread<Object>()
		{
			@Override
			protected Object doBackground()
			{
				return NarrateTeacherConnect.PostPLAnswer(imgArr,answer);
			}

			@Override
			protected void onExecuteResult(Object result)
			{
				if (result != null)
				{
					String errorTitle = getResources().getString(R.string.mediaplay);
					String errorMessage = ((Exception)result).toString();
					ComFunction.showError(InteractClassroomActivity.this, errorTitle, errorMessage);
					return;
				}
			}
		};
	}

	private int m_iLeft = 0;
	private int m_iRight = 0;
	private int m_iCount;
	/**
	 * 上一页list数据
	 */
	private void lastListData(){
		// Both page counters move back together, Last hides on page 1 and Next shows again below
		// the last page, then the slice is recut and the grid redrawn.
		m_iCurrentPage --;
		m_iCount --;
		m_TextViewPage.setText("-第"+m_iCurrentPage+"页-");
		if(m_iCurrentPage == 1){
			m_ButtonLast.setVisibility(View.GONE);
		}
		if(m_iCurrentPage < m_iPageSize){
			m_ButtonNext.setVisibility(View.VISIBLE);
		}
		getDataList();
		this.m_recyclerViewAdapter.notifyDataSetChanged();
	}
	/**
	 * 下一页list数据
	 */

	private void nextListData(){
		// Example with 3 pages: from page 2 this moves to page 3, hides Next and shows Last.
		m_iCurrentPage ++;
		m_iCount ++;
		m_TextViewPage.setText("-第"+m_iCurrentPage+"页-");
		if(m_iCurrentPage == m_iPageSize){
			m_ButtonNext.setVisibility(View.GONE);
		}
		if(m_iCurrentPage > 1){
			m_ButtonLast.setVisibility(View.VISIBLE);
		}
		getDataList();
		this.m_recyclerViewAdapter.notifyDataSetChanged();
	}
	@Override
	public void onClick(View v)
	{


		super.onClick(v);
		switch (v.getId())
		{
			case R.id.ButtonLast: // 上一页
				lastListData();
				break;
			case R.id.ButtonNext: // 下一页
				nextListData();
				break;
			default:
				break;
		}
	}

	private void GetSmartScreen(){
		Intent vIntent = new Intent(this,SmartScreenActivity.class);
		startActivity(vIntent);
	}

	private void GetDesktopPPT()
	{
		// The list itself is not returned here; only a failure is reported, as a non-null
		// exception.
		new EasyThread<Object>()
		{
			@Override
			protected Object doBackground()
			{
				return NarrateTeacherConnect.GetDesktopPPT();
			}

			@Override
			protected void onExecuteResult(Object result)
			{
				if (result != null)
				{
					String errorTitle = getResources().getString(R.string.mediaplay);
					String errorMessage = ((Exception)result).toString();
					ComFunction.showError(InteractClassroomActivity.this, errorTitle, errorMessage);
					return;
				}
			}
		};
	}
	/**
	 * Filled by addAnwerArr, one entry per user folder whose picture and answer both read.
	 */
	private List<byte[]> imglist = new ArrayList<byte[]>();
	/**
	 * Answer texts, paired with imglist by index.
	 */
	private List<String> anwerlist=new ArrayList<String>();
	/**
	 * Expects FilePath/<user>/anwer.jpg and FilePath/<user>/anwer.txt. Any entry in a user folder
	 * not named anwer.jpg causes anwer.txt to be read again. Each folder keeps as many answers as
	 * pictures, so one whose picture or answer text is missing or unreadable is left out and each
	 * picture keeps its own answer.
	 */
	private void addAnwerArr() {
		// Root answer folder; each child is treated as a per-user folder holding one picture and
		// one answer text.
		String filePath = ComFunction.getImagePath(InteractClassroomActivity.this, AppConst.Common.ACTIVE_CLASS_APP_NAME, AppConst.FilePath.ANWERFILE, "");
		File file = new File(filePath);
		File[] files = file.listFiles();
		// 目录不存在时没有可上传的答案
		if (files == null) {
			return;
		}
		for (int i =0; i < files.length; i++) {
			String userPath=filePath + "/" + files[i].getName();
			File userFilePath=new File(userPath);
			File[] userFiles = userFilePath.listFiles();
			if (userFiles == null) {
				continue;
			}
			for (int j = 0 ; j < userFiles.length; j++) {
				String fileName = userFiles[j].getName();
				// Only the picture name is matched; every other name falls through to reading
				// anwer.txt.
				if (fileName.equals("anwer.jpg")){
					String imagePath=filePath + "/" + files[i].getName()+"/anwer.jpg";
					File imgfile=new File(imagePath);

					try {
						Uri imageUri=Uri.fromFile(imgfile);
						// getBitmap decodes the file through the content resolver; if it throws,
						// no picture is added and the trim below drops this folder's answer.
						Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUri);
						imglist.add(Bitmap2Bytes(bitmap));
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else{
					String anwerPath=filePath + "/" + files[i].getName()+"/anwer.txt";
					File txtfile=new File(anwerPath);
					try {
						FileInputStream fis=new FileInputStream(txtfile);
						// The buffer is sized from the file length and filled by a single read
						// call, and the bytes are decoded as UTF-8.
						byte[] buffer=new byte[(int) txtfile.length()];
						fis.read(buffer);
						fis.close();
						anwerlist.add(new String(buffer,"UTF-8"));

					} catch (IOException e) {
						e.printStackTrace();
					}

				}
			}
			// Trace: with both lists at 2, a folder holding anwer.jpg, anwer.txt and one more file
			// adds one picture and two answers, giving 3 and 4; the second loop removes the last
			// answer, back to 3 and 3.
			while (imglist.size() > anwerlist.size()) {
				imglist.remove(imglist.size() - 1);
			}
			while (anwerlist.size() > imglist.size()) {
				anwerlist.remove(anwerlist.size() - 1);
			}
		}
	}
	private byte[] Bitmap2Bytes(Bitmap bm){
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The decoded bitmap is re-encoded as JPEG at quality 90 rather than the file's own bytes
		// being sent.
		bm.compress(Bitmap.CompressFormat.JPEG, 90, baos);

		return baos.toByteArray();
	}
	/**
	 * 初始化
	 */
	private void init(){
		m_TextViewTitle = (TextView)findViewById(R.id.TextViewTitle);
		m_WaitingView = (WaitingView)findViewById(R.id.waiting_view);
		m_TextViewTitle.setText(R.string.teacher_teaching);
		m_ImageViewLeftArrow = (ImageView)findViewById(R.id.ImageViewLeftArrow);
		// INVISIBLE hides the back arrow but keeps its space in the layout.
		m_ImageViewLeftArrow.setVisibility(View.INVISIBLE);
		m_nolist = (RelativeLayout)findViewById(R.id.nolist);
		m_RecyclerViewAdvance = (RecyclerView)findViewById(R.id.RecyclerViewAdvance);
		m_ButtonNext = (Button)findViewById(R.id.ButtonNext);
		m_ButtonLast = (Button)findViewById(R.id.ButtonLast);
		m_jiazaiBtn=(Button)findViewById(R.id.jiazaiBtn);
		m_cxjiazaiBtn=(ImageView)findViewById(R.id.cxjiazaiBtn);
		m_jrdpBtn=(ImageView)findViewById(R.id.jrdpBtn);
		m_TextViewPage = (TextView)findViewById(R.id.TextViewPage);
		m_TextViewPage.setText("-第"+m_iCurrentPage+"页-");
		// Load and reload send the same desktop PPT request; the grid is rebuilt only when the
		// reply broadcast arrives.
		m_jiazaiBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				GetDesktopPPT();
			}
		});
		m_cxjiazaiBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				GetDesktopPPT();
			}
		});
		m_jrdpBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				GetSmartScreen();
			}
		});

	}
	private void OpenRemoteControlActivity(int position)
	{
		Intent intent = new Intent(InteractClassroomActivity.this, ResourceRemoteControlActivity.class);
		// position is an index into the current page slice, not into the full list.
		intent.putExtra("type", m_listDataResourceInfo.get(position).getType());
		startActivity(intent);
		overridePendingTransition(R.anim.from, R.anim.normal);
	}

	/**
	 * 打开资源
	 */
	private void OpenResource(final int nPosition)
	{
		new EasyThread<Object>()
		{
			@Override
			protected Object doBackground()
			{
				// Sends the name and type of the item at that page position; errors are shown
				// under the resource list title.
				return NarrateTeacherConnect.OpenPPT(m_listDataResourceInfo.get(nPosition).getName(),m_listDataResourceInfo.get(nPosition).getType());
			}

			@Override
			protected void onExecuteResult(Object result)
			{
				if (result != null)
				{
					String errorTitle = getResources().getString(R.string.getresourcelist);
					String errorMessage = ((Exception)result).toString();
					ComFunction.showError(InteractClassroomActivity.this, errorTitle, errorMessage);
					return;
				}
			}
		};
	}

	@Override
	protected void onCallback(Intent intent) {
		String action = intent.getAction();
		if (action.equals(AppConst.BroadcastConfig.BROADCAST_PREFIX + TeacherMsgType.DesktopPPTFeedback)) {
			String resourceList = intent.getStringExtra(IntentDataKey.RESOURCE_LIST_JSON);
			try {
				// A new list replaces the old one and is shown from its first page. A page taken
				// earlier with subList still refers to the old list until getDataList runs again.
				m_arrResourceinfo = new ArrayList<>();
				m_iCurrentPage = 1;
				m_iCount = 0;
				m_TextViewPage.setText("-第"+m_iCurrentPage+"页-");
				// Each element needs an int type plus extension and name strings; a missing key
				// throws JSONException, which skips all view updates below while the items parsed
				// so far stay in the new list.
				JSONArray resources = new JSONArray(resourceList);
				for (int i = 0; i < resources.length(); i++)
				{
					JSONObject json = resources.getJSONObject(i);
					ResourceInfo model = new ResourceInfo();
					model.setType(json.getInt(IntentDataKey.JSON_TYPE));
					model.setExtension(json.getString(IntentDataKey.JSON_EXTENSION));
					model.setName(json.getString(IntentDataKey.JSON_NAME));
					m_arrResourceinfo.add(model);
				}

				m_WaitingView.hide();
				// Empty list: both page buttons hide and the no-resource hint shows.
				if (m_arrResourceinfo.size() == 0) {
					m_ButtonNext.setVisibility(View.GONE);
					m_ButtonLast.setVisibility(View.GONE);
					m_nolist.setVisibility(View.VISIBLE);
					return;
				}
				m_nolist.setVisibility(View.GONE);
				m_ButtonNext.setVisibility(View.VISIBLE);
				m_ButtonLast.setVisibility(View.VISIBLE);
				// Up to six items fit on one page, so the whole list is shown directly and paging
				// is off.
				if (m_arrResourceinfo.size() <= 6)
				{
					m_listDataResourceInfo = m_arrResourceinfo;
					m_ButtonNext.setVisibility(View.GONE);
					m_ButtonLast.setVisibility(View.GONE);
				}
				else
				{
					// Page count rounds up: 12 items give 2 pages, 14 give 14/6+1 = 3.
					if (m_arrResourceinfo.size() % 6 == 0){
						m_iPageSize = m_arrResourceinfo.size() / 6;
						m_bIsSixMultiple = true;
					}else{
						m_iPageSize = m_arrResourceinfo.size() / 6 + 1;
						m_bIsSixMultiple = false;
					}

					getDataList();
				}

				// Three columns with scrolling turned off, so the six cells the adapter reports
				// fill two rows and paging is the only way through the list.
				GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL,
						false) {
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

				// A new adapter is attached for each received list; it reads
				// m_listDataResourceInfo at bind time.
				m_recyclerViewAdapter = new DesktopPPTRecyclerViewAdapter();
				m_RecyclerViewAdvance.setAdapter(m_recyclerViewAdapter);

				// The page was just reset to 1, so Last, shown above, is hidden again; Next stays
				// visible when there is more than one page.
				if(m_iCurrentPage == 1){
					m_ButtonLast.setVisibility(View.GONE);
				}

				// Called on every reply; setOnClickListener replaces the earlier listeners, so
				// they do not stack.
				bindListener();
			} catch (JSONException e) {

				e.printStackTrace();
			}
		} else if (action.equals(AppConst.BroadcastConfig.BROADCAST_PREFIX + ConnectMsgType.TEACHER_DISCONNECT)) {
			// m_Dialog is cleared only by EnterLessonReply after a successful join, so until then
			// further disconnect broadcasts show no new dialog.
			if (m_Dialog != null) {
				return;
			}
			m_WaitingView.hide();
			m_Dialog = ConfirmCancelDialog.show(InteractClassroomActivity.this,
					getResources().getString(R.string.main_connect_teacher_failed),
					getResources().getString(R.string.recommon_connect_teacher),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Retry shows the waiting view and reconnects; the connect success
							// broadcast then leads to EnterLesson and its join reply.
							m_WaitingView.show();
							ConnectClassroom();
							m_Dialog.dismiss();
						}
					},
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
						}
					});
		} else if (action.equals(AppConst.BroadcastConfig.BROADCAST_PREFIX + ConnectMsgType.TEACHER_CONNECT_SUCCESSED)) {
			m_WaitingView.hide();
			// The lesson is joined once connected; its reply comes back as
			// JOIN_CLASSROOM_CALLBACK.
			teacherConnectSuccessed();
		} else if (action.equals(AppConst.BroadcastConfig.BROADCAST_PREFIX + ConnectMsgType.TEACHER_CONNECT_FAILED)) {
			m_WaitingView.hide();
			ComFunction.MsgBox(InteractClassroomActivity.this,  getResources().getString(R.string.common_connect_failed));
		} else if (action.equals(AppConst.BroadcastConfig.BROADCAST_PREFIX + ConnectMsgType.TEACHER_DISCONNECT)) {
			m_WaitingView.hide();
			ComFunction.writeRuntime(InteractClassroomActivity.this,  "黑板页面，接收到教师断开消息");
			NarrateTeacherConnect.setClient(null);
		} else if (action.equals(AppConst.BroadcastConfig.BROADCAST_PREFIX + TeacherMsgType.JOIN_CLASSROOM_CALLBACK)) {
			EnterLessonReply(intent);
		} else if (action.equals(AppConst.BroadcastConfig.BROADCAST_PREFIX + TeacherMsgType.CLASSOVER)) {
			// Class over: the shared connection is closed before the screen finishes, and
			// onDestroy closes it again and stops the check.
			NarrateTeacherConnect.disconnect();
			finish();
		}else if (action.equals(AppConst.BroadcastConfig.BROADCAST_PREFIX + TeacherMsgType.SendPPTImage)) {
			// The image list is passed on unchanged to PPTPlayerActivity; this branch also hides
			// the waiting view shown while the PPT is opened by COM.
			ArrayList<String> arrImage =(ArrayList<String>)intent.getSerializableExtra(IntentDataKey.IMAGE_DATA);
			Bundle bundle = new Bundle();
			bundle.putSerializable(IntentDataKey.IMAGE_DATA,arrImage);
			Intent intentPPT=new Intent(this,PPTPlayerActivity.class);
			intentPPT.putExtras(bundle);
			startActivity(intentPPT);
			m_WaitingView.hide();
		}
		else if(action.equals(AppConst.BroadcastConfig.BROADCAST_PREFIX + AppConst.BroadcastConfig.REMOTE_CONTROL_TO_BACK)){
			// Returning from the remote control screen slides the swiped cell from -1000 back to
			// its saved translation and resets m_iOnly, so a new swipe can open a resource.
			final ObjectAnimator animator = ObjectAnimator.ofFloat(currentItemView, "translationY",-1000,itemY);
			animator.setDuration(1000).start();
			m_iOnly = 0;
			m_bScroll = true;
		}
		else if (action.equals(AppConst.BroadcastConfig.BROADCAST_PREFIX + TeacherMsgType.SendOpenPPTIsOrNotByCOM)) {
			// A missing extra reads as false; false opens the remote control screen for the item
			// stored by the swipe handler.
			boolean bResult = intent.getBooleanExtra(IntentDataKey.PPT_IS_ORNOT_BYCOM,false);
			if(bResult){
				m_WaitingView.show();
			}else{
				OpenRemoteControlActivity(m_nResourceIndex);
			}
		}
	}

	/**
	 * 老师连接成功
	 */
	private void teacherConnectSuccessed(){
		EnterLesson();
	}
	/**
	 * 进入课堂
	 */
	private void EnterLesson()
	{
		new EasyThread<Object>()
		{
			@Override
			protected Object doBackground()
			{
				return NarrateTeacherConnect.EnterLesson();
			}

			@Override
			protected void onExecuteResult(Object result)
			{
				if (result != null)
				{
					String errorTitle = getResources().getString(R.string.join_classroom_failed);
					String errorMessage = ((Exception)result).toString();
					ComFunction.showError(InteractClassroomActivity.this, errorTitle, errorMessage);
					return;
				}
			}
		};
	}

	/**
	 * 连接教室
	 */
	private void ConnectClassroom()
	{
		new EasyThread<Object>()
		{
			@Override
			protected Object doBackground()
			{
				// The address is read from AppConfig on each attempt, and any earlier connection
				// is closed before connecting.
				NarrateTeacherConnect.setContext(getApplicationContext());
				NarrateTeacherConnect.setAddress(new InetSocketAddress(AppConfig.getIPAddress(), AppConfig.getPort()));
				NarrateTeacherConnect.disconnect();
				Exception ex = NarrateTeacherConnect.connect();
				if (ex == null)
				{
					// After a successful connect the background work pauses 500 ms before
					// reporting success.
					ThreadUtility.sleep(500);
				}
				return ex;
			}

			@Override
			protected void onExecuteResult(Object result)
			{
				if (result != null)
				{
					String errorTitle = getResources().getString(R.string.main_connect_teacher_failed);
					String errorMessage = ((Exception)result).toString();
					ComFunction.showError(InteractClassroomActivity.this, errorTitle, errorMessage);
					return;
				}
			}
		};
	}

	/**
	 * 登陆结果
	 *
	 * @param intent
	 */
	private void EnterLessonReply(Intent intent)
	{
		// Only a state of 0 counts as joined; a missing extra reads as -1 and nothing happens.
		// m_Dialog is dereferenced, so this relies on the reconnect dialog set in the disconnect
		// branch, the path that leads through ConnectClassroom to this reply.
		int nNetworkState = intent.getIntExtra("Join_Classroom_Callback", -1);
		if (nNetworkState == 0)
		{
			m_Dialog.dismiss();
			m_Dialog = null;
			Toast.makeText(InteractClassroomActivity.this, "成功", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 网络连接获取资源列表
	 */
	private void getResourceList()
	{
		new EasyThread<Object>()
		{
			@Override
			protected Object doBackground() {
				// Like the other requests, only a failure comes back here, as a non-null exception
				// shown in an error dialog.
				return NarrateTeacherConnect.getResourceList();
			}

			@Override
			protected void onExecuteResult(Object result) {
				if (result != null)
				{
					String errorTitle = getResources().getString(R.string.getresourcelist);
					String errorMessage = ((Exception)result).toString();
					ComFunction.showError(InteractClassroomActivity.this, errorTitle, errorMessage);
					return;
				}
			}
		};
	}
	@Override
	protected void onDestroy()
	{
		// Closes the shared teacher connection when this screen goes away, and the heartbeat stops
		// reporting it as timed out.
		NarrateTeacherConnect.disconnect();
		NarrateTeacherConnect.stopCheck();
		super.onDestroy();

	}

	/**
	 * 列表适配器（RecyclerView专用）
	 */
	class DesktopPPTRecyclerViewAdapter extends RecyclerView.Adapter<BaseViewHolder>
	{

		@Override
		public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
			// Same device check as onCreate, applied to the item layout.
			if (ComFunction.isPad(m_Context)) {
				return BaseViewHolder.createViewHolder(m_Context,parent,R.layout.item_video_list_recyclerview);
			} else {
				return BaseViewHolder.createViewHolder(m_Context,parent,R.layout.item_video_list_recyclerview_mobile);
			}
		}

		@Override
		public void onBindViewHolder(BaseViewHolder holder, final int position)
		{
			// Non-recyclable holders are not put back in the pool, so a cell moved off screen by a
			// swipe is not handed to another position.
			holder.setIsRecyclable(false);
			// Six cells are bound whatever the page holds; positions past the slice, such as 2 to
			// 5 on the last page of 14 items, are blanked and lose their touch listener.
			if(position < m_listDataResourceInfo.size()){
				final View itemView = holder.getItemView();
				final ImageView imageView = (ImageView)holder.getView(R.id.ImageViewAdvanceResources);
				TextView textView = (TextView) holder.getView(R.id.TextViewName);
				imageView.setImageResource(R.mipmap.ppttype);
				imageView.setScaleType(ImageView.ScaleType.CENTER);
				textView.setText(m_listDataResourceInfo.get(position).getName());
				textView.setVisibility(View.VISIBLE);
				// 上滑超过20像素时打开资源，并将条目移出屏幕
				itemView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN:
								mPosY = event.getY();
								break;
							case MotionEvent.ACTION_UP:
								break;
							case MotionEvent.ACTION_MOVE:
								mCurPosY = event.getY();
								if (mPosY - mCurPosY > 20) {
									// m_iOnly lets only one swipe act until REMOTE_CONTROL_TO_BACK
									// resets it to 0; further move events, in this swipe or later
									// ones, do nothing.
									if (m_iOnly == 0) {
										OpenResource(position);
										m_nResourceIndex = position;
										m_bScroll = false;
										m_iOnly = m_iOnly + 1;
										// The starting translation is saved so the return
										// animation can put the cell back where it was.
										itemY = v.getTranslationY();
										currentItemView = v;
										final ObjectAnimator animator = ObjectAnimator.ofFloat(v, "translationY",itemY,-1000);
										animator.setDuration(1000);
										animator.start();
										// Non-PPT items open the remote control screen at once;
										// PPT items wait for the SendOpenPPTIsOrNotByCOM reply,
										// which uses m_nResourceIndex.
										if(m_listDataResourceInfo.get(position).getType() != AppConst.ResourceType.RESOURCE_PPT){
											OpenRemoteControlActivity(position);
										}
									}
								}
								break;
							default:
								break;
						}
						// Returning true consumes every event, so the cell keeps receiving the
						// move events of the gesture.
						return true;
					}
				});
			}
			else{
				final ImageView imageView = (ImageView)holder.getView(R.id.ImageViewAdvanceResources);
				TextView textView = (TextView) holder.getView(R.id.TextViewName);
				imageView.setImageBitmap(null);
				textView.setText("");
				final View itemView = holder.getItemView();
				itemView.setOnTouchListener(null);
			}

		}

		@Override
		public int getItemCount()
		{
			Log.d("DesktopPPTRecyclerViewAdapter","m_listDataResourceInfo:" +  m_listDataResourceInfo.size());
			// Six cells per page, matching the six-item slices cut by getDataList.
			return 6;
		}
	}
	/**
	 * The cell last swiped off screen; together with itemY it lets onCallback animate that cell
	 * back.
	 */
	private View currentItemView;
	private float mPosY = 0;
	private float mCurPosY = 0;
	/**
	 * Zero while a swipe may open a resource; set to 1 after one has, until the remote control
	 * screen reports back.
	 */
	private int m_iOnly = 0;
	private boolean m_bScroll = true;
	private float itemY=0;
}
