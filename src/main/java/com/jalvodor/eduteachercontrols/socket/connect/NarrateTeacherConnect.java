package com.jalvodor.eduteachercontrols.socket.connect;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.jalvodor.common.StringUtility;
import com.jalvodor.eduteachercontrols.socket.client.NarrateClient;
import com.jalvodor.eduteachercontrols.socket.client.NarrateFigure;
import com.jalvodor.eduteachercontrols.socket.client.NarrateMessage;
import com.jalvodor.eduteachercontrols.thread.EasyThread;
import com.jalvodor.eduteachercontrols.utils.ComFunction;
import com.jalvodor.thread.ThreadUtility;

import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Static holder of a single connection. Outgoing requests are written as an Int16 message id plus
 * fields. Incoming messages are turned into broadcasts named "broadcast" plus their id. Connection
 * state is broadcast as 1056 on handshake, 1057 on disconnect and 1058 on connect failure.
 */
public class NarrateTeacherConnect {
	/**
	 * Must be set before connecting, because received messages, handshakes and the heartbeat all
	 * use it.
	 */
	static Context m_Context;
	private static InetSocketAddress m_Address;
	static NarrateClient m_Client;
	/**
	 * Binary payloads from received messages are kept here under a unique id because the broadcast
	 * carries only that id. getData hands each one out once and then removes it. Hashtable
	 * synchronizes each put and get.
	 */
	static Hashtable<String, byte[]> m_DataHashtable = new Hashtable<String, byte[]>();
	/**
	 * True from a handshake until stopCheck. The heartbeat tick checks it before treating a lost
	 * connection as a timeout.
	 */
	static Boolean m_bCheck = false;

	public static Exception connect() {
		try {
			// Any previous client is torn down through disconnect first, so its callback reports a
			// manual termination and only one client is held at a time.
			disconnect();
			m_Client = new NarrateClient(m_Address, 1024 * 1024, 30000, 60000);
			m_Client.setSocketListener(m_SocketListener);
		} catch (Exception e) {
			return e;
		}
		return m_Client.connect();
	}

	/**
	 * Turns off the timeout check until the next handshake turns it on again.
	 */
	public static void stopCheck() {
		m_bCheck = false;
	}

	/**
	 * The client is marked as manually terminated before it is disconnected, so onDisconnect can
	 * read that flag when its callback fires. m_Client ends up null even when no client was held.
	 */
	public static void disconnect() {
		if (m_Client != null) {
			m_Client.manualTermination();
			m_Client.disconnect();
		}
		m_Client = null;
	}

	public static void setContext(Context context) {
		m_Context = context;
	}

	public static NarrateClient getClient() {
		return m_Client;
	}

	/**
	 * The old client is disconnected without being marked manual, so its onDisconnect sees an
	 * unexpected stop. The shared listener is attached before the client is stored. A null client
	 * only clears the field.
	 */
	public static void setClient(NarrateClient client) {
		if (m_Client != null) {
			m_Client.disconnect();
		}
		if (client != null) {
			client.setSocketListener(m_SocketListener);
		}
		m_Client = client;
	}

	private static NarrateClient.SocketListener m_SocketListener = new NarrateClient.SocketListener() {
		Handler m_Handler = null;

		private void generateHandler() {
			// The handler is bound to the main looper of m_Context, so setContext must run before
			// the first callback that needs it. It is created once and then reused.
			if (m_Handler == null) m_Handler = new Handler(m_Context.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
				}
			};
		}

		private void reconnect(int seconds) {
			generateHandler();
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					new EasyThread<Object>() {
						@Override
						protected Object doBackground() {
							Exception ex = connect();
							if (ex == null)
								ThreadUtility.sleep(1000L);
							return ex;
						}
						@Override
						protected void onExecuteResult(Object result) {
							if (result == null)
								return;
							((Exception) result).printStackTrace();
						}
					};
				}
			};
			m_Handler.postDelayed(runnable, seconds);
		}

		private int getWaitSecond() {
			m_nTryCount++;
			int second = m_nTryCount * 15;
			if (second > 30) second = 30;
			return second;
		}

		// A packet is an Int16 message id followed by id-specific fields. Packets that cannot be
		// parsed, and empty ones, are dropped silently. The action is "broadcast" plus the id, so
		// 770 becomes "broadcast770".
		@Override
		public void onReceive(NarrateClient client, byte[] packet) {
			NarrateMessage message;
			try {
				message = new NarrateMessage(packet);
			} catch (Exception ex) {
				return;
			}
			if (message.EndOfReading()) return;
			try {
				int messageName = message.ReadInt16();
				Intent intent = new Intent("broadcast" + messageName);
				// A parser returns false to suppress the broadcast when its fields cannot be read.
				// The drawing, PPT mode and PPT rate parsers always return true.
				switch (messageName) {
				case 770:
					if (!EnterLessonReply(intent, message))
						return;
					break;
				case 774:
					if (!ScreenshotReply(intent, message))
						return;
					break;
				case 838:
					if (!SendOpenPPTIsOrNotByCOM(intent, message))
						return;
					break;
				case 839:
					if (!SendPPTImage(intent, message))
						return;
					break;
				case 840:
					if (!ReceivePptPageIndex(intent, message))
						return;
					break;
				case 870:
					if (!VideoRecordDemandEnd(intent, message))
						return;
					break;
				case 868:
					if (!VideoRecordDemandFeedback(intent, message))
						return;
					break;
				case 881:
					if (!TeacherSetPptMode(intent, message))
						return;
					break;
				case 882:
					if (!TeacherSendDoodlingPoint(intent, message))
						return;
					break;
				case 883:
					if (!TeacherSetPenColor(intent, message))
						return;
					break;
				case 884:
					if (!TeacherSetPenWidth(intent, message))
						return;
					break;
				case 885:
					if (!TeacherBackPreviousStep(intent, message))
						return;
					break;
				case 886:
					if (!TeacherClearDrawing(intent, message))
						return;
					break;
				case 887:
					if (!TeacherSendLinePoint(intent, message))
						return;
					break;
				case 888:
					if (!TeacherSendRectanglePoint(intent, message))
						return;
					break;
				case 889:
					if (!TeacherSendEllipsePoint(intent, message))
						return;
					break;
				case 896:
					if (!TeacherSendWavylinePoint(intent, message))
						return;
					break;
				case 897:
					if (!TeacherSetPptImageRate(intent, message))
						return;
					break;
				case 584:
					if (!SmartScreenThumb(intent, message))
						return;
					break;
				case 609:
					if (!SmartScreenOriginal(intent, message))
						return;
					break;
				case 608:
					if (!UpdateGroupName(intent, message))
						return;
					break;
				case 777:
					if (!ResourceListReply(intent, message))
						return;
					break;
				case 872:
					if (!DesktopPPTFeedback(intent, message))
						return;
					break;
				// Ids without a parser are still broadcast, with the action only and no extras.
				default:
					break;
				}
				// Any exception here, including one from a null m_Context, is only printed.
				m_Context.sendBroadcast(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Layout: an Int32 screen id, then a String name.
		private boolean UpdateGroupName(Intent intent, NarrateMessage message) {
			try {
				int screenid = 0;
				screenid = message.ReadInt32();
				String screen_name = "";
				screen_name = message.ReadString();
				intent.putExtra("smart_screen_screenid", screenid);
				intent.putExtra("smart_screen_screen_name", screen_name);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}

		// The image bytes go into m_DataHashtable and only their id travels in the intent. A null
		// payload is stored as an empty array, so getData returns non-null for this id.
		private boolean SmartScreenThumb(Intent intent, NarrateMessage message) {
			try {
				int screenid = 0;
				screenid = message.ReadInt32();
				String id = StringUtility.getUniqueId();
				byte[] bts = message.ReadBytes();
				if(bts == null) bts =  new byte[0];
				m_DataHashtable.put(id, bts);
				intent.putExtra("smart_screen_screenid", screenid);
				intent.putExtra("Image_Data", id);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}
		
		// Same layout and handling as SmartScreenThumb; only the message id differs.
		private boolean SmartScreenOriginal(Intent intent, NarrateMessage message) {
			try {
				int screenid = 0;
				screenid = message.ReadInt32();
				String id = StringUtility.getUniqueId();
				byte[] bts = message.ReadBytes();
				if(bts == null) bts =  new byte[0];
				m_DataHashtable.put(id, bts);
				intent.putExtra("smart_screen_screenid", screenid);
				intent.putExtra("Image_Data", id);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}

		final void sendBroadcastMsg(int msgName) {
			if (m_Context == null) return;
			Intent intent = new Intent("broadcast" + msgName);
			m_Context.sendBroadcast(intent);
		}

		//停止
		@Override
		public void onDisconnect(NarrateClient client, Exception e) {
			// NarrateClient calls this only for a drop that nobody asked for, and it is broadcast as
			// 1057.
			boolean bManualTermination = client.isManualTermination();
			sendBroadcastMsg(1057);
			if (bManualTermination) return; 
		}
		private int m_nTryCount = 0;
		private boolean m_bFirstRun = true;
		//无法连接
		@Override
		public void onConnectionFails(ConnectException e) {
			// With m_Client cleared, getClient returns null, so every sender below returns an
			// exception until connect or setClient runs again.
			m_Client = null;
			sendBroadcastMsg(1058);
		}
		Runnable m_RunnableHeart;
		//连接
		@Override
		public void onShaked(NarrateClient client) {
			// A successful handshake resets the retry count, turns on the timeout check and
			// broadcasts 1056.
			m_nTryCount = 0;
			m_bCheck = true;
			// Unlike sendBroadcastMsg, this path does not check m_Context for null.
			Intent intent = new Intent("broadcast" + 1056);
			m_Context.sendBroadcast(intent);
			// m_bFirstRun belongs to the single shared listener, so the heartbeat loop starts only
			// once. Later handshakes, including those of a replaced client, reuse it, and each
			// tick reads the current m_Client.
			if (m_bFirstRun) {
				m_bFirstRun = false;
				// 然后定时发送心跳包
				generateHandler();
				m_RunnableHeart = new Runnable() {
					@Override
					public void run() {
						new EasyThread<Object>() {
							@Override
							protected Object doBackground() {
								try {
									ComFunction.writeRuntime(m_Context, "教师端超时检测");
									if (m_bCheck && (m_Client == null || !m_Client.isConnected())) {
										ComFunction.writeRuntime(m_Context, "教师端超时，断开连接");
										sendBroadcastMsg(1057);
										if (m_Client != null) {
											m_Client.manualTermination();
											m_Client.disconnect();
										}
										return null;
									}
									if (m_Client != null) {
										ComFunction.writeRuntime(m_Context, "教师端发送心跳包");
										m_Client.sendPacket(NarrateFigure.HeartbeatHeader);
									}
									return null;
								} catch (Exception e) {
									return e;
								}
							}
							@Override
							protected void onExecuteResult(Object result) {
								// The next tick is posted after every run, whatever the result,
								// including the timeout branch and a caught exception. The loop
								// repeats every 10000 ms, and no code in this class removes it.
								m_Handler.postDelayed(m_RunnableHeart, 10000L);
							}
						};
					}
				};
				// The first tick runs 10000 ms after the first handshake.
				m_Handler.postDelayed(m_RunnableHeart, 10000L);
			}
		}
	};

	public static InetSocketAddress getAddress() {
		return m_Address;
	}

	public static void setAddress(InetSocketAddress address) {
		m_Address = address;
	}
	
	/**
	 * Each id can be read only once: the entry is removed, so a second call, or an id never
	 * stored, returns null. Receivers must call this to release the payload.
	 */
	public static byte[] getData(String id) {
		byte[] data = m_DataHashtable.get(id);
		m_DataHashtable.remove(id);
		return data;
	}

	/**
	 * Every sender below has this shape: the Int16 message id first, then the fields in the order
	 * the peer reads them. It returns null on success or the caught exception, including the one
	 * raised when no client is set.
	 */
	public static Exception EnterLesson() {
		try {
			NarrateMessage msg = new NarrateMessage();
			msg.WriteInt16(769);
			msg.WriteInt32(1);
			getClient().sendMessage(msg);
			return null;
		} catch (Exception e) {
			return e;
		}
	}

	public static Exception OpenSmartScreen() {
		try {
			NarrateMessage msg = new NarrateMessage();
			msg.WriteInt16(801);
			getClient().sendMessage(msg);
			return null;
		} catch (Exception e) {
			return e;
		}
	}
	/**
	 * The read order must match the reply: Int32, Int32, String, String. Any read failure
	 * suppresses the broadcast.
	 */
	static boolean EnterLessonReply(Intent intent, NarrateMessage message) {
		try {
			intent.putExtra("Join_Classroom_Callback", message.ReadInt32());
			intent.putExtra("Version_Number", message.ReadInt32());
			intent.putExtra("Classroom_Information", message.ReadString());
			intent.putExtra("Rtmp_Address", message.ReadString());
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public static Exception ShowSmartScreenOriginalMulti(String Fill_Id) {
		try {
			NarrateMessage msg = new NarrateMessage();
			msg.WriteInt16(817);
			msg.WriteString(Fill_Id);
			getClient().sendMessage(msg);
			return null;
		} catch (Exception e) {
			return e;
		}
	}

	public static Exception ShowSmartScreenOriginal(int teacher_id) {
		try {
			NarrateMessage msg = new NarrateMessage();
			msg.WriteInt16(802);
			msg.WriteInt32(teacher_id);
			getClient().sendMessage(msg);
			return null;
		} catch (Exception e) {
			return e;
		}
	}
	public static Exception SetCurrentSmartScreen(String Fill_Id) {
		try {
			NarrateMessage msg = new NarrateMessage();
			msg.WriteInt16(805);
			msg.WriteString(Fill_Id);
			getClient().sendMessage(msg);
			return null;
		} catch (Exception e) {
			return e;
		}
	}
	public static Exception StopSmartScreenOriginalMulti(String Fill_Id) {
		try {
			NarrateMessage msg = new NarrateMessage();
			msg.WriteInt16(818);
			msg.WriteString(Fill_Id);
			getClient().sendMessage(msg);
			return null;
		} catch (Exception e) {
			return e;
		}
	}
	public static Exception LockScreen() {
		try {
			NarrateMessage msg = new NarrateMessage();
			msg.WriteInt16(807);
			getClient().sendMessage(msg);
			return null;
		} catch (Exception e) {
			return e;
		}
	}

	public static Exception UnLockScreen() {
		try {
			NarrateMessage msg = new NarrateMessage();
			msg.WriteInt16(808);
			getClient().sendMessage(msg);
			return null;
		} catch (Exception e) {
			return e;
		}
	}
	public static Exception SetStopCurrentSmartScreen() {
		try {
			NarrateMessage msg = new NarrateMessage();
			msg.WriteInt16(806);
			getClient().sendMessage(msg);
			return null;
		} catch (Exception e) {
			return e;
		}
	}
	public static Exception StopSmartScreen() {
		try {
			NarrateMessage msg = new NarrateMessage();
			msg.WriteInt16(804);
			getClient().sendMessage(msg);
			return null;
		} catch (Exception e) {
			return e;
		}
	}
	public static Exception ShowAllSmartScreenOriginal() {
		try {
			NarrateMessage msg = new NarrateMessage();
			msg.WriteInt16(809);
			getClient().sendMessage(msg);
			return null;
		} catch (Exception e) {
			return e;
		}
	}
	public static Exception StopAllSmartScreenOriginal() {
		try {
			NarrateMessage msg = new NarrateMessage();
			msg.WriteInt16(816);
			getClient().sendMessage(msg);
			return null;
		} catch (Exception e) {
			return e;
		}
	}
	public static Exception MediaPlay(String filename) {
		try {
			NarrateMessage msg = new NarrateMessage();
			msg.WriteInt16(771);
			msg.WriteString(filename);
			getClient().sendMessage(msg);
			return null;
		} catch (Exception e) {
			return e;
		}
	}

	public static Exception MediaPlaySend(byte[] data) {
		try {
			NarrateMessage msg = new NarrateMessage();
			msg.WriteInt16(822);
			msg.WriteBytes(data);
			getClient().sendMessage(msg);
			return null;
		} catch (Exception e) {
			return e;
		}
	}

	public static Exception ChangeScreenData(byte[] data) {
		try {
			NarrateMessage msg = new NarrateMessage();
			msg.WriteInt16(915);
			msg.WriteBytes(data);
			getClient().sendMessage(msg);
			return null;
		} catch (Exception e) {
			return e;
		}
	}

	public static Exception SendDrawDoodlingAction(int drawAction, float x, float y) {
		try {
			NarrateMessage msg = new NarrateMessage();
			msg.WriteInt16(823);
			msg.WriteInt16(drawAction);
			msg.WriteFloat(x);
			msg.WriteFloat(y);
			getClient().sendMessage(msg);
			return null;
		} catch (Exception e) {
			return e;
		}
	}

	public static Exception SendDrawLineAction(int drawAction, float x, float y) {
		try {
			NarrateMessage msg = new NarrateMessage();
			msg.WriteInt16(834);
			msg.WriteInt16(drawAction);
			msg.WriteFloat(x);
			msg.WriteFloat(y);
			getClient().sendMessage(msg);
			return null;
		} catch (Exception e) {
			return e;
		}
	}

	/**
	 * Layout: a Boolean fill flag, an Int16 action, a Float x and a Float y.
	 */
	public static Exception SendDrawRectangleAction(boolean isFill, int drawAction, float x, float y) {
		try {
			NarrateMessage msg = new NarrateMessage();
			msg.WriteInt16(835);
			msg.WriteBoolean(isFill);
			msg.WriteInt16(drawAction);
			msg.WriteFloat(x);
			msg.WriteFloat(y);
			getClient().sendMessage(msg);
			return null;
		} catch (Exception e) {
			return e;
		}
	}

	public static Exception SendDrawEllipseAction(boolean isFill, int drawAction, float x, float y) {
		try {
			NarrateMessage msg = new NarrateMessage();
			msg.WriteInt16(836);
			msg.WriteBoolean(isFill);
			msg.WriteInt16(drawAction);
			msg.WriteFloat(x);
			msg.WriteFloat(y);
			getClient().sendMessage(msg);
			return null;
		} catch (Exception e) {
			return e;
		}
	}

	public static Exception SendDrawWavylineAction(int drawAction, float x, float y) {
		try {
			NarrateMessage msg = new NarrateMessage();
			msg.WriteInt16(837);
			msg.WriteInt16(drawAction);
			msg.WriteFloat(x);
			msg.WriteFloat(y);
			getClient().sendMessage(msg);
			return null;
		} catch (Exception e) {
			return e;
		}
	}

	public static Exception SendBackPreviousStep() {
		try {
			NarrateMessage msg = new NarrateMessage();
			msg.WriteInt16(832);
			getClient().sendMessage(msg);
			return null;
		} catch (Exception e) {
			return e;
		}
	}

	public static Exception SendSetPenColor(int color) {
		try {
			NarrateMessage msg = new NarrateMessage();
			msg.WriteInt16(824);
			msg.WriteInt32(color);
			getClient().sendMessage(msg);
			return null;
		} catch (Exception e) {
			return e;
		}
	}

	public static Exception SendSetPenWidth(int width) {
		try {
			NarrateMessage msg = new NarrateMessage();
			msg.WriteInt16(825);
			msg.WriteInt32(width);
			getClient().sendMessage(msg);
			return null;
		} catch (Exception e) {
			return e;
		}
	}

	public static Exception SendClearDrawing() {
		try {
			NarrateMessage msg = new NarrateMessage();
			msg.WriteInt16(833);
			getClient().sendMessage(msg);
			return null;
		} catch (Exception e) {
			return e;
		}
	}

	public static Exception SendPptRate( float width,float height) {
		try {
			NarrateMessage msg = new NarrateMessage();
			msg.WriteInt16(864);
			msg.WriteFloat(width);
			msg.WriteFloat(height);
			getClient().sendMessage(msg);
			return null;
		} catch (Exception e) {
			return e;
		}
	}

	public static Exception SendPptIndex(int nIndex) {
		try {
			NarrateMessage msg = new NarrateMessage();
			msg.WriteInt16(865);
			msg.WriteInt16(nIndex);
			getClient().sendMessage(msg);
			return null;
		} catch (Exception e) {
			return e;
		}
	}

	public static Exception SendPptNext() {
		try {
			NarrateMessage msg = new NarrateMessage();
			msg.WriteInt16(866);
			getClient().sendMessage(msg);
			return null;
		} catch (Exception e) {
			return e;
		}
	}

	public static Exception SendSetPptMode(int nMode) {
		try {
			NarrateMessage msg = new NarrateMessage();
			msg.WriteInt16(880);
			msg.WriteInt16(nMode);
			getClient().sendMessage(msg);
			return null;
		} catch (Exception e) {
			return e;
		}
	}

	/**
	 * The feedback (868) and end (870) parsers each return an Int16 file index under
	 * "video_record_demand_file_index".
	 */
	public static Exception VideoRecordDemandBegin(int Field_Id, String VideoRecord_Filename, int Width_And_Height) {
		try {
			NarrateMessage msg = new NarrateMessage();
			msg.WriteInt16(867);
			msg.WriteInt16(Field_Id);
			msg.WriteString(VideoRecord_Filename);
			msg.WriteInt16(Width_And_Height);
			getClient().sendMessage(msg);
			return null;
		} catch (Exception e) {
			return e;
		}
	}

	/**
	 * Layout: an Int16 Field_Id, an Int16 Pack_Num, then the bytes.
	 */
	public static Exception VideoRecordDemandSend(int Field_Id, int Pack_Num, byte[] VideoRecord_Data) {
		try {
			NarrateMessage msg = new NarrateMessage();
			msg.WriteInt16(869);
			msg.WriteInt16(Field_Id);
			msg.WriteInt16(Pack_Num);
			msg.WriteBytes(VideoRecord_Data);
			getClient().sendMessage(msg);
			return null;
		} catch (Exception e) {
			return e;
		}
	}
	
	/**
	 * Sent with id 870, the same id that onReceive parses as VideoRecordDemandEnd.
	 */
	public static Exception VideoRecordDemandEnd(int Field_Id) {
		try {
			NarrateMessage msg = new NarrateMessage();
			msg.WriteInt16(870);
			msg.WriteInt16(Field_Id);
			getClient().sendMessage(msg);
			return null;
		} catch (Exception e) {
			return e;
		}
	}

	public static Exception HolderLeftDown(float x, float y) {
		try {
			NarrateMessage msg = new NarrateMessage();
			msg.WriteInt16(898);
			msg.WriteFloat(x);
			msg.WriteFloat(y);
			getClient().sendMessage(msg);
			return null;
		} catch (Exception e) {
			return e;
		}
	}

	public static Exception HolderLeftUp(float x, float y) {
		try {
			NarrateMessage msg = new NarrateMessage();
			msg.WriteInt16(899);
			msg.WriteFloat(x);
			msg.WriteFloat(y);
			getClient().sendMessage(msg);
			return null;
		} catch (Exception e) {
			return e;
		}
	}

	public static Exception HolderRightDown(float x, float y) {
		try {
			NarrateMessage msg = new NarrateMessage();
			msg.WriteInt16(900);
			msg.WriteFloat(x);
			msg.WriteFloat(y);
			getClient().sendMessage(msg);
			return null;
		} catch (Exception e) {
			return e;
		}
	}

	public static Exception HolderRightUp(float x, float y) {
		try {
			NarrateMessage msg = new NarrateMessage();
			msg.WriteInt16(901);
			msg.WriteFloat(x);
			msg.WriteFloat(y);
			getClient().sendMessage(msg);
			return null;
		} catch (Exception e) {
			return e;
		}
	}

	public static Exception HolderTouchpadMove(float x, float y) {
		try {
			NarrateMessage msg = new NarrateMessage();
			msg.WriteInt16(902);
			msg.WriteFloat(x);
			msg.WriteFloat(y);
			getClient().sendMessage(msg);
			return null;
		} catch (Exception e) {
			return e;
		}
	}

	public static Exception HolderStartRemoteScreen() {
		try {
			NarrateMessage msg = new NarrateMessage();
			msg.WriteInt16(903);
			getClient().sendMessage(msg);
			return null;
		} catch (Exception e) {
			return e;
		}
	}

	public static Exception HolderStopRemoteScreen() {
		try {
			NarrateMessage msg = new NarrateMessage();
			msg.WriteInt16(904);
			getClient().sendMessage(msg);
			return null;
		} catch (Exception e) {
			return e;
		}
	}

	/**
	 * Carries two points, x1/y1 then x2/y2, while the matching up message carries one.
	 */
	public static Exception HolderRemoteDesktopLeftDown(float x1, float y1, float x2, float y2) {
		try {
			NarrateMessage msg = new NarrateMessage();
			msg.WriteInt16(905);
			msg.WriteFloat(x1);
			msg.WriteFloat(y1);
			msg.WriteFloat(x2);
			msg.WriteFloat(y2);
			getClient().sendMessage(msg);
			return null;
		} catch (Exception e) {
			return e;
		}
	}

	public static Exception HolderRemoteDesktopLeftUp(float x, float y) {
		try {
			NarrateMessage msg = new NarrateMessage();
			msg.WriteInt16(912);
			msg.WriteFloat(x);
			msg.WriteFloat(y);
			getClient().sendMessage(msg);
			return null;
		} catch (Exception e) {
			return e;
		}
	}

	public static Exception HolderRemoteDesktopMove(float x, float y) {
		try {
			NarrateMessage msg = new NarrateMessage();
			msg.WriteInt16(913);
			msg.WriteFloat(x);
			msg.WriteFloat(y);
			getClient().sendMessage(msg);
			return null;
		} catch (Exception e) {
			return e;
		}
	}

	public static Exception HolderRemoteDesktopDblClick(float x1, float y1, float x2, float y2) {
		try {
			NarrateMessage msg = new NarrateMessage();
			msg.WriteInt16(916);
			msg.WriteFloat(x1);
			msg.WriteFloat(y1);
			msg.WriteFloat(x2);
			msg.WriteFloat(y2);
			getClient().sendMessage(msg);
			return null;
		} catch (Exception e) {
			return e;
		}
	}

	public static Exception HolderRemoteDesktopRightDown(float x1, float y1, float x2, float y2) {
		try {
			NarrateMessage msg = new NarrateMessage();
			msg.WriteInt16(917);
			msg.WriteFloat(x1);
			msg.WriteFloat(y1);
			msg.WriteFloat(x2);
			msg.WriteFloat(y2);
			getClient().sendMessage(msg);
			return null;
		} catch (Exception e) {
			return e;
		}
	}

	public static Exception HolderRemoteDesktopRightUp(float x, float y) {
		try {
			NarrateMessage msg = new NarrateMessage();
			msg.WriteInt16(918);
			msg.WriteFloat(x);
			msg.WriteFloat(y);
			getClient().sendMessage(msg);
			return null;
		} catch (Exception e) {
			return e;
		}
	}

	public static Exception HolderGenericMotionAction(int keyCode) {
		try {
			NarrateMessage msg = new NarrateMessage();
			msg.WriteInt16(919);
			msg.WriteInt32(keyCode);
			getClient().sendMessage(msg);
			return null;
		} catch (Exception e) {
			return e;
		}
	}

	public static Exception MediaClose() {
		try {
			NarrateMessage msg = new NarrateMessage();
			msg.WriteInt16(772);
			getClient().sendMessage(msg);
			return null;
		} catch (Exception e) {
			return e;
		}
	}

	public static Exception Screenshot(String AppName) {
		try {
			NarrateMessage msg = new NarrateMessage();
			msg.WriteInt16(773);
			msg.WriteString(AppName);
			getClient().sendMessage(msg);
			return null;
		} catch (Exception e) {
			return e;
		}
	}

	/**
	 * Layout: a String id, then the image bytes, which are stored the same way as the smart screen
	 * images.
	 */
	static boolean ScreenshotReply(Intent intent, NarrateMessage message) {
		try {
			intent.putExtra("Screenshot_RandowID", message.ReadString());
			String id = StringUtility.getUniqueId();
			byte[] bts = message.ReadBytes();
			if(bts == null) bts =  new byte[0];
			m_DataHashtable.put(id, bts);
			intent.putExtra("Image_Data", id);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	static boolean SendOpenPPTIsOrNotByCOM(Intent intent, NarrateMessage message) {
		try {
			intent.putExtra("ppt_is_ornot_bycom", message.ReadBoolean());
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Layout: an Int32 count, then that many byte blocks. Each block gets its own id, and the list
	 * keeps the received order. A count of zero or less gives an empty list.
	 */
	static boolean SendPPTImage(Intent intent, NarrateMessage message) {
		try {
			int count = message.ReadInt32();
			ArrayList<String> lst = new ArrayList<String>();
			for(int i = 0;i<count;i++) {
				String id = StringUtility.getUniqueId();
				byte[] bts = message.ReadBytes();
				if(bts == null) bts =  new byte[0];
				m_DataHashtable.put(id, bts);
				lst.add(id);
			}
			Bundle bundle = new Bundle();  
			bundle.putSerializable("Image_Data",lst);
			intent.putExtras(bundle);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	static boolean ReceivePptPageIndex(Intent intent, NarrateMessage message) {
		try {
			int index = message.ReadInt16();
			Bundle bundle = new Bundle();  
			bundle.putInt("ppt_page_index",index);
			intent.putExtras(bundle);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	static boolean VideoRecordDemandFeedback(Intent intent, NarrateMessage message) {
		try {
			int Field_Id = message.ReadInt16();
			boolean feedback = message.ReadBoolean();
			Bundle bundle = new Bundle();  
			bundle.putInt("video_record_demand_file_index",Field_Id);
			bundle.putBoolean("video_record_demand_feedback",feedback);
			intent.putExtras(bundle);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	static boolean VideoRecordDemandEnd(Intent intent, NarrateMessage message) {
		try {
			int Field_Id = message.ReadInt16();
			Bundle bundle = new Bundle();  
			bundle.putInt("video_record_demand_file_index",Field_Id);
			intent.putExtras(bundle);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * Read errors are swallowed and true is returned, so the broadcast still goes out, possibly
	 * without its extras. The same holds for every parser from here through
	 * TeacherSetPptImageRate.
	 */
	static boolean TeacherSetPptMode(Intent intent, NarrateMessage message) {
		try {
			int pptMode = message.ReadInt16();
			Bundle bundle = new Bundle();  
			bundle.putInt("teacher_set_ppt_mode",pptMode);
			intent.putExtras(bundle);
		} catch (Exception e) {
		}
		return true;
	}

	static boolean TeacherSendDoodlingPoint(Intent intent, NarrateMessage message) {
		try {
			int pptMode = message.ReadInt16();
			int x = message.ReadInt16();
			int y = message.ReadInt16();
			Bundle bundle = new Bundle();  
			bundle.putInt("draw_point_property",pptMode);
			bundle.putInt("draw_point_x",x);
			bundle.putInt("draw_point_y",y);
			intent.putExtras(bundle);
		} catch (Exception e) {
		}
		return true;
	}

	static boolean TeacherSetPenColor(Intent intent, NarrateMessage message) {
		try {
			int color = message.ReadInt32();
			Bundle bundle = new Bundle();  
			bundle.putInt("draw_pen_color",color);
			intent.putExtras(bundle);
		} catch (Exception e) {
		}
		return true;
	}

	static boolean TeacherSetPenWidth(Intent intent, NarrateMessage message) {
		try {
			int width = message.ReadInt32();
			Bundle bundle = new Bundle();  
			bundle.putInt("draw_pen_width",width);
			intent.putExtras(bundle);
		} catch (Exception e) {
		}
		return true;
	}
	/**
	 * This message carries no fields, and the empty bundle adds nothing, so the broadcast is the
	 * action alone.
	 */
	static boolean TeacherBackPreviousStep(Intent intent, NarrateMessage message) {
		try {
			Bundle bundle = new Bundle();  
			intent.putExtras(bundle);
		} catch (Exception e) {
		}
		return true;
	}
	
	static boolean TeacherClearDrawing(Intent intent, NarrateMessage message) {
		try {
			Bundle bundle = new Bundle();  
			intent.putExtras(bundle);
		} catch (Exception e) {
		}
		return true;
	}
	static boolean TeacherSendLinePoint(Intent intent, NarrateMessage message) {
		try {
			int pptMode = message.ReadInt16();
			int x = message.ReadInt16();
			int y = message.ReadInt16();
			Bundle bundle = new Bundle();  
			bundle.putInt("draw_point_property",pptMode);
			bundle.putInt("draw_point_x",x);
			bundle.putInt("draw_point_y",y);
			intent.putExtras(bundle);
		} catch (Exception e) {
		}
		return true;
	}
	
	/**
	 * Layout: a Boolean fill flag, an Int16 property, an Int16 x and an Int16 y.
	 */
	static boolean TeacherSendRectanglePoint(Intent intent, NarrateMessage message) {
		try {
			boolean isFill = message.ReadBoolean();
			int pptMode = message.ReadInt16();
			int x = message.ReadInt16();
			int y = message.ReadInt16();
			
			Bundle bundle = new Bundle();  
			bundle.putBoolean("draw_is_fill",isFill);			
			bundle.putInt("draw_point_property",pptMode);
			bundle.putInt("draw_point_x",x);
			bundle.putInt("draw_point_y",y);
			intent.putExtras(bundle);
		} catch (Exception e) {
		}
		return true;
	}
	static boolean TeacherSendEllipsePoint(Intent intent, NarrateMessage message) {
		try {
			boolean isFill = message.ReadBoolean();
			int pptMode = message.ReadInt16();
			int x = message.ReadInt16();
			int y = message.ReadInt16();
			
			Bundle bundle = new Bundle();  
			bundle.putBoolean("draw_is_fill",isFill);
			bundle.putInt("draw_point_property",pptMode);
			bundle.putInt("draw_point_x",x);
			bundle.putInt("draw_point_y",y);
			intent.putExtras(bundle);
		} catch (Exception e) {
		}
		return true;
	}
	/**
	 * Reads a fill flag first, like the rectangle and ellipse parsers and unlike the doodling and
	 * line parsers.
	 */
	static boolean TeacherSendWavylinePoint(Intent intent, NarrateMessage message) {
		try {
			boolean isFill = message.ReadBoolean();
			int pptMode = message.ReadInt16();
			int x = message.ReadInt16();
			int y = message.ReadInt16();
			Bundle bundle = new Bundle();  
			bundle.putBoolean("draw_is_fill",isFill);
			bundle.putInt("draw_point_property",pptMode);
			bundle.putInt("draw_point_x",x);
			bundle.putInt("draw_point_y",y);
			intent.putExtras(bundle);
		} catch (Exception e) {
		}
		return true;
	}
	public static boolean TeacherSetPptImageRate(Intent intent, NarrateMessage message) {
		try {
			float width = message.ReadFloat();
			float height = message.ReadFloat();
			Bundle bundle = new Bundle();  
			bundle.putFloat("teacher_pc_width",width);
			bundle.putFloat("teacher_pc_height",height);
			intent.putExtras(bundle);
		} catch (Exception e) {
		}
		return true;
	}

	public static Exception BlackboardSave() {
		try {
			NarrateMessage msg = new NarrateMessage();
			msg.WriteInt16(775);
			getClient().sendMessage(msg);
			return null;
		} catch (Exception e) {
			return e;
		}
	}

	public static Exception getResourceList() {
		try {
			NarrateMessage msg = new NarrateMessage();
			msg.WriteInt16(776);
			getClient().sendMessage(msg);
			return null;
		} catch (Exception e) {
			return e;
		}
	}
	
	static boolean ResourceListReply(Intent intent, NarrateMessage message) {
		try {
			String str = "";
			str = message.ReadString();
			intent.putExtra("resource_list_json", str);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	public static Exception OpenResource(String resource_name,int resource_type) {
		try {
			NarrateMessage msg = new NarrateMessage();
			msg.WriteInt16(784);
			msg.WriteString(resource_name);
			msg.WriteInt32(resource_type);
			getClient().sendMessage(msg);
			return null;
		} catch (Exception e) {
			return e;
		}
	}
	
	public static Exception OpenPPT(String resource_name,int nType) {
		try {
			NarrateMessage msg = new NarrateMessage();
			msg.WriteInt16(873);
			msg.WriteString(resource_name);
			msg.WriteInt32(nType);
			getClient().sendMessage(msg);
			return null;
		} catch (Exception e) {
			return e;
		}
	}

	public static Exception PostPLAnswer(byte[] pic_data, String info_text) {
		try {
			NarrateMessage msg = new NarrateMessage();
			msg.WriteInt16(821);
			msg.WriteBytes(pic_data);
			msg.WriteString(info_text);
			getClient().sendMessage(msg);
			return null;
		} catch (Exception e) {
			return e;
		}
	}

	public static Exception GetDesktopPPT() {
		try {
			NarrateMessage msg = new NarrateMessage();
			msg.WriteInt16(871);
			getClient().sendMessage(msg);
			return null;
		} catch (Exception e) {
			return e;
		}
	}
	
	/**
	 * Uses the same extra key as ResourceListReply. Receivers tell the two apart by action:
	 * broadcast872 versus broadcast777.
	 */
	static boolean DesktopPPTFeedback(Intent intent, NarrateMessage message) {
		try {
			String str = "";
			str = message.ReadString();
			intent.putExtra("resource_list_json", str);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	public static Exception RemoteControl(int id) {
		try {
			NarrateMessage msg = new NarrateMessage();
			msg.WriteInt16(785);
			msg.WriteInt32(id);
			getClient().sendMessage(msg);
			return null;
		} catch (Exception e) {
			return e;
		}
	}
}
