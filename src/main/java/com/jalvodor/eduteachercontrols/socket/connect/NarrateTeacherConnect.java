/*
 * Holds one static socket client to the teacher-side server and turns that link into Android
 * broadcasts in both directions. Each outgoing call builds a NarrateMessage whose first field is
 * an Int16 message id, appends a fixed payload and hands it to the shared client, returning any
 * thrown exception instead of raising it. Incoming packets reach the anonymous SocketListener,
 * which reads the id, lets a matching parser copy the payload into an Intent and broadcasts it
 * under the action BROADCAST_PREFIX plus that id. Large byte payloads are parked in a shared
 * table, and only their lookup key travels in the Intent. Connection events also become
 * broadcasts, and after the first handshake a main-looper Handler drives a repeating heartbeat
 * that also notices a lost link. setContext and setAddress have to be called before connect,
 * because the listener uses the context and the client is built from the address.
 */
package com.jalvodor.eduteachercontrols.socket.connect;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.jalvodor.common.StringUtility;
import com.jalvodor.eduteachercontrols.config.AppConst.BroadcastConfig;
import com.jalvodor.eduteachercontrols.config.AppConst.ConnectMsgType;
import com.jalvodor.eduteachercontrols.config.AppConst.IntentDataKey;
import com.jalvodor.eduteachercontrols.config.AppConst.SocketConfig;
import com.jalvodor.eduteachercontrols.config.AppConst.TeacherMsgType;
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
 * All state is static, so every caller in the process shares one connection, one listener and one
 * payload table.
 */
public class NarrateTeacherConnect {
	/**
	 * Used for every broadcast and for the main looper behind the listener's Handler. onShaked and
	 * onReceive call it without a null check, so it has to be set before a handshake can happen.
	 */
	static Context m_Context;
	/**
	 * Read only by connect() when it builds a new client, so changing it has no effect on a
	 * connection that is already open.
	 */
	private static InetSocketAddress m_Address;
	/**
	 * The live client, or null before connect, after disconnect and after a failed connection
	 * attempt. Every send method reaches it through getClient().
	 */
	static NarrateClient m_Client;
	/**
	 * Maps a one-off id from StringUtility.getUniqueId to a received byte payload, so that Intents
	 * carry a short string instead of the image bytes. Entries stay until getData(id) takes them
	 * out. Hashtable is synchronized, and it rejects null values.
	 */
	static Hashtable<String, byte[]> m_DataHashtable = new Hashtable<String, byte[]>();
	/**
	 * Turns on the heartbeat's timeout check. onShaked sets it to true and stopCheck clears it;
	 * while it is false, the heartbeat only sends packets and never reports a drop.
	 */
	static Boolean m_bCheck = false;

	/**
	 * Returns null when the new client reports success. Otherwise it returns an exception, either
	 * from building the client or from m_Client.connect() itself. It never throws.
	 */
	public static Exception connect() {
		try {
			// Any earlier client is terminated first, so at most one client stays open and the old
			// one's listener does not announce a drop for this switch.
			disconnect();
			m_Client = new NarrateClient(m_Address, SocketConfig.MAX_BODY_SIZE, SocketConfig.SHAKE_TIMEOUT, SocketConfig.SEND_TIMEOUT);
			// Attached before connect() so that onShaked or onConnectionFails from this attempt
			// reach the shared listener.
			m_Client.setSocketListener(m_SocketListener);
		} catch (Exception e) {
			return e;
		}
		return m_Client.connect();
	}

	/**
	 * Only the timeout check stops; heartbeat packets keep going out while a client is held.
	 */
	public static void stopCheck() {
		m_bCheck = false;
	}

	/**
	 * The client is marked as manually terminated before it is disconnected, so it does not call
	 * onDisconnect. m_Client ends up null even when no client was held.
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
	 * Swaps in a client created elsewhere. It gets the same listener, so its packets and events go
	 * through the same parsers and broadcasts as one made by connect().
	 */
	public static void setClient(NarrateClient client) {
		if (m_Client != null) {
			// Unlike disconnect(), the old client is closed without being marked by
			// manualTermination first.
			m_Client.disconnect();
		}
		if (client != null) {
			client.setSocketListener(m_SocketListener);
		}
		m_Client = client;
	}

	/**
	 * One shared listener instance for every client. Its fields (Handler, retry count, first-run
	 * flag, heartbeat runnable) therefore outlive any single connection.
	 */
	private static NarrateClient.SocketListener m_SocketListener = new NarrateClient.SocketListener() {
		// Created lazily on the main looper, so that delayed runnables are posted to the UI
		// thread's queue.
		Handler m_Handler = null;

		// Needs m_Context to be set; with a null context, getMainLooper throws a
		// NullPointerException.
		private void generateHandler() {
			if (m_Handler == null) m_Handler = new Handler(m_Context.getMainLooper());
		}

		// Posts a runnable that builds an EasyThread. Its doBackground calls connect() and returns
		// either null or the exception, and onExecuteResult prints the stack trace only when an
		// exception came back.
		private void reconnect(int seconds) {
			generateHandler();
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					new EasyThread<Object>() {
						@Override
						protected Object doBackground() {
							Exception ex = connect();
							// After a successful connect, the background step waits one second
							// before it reports null.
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

		// Each call increments the shared counter and scales it by 15, capped at
		// RECONNECT_WAIT_MAX_TIME. For example, the first three calls give 15, 30 and 45 until the
		// cap is reached. onShaked resets the counter, so after a good handshake the sequence
		// starts at 15 again.
		private int getWaitSecond() {
			m_nTryCount++;
			int second = m_nTryCount * 15;
			if (second > SocketConfig.RECONNECT_WAIT_MAX_TIME) second = SocketConfig.RECONNECT_WAIT_MAX_TIME;
			return second;
		}

		@Override
		public void onReceive(NarrateClient client, byte[] packet) {
			NarrateMessage message;
			try {
				message = new NarrateMessage(packet);
			} catch (Exception ex) {
				return;
			}
			// Guards the ReadInt16 below, so an empty message body is ignored instead of throwing.
			if (message.EndOfReading()) return;
			try {
				int messageId = message.ReadInt16();
				// The action is the string prefix followed by the decimal id. The broadcast is
				// addressed by message type, and each receiver filters on the ids it handles.
				Intent intent = new Intent(BroadcastConfig.BROADCAST_PREFIX + messageId);
				// Every parser fills the Intent from the rest of the message. If it returns false,
				// the method returns early and nothing is broadcast. The drawing and PPT-mode
				// parsers always return true, so those are broadcast even when reading failed
				// partway.
				switch (messageId) {
				case TeacherMsgType.JOIN_CLASSROOM_CALLBACK:
					if (!EnterLessonReply(intent, message))
						return;
					break;
				case TeacherMsgType.SCREENSHOTREPLY:
					if (!ScreenshotReply(intent, message))
						return;
					break;
				case TeacherMsgType.SendOpenPPTIsOrNotByCOM:
					if (!SendOpenPPTIsOrNotByCOM(intent, message))
						return;
					break;
				case TeacherMsgType.SendPPTImage:
					if (!SendPPTImage(intent, message))
						return;
					break;
				case TeacherMsgType.ReceivePptIndex:
					if (!ReceivePptPageIndex(intent, message))
						return;
					break;
				case TeacherMsgType.VideoRecordDemandEnd:
					if (!VideoRecordDemandEnd(intent, message))
						return;
					break;
				case TeacherMsgType.VideoRecordDemandFeedback:
					if (!VideoRecordDemandFeedback(intent, message))
						return;
					break;
				case TeacherMsgType.TeacherSetPptMode:
					if (!TeacherSetPptMode(intent, message))
						return;
					break;
				case TeacherMsgType.TeacherSendDoodlingPoint:
					if (!TeacherSendDoodlingPoint(intent, message))
						return;
					break;
				case TeacherMsgType.TeacherSetPenColor:
					if (!TeacherSetPenColor(intent, message))
						return;
					break;
				case TeacherMsgType.TeacherSetPenWidth:
					if (!TeacherSetPenWidth(intent, message))
						return;
					break;
				case TeacherMsgType.TeacherBackPreviousStep:
					if (!TeacherBackPreviousStep(intent, message))
						return;
					break;
				case TeacherMsgType.TeacherClearDrawing:
					if (!TeacherClearDrawing(intent, message))
						return;
					break;
				case TeacherMsgType.TeacherSendLinePoint:
					if (!TeacherSendLinePoint(intent, message))
						return;
					break;
				case TeacherMsgType.TeacherSendRectanglePoint:
					if (!TeacherSendRectanglePoint(intent, message))
						return;
					break;
				case TeacherMsgType.TeacherSendEllipsePoint:
					if (!TeacherSendEllipsePoint(intent, message))
						return;
					break;
				case TeacherMsgType.TeacherSendWavylinePoint:
					if (!TeacherSendWavylinePoint(intent, message))
						return;
					break;
				case TeacherMsgType.TeacherSetPptImageRate:
					if (!TeacherSetPptImageRate(intent, message))
						return;
					break;
				case TeacherMsgType.SMART_SCREEN_THUMB:
					if (!SmartScreenThumb(intent, message))
						return;
					break;
				case TeacherMsgType.SMART_SCREEN_ORIGINAL:
					if (!SmartScreenOriginal(intent, message))
						return;
					break;
				case TeacherMsgType.UPDATE_GROUPNAME_TOHOLDTEACHER:
					if (!UpdateGroupName(intent, message))
						return;
					break;
				case TeacherMsgType.RESOURCELISTREPLY:
					if (!ResourceListReply(intent, message))
						return;
					break;
				case TeacherMsgType.DesktopPPTFeedback:
					if (!DesktopPPTFeedback(intent, message))
						return;
					break;
				// Ids without a parser are still broadcast, with an Intent that carries no extras.
				default:
					break;
				}
				m_Context.sendBroadcast(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Reads an Int32 screen id and then a string name. The read order must match the sender's
		// layout.
		private boolean UpdateGroupName(Intent intent, NarrateMessage message) {
			try {
				int screenid = message.ReadInt32();
				String screen_name = message.ReadString();
				intent.putExtra(IntentDataKey.SMART_SCREEN_SCREENID, screenid);
				intent.putExtra(IntentDataKey.SMART_SCREEN_SCREEN_NAME, screen_name);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}

		// Layout is an Int32 screen id followed by a byte block. The bytes go into
		// m_DataHashtable, and only the generated key is sent as IMAGE_DATA; a receiver gets the
		// bytes back through getData.
		private boolean SmartScreenThumb(Intent intent, NarrateMessage message) {
			try {
				int screenid = message.ReadInt32();
				String id = StringUtility.getUniqueId();
				byte[] bts = message.ReadBytes();
				// A missing block is stored as an empty array, because Hashtable.put throws on a
				// null value and that would stop the broadcast.
				if(bts == null) bts =  new byte[0];
				m_DataHashtable.put(id, bts);
				intent.putExtra(IntentDataKey.SMART_SCREEN_SCREENID, screenid);
				intent.putExtra(IntentDataKey.IMAGE_DATA, id);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}
		
		// Same layout and storage as the thumbnail parser; only the broadcast action differs.
		private boolean SmartScreenOriginal(Intent intent, NarrateMessage message) {
			try {
				int screenid = message.ReadInt32();
				String id = StringUtility.getUniqueId();
				byte[] bts = message.ReadBytes();
				if(bts == null) bts =  new byte[0];
				m_DataHashtable.put(id, bts);
				intent.putExtra(IntentDataKey.SMART_SCREEN_SCREENID, screenid);
				intent.putExtra(IntentDataKey.IMAGE_DATA, id);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}

		// Sends an Intent with no extras. The null check lets it run before setContext without
		// throwing.
		final void sendBroadcastMsg(int msgId) {
			if (m_Context == null) return;
			Intent intent = new Intent(BroadcastConfig.BROADCAST_PREFIX + msgId);
			m_Context.sendBroadcast(intent);
		}

		//停止
		@Override
		public void onDisconnect(NarrateClient client, Exception e) {
			// NarrateClient calls this only for a drop that nobody asked for, and it is broadcast as
			// 1057.
			sendBroadcastMsg(ConnectMsgType.TEACHER_DISCONNECT);
		}
		// Retry counter shared by getWaitSecond and onShaked; it lives in the listener, so it
		// carries over between clients.
		private int m_nTryCount = 0;
		// Ensures that only one heartbeat loop is ever scheduled, however many handshakes follow.
		private boolean m_bFirstRun = true;
		//无法连接
		@Override
		public void onConnectionFails(ConnectException e) {
			m_Client = null;
			sendBroadcastMsg(ConnectMsgType.TEACHER_CONNECT_FAILED);
		}
		// Kept in a field so the runnable can re-post itself from onExecuteResult.
		Runnable m_RunnableHeart;
		//连接
		@Override
		public void onShaked(NarrateClient client) {
			m_nTryCount = 0;
			m_bCheck = true;
			Intent intent = new Intent(BroadcastConfig.BROADCAST_PREFIX + ConnectMsgType.TEACHER_CONNECT_SUCCESSED);
			m_Context.sendBroadcast(intent);
			// On later handshakes the existing loop is reused; it always reads m_Client at run
			// time, so it follows whichever client is current.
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
									// A drop is reported only while checking is on and there is no
									// connected client. After stopCheck, a null client just skips
									// the heartbeat send.
									if (m_bCheck && (m_Client == null || !m_Client.isConnected())) {
										ComFunction.writeRuntime(m_Context, "教师端超时，断开连接");
										sendBroadcastMsg(ConnectMsgType.TEACHER_DISCONNECT);
										// Marking the client as manually terminated before
										// disconnecting keeps the drop from being broadcast twice:
										// once here and again through onDisconnect.
										if (m_Client != null) {
											m_Client.manualTermination();
											m_Client.disconnect();
										}
										return null;
									}
									// After a timeout has been reported, m_Client is not cleared,
									// so a later tick can find it non-null and not connected and
									// report the drop again.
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
								// Re-posts on every outcome, including a caught exception or a
								// reported timeout, so the loop runs for the life of the process
								// at a HEART_INTERVAL spacing.
								m_Handler.postDelayed(m_RunnableHeart, SocketConfig.HEART_INTERVAL);
							}
						};
					}
				};
				// The first tick is delayed by one interval instead of running right after the
				// handshake.
				m_Handler.postDelayed(m_RunnableHeart, SocketConfig.HEART_INTERVAL);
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
	 * Hands out a stored payload once: the entry is removed, so a second call with the same id
	 * returns null. An unknown id also returns null.
	 */
	public static byte[] getData(String id) {
		byte[] data = m_DataHashtable.get(id);
		m_DataHashtable.remove(id);
		return data;
	}

	/**
	 * Sends the join request with an Int32 value of 1 after the id. The reply comes back through
	 * EnterLessonReply as a separate broadcast.
	 */
	public static Exception EnterLesson() {
		try {
			NarrateMessage msg = new NarrateMessage();
			msg.WriteInt16(TeacherMsgType.JOIN_CLASSROOM);
			msg.WriteInt32(1);
			// When no client is held, getClient() returns null and the resulting
			// NullPointerException is returned like any send failure. Every send method below
			// behaves the same way.
			getClient().sendMessage(msg);
			return null;
		} catch (Exception e) {
			return e;
		}
	}

	public static Exception OpenSmartScreen() {
		try {
			NarrateMessage msg = new NarrateMessage();
			msg.WriteInt16(TeacherMsgType.OPEN_SMART_SCREEN);
			getClient().sendMessage(msg);
			return null;
		} catch (Exception e) {
			return e;
		}
	}
	/**
	 * Reads two Int32 values and then two strings, in that fixed order. If any read fails, the
	 * method returns false and the join reply is not broadcast.
	 */
	static boolean EnterLessonReply(Intent intent, NarrateMessage message) {
		try {
			intent.putExtra("Join_Classroom_Callback", message.ReadInt32());
			intent.putExtra(IntentDataKey.VERSION_NUMBER, message.ReadInt32());
			intent.putExtra(IntentDataKey.CLASSROON_INFORMATION, message.ReadString());
			intent.putExtra(IntentDataKey.RTMP_ADDRESS, message.ReadString());
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Screen ids travel as a single string; whatever format the caller passes is written
	 * unchanged.
	 */
	public static Exception ShowSmartScreenOriginalMulti(String screenIds) {
		try {
			NarrateMessage msg = new NarrateMessage();
			msg.WriteInt16(TeacherMsgType.SHOW_SMART_SCREEN_ORIGINAL_MULTI);
			msg.WriteString(screenIds);
			getClient().sendMessage(msg);
			return null;
		} catch (Exception e) {
			return e;
		}
	}

	/**
	 * Single-screen variant: the id is written as an Int32 instead of a string.
	 */
	public static Exception ShowSmartScreenOriginal(int screenId) {
		try {
			NarrateMessage msg = new NarrateMessage();
			msg.WriteInt16(TeacherMsgType.SHOW_SMART_SCREEN_ORIGINAL);
			msg.WriteInt32(screenId);
			getClient().sendMessage(msg);
			return null;
		} catch (Exception e) {
			return e;
		}
	}
	public static Exception SetCurrentSmartScreen(String screenIds) {
		try {
			NarrateMessage msg = new NarrateMessage();
			msg.WriteInt16(TeacherMsgType.SET_CURRENT_SMART_SCREEN);
			msg.WriteString(screenIds);
			getClient().sendMessage(msg);
			return null;
		} catch (Exception e) {
			return e;
		}
	}
	public static Exception StopSmartScreenOriginalMulti(String screenIds) {
		try {
			NarrateMessage msg = new NarrateMessage();
			msg.WriteInt16(TeacherMsgType.STOP_SMART_SCREEN_ORIGINAL_MULTI);
			msg.WriteString(screenIds);
			getClient().sendMessage(msg);
			return null;
		} catch (Exception e) {
			return e;
		}
	}
	public static Exception LockScreen() {
		try {
			NarrateMessage msg = new NarrateMessage();
			msg.WriteInt16(TeacherMsgType.LOCK_SCREEN);
			getClient().sendMessage(msg);
			return null;
		} catch (Exception e) {
			return e;
		}
	}

	public static Exception UnLockScreen() {
		try {
			NarrateMessage msg = new NarrateMessage();
			msg.WriteInt16(TeacherMsgType.UN_LOCK_SCREEN);
			getClient().sendMessage(msg);
			return null;
		} catch (Exception e) {
			return e;
		}
	}
	public static Exception SetStopCurrentSmartScreen() {
		try {
			NarrateMessage msg = new NarrateMessage();
			msg.WriteInt16(TeacherMsgType.SET_STOP_CURRENT_SMARTSCREEN);
			getClient().sendMessage(msg);
			return null;
		} catch (Exception e) {
			return e;
		}
	}
	public static Exception StopSmartScreen() {
		try {
			NarrateMessage msg = new NarrateMessage();
			msg.WriteInt16(TeacherMsgType.STOP_SMART_SCREEN);
			getClient().sendMessage(msg);
			return null;
		} catch (Exception e) {
			return e;
		}
	}
	public static Exception ShowAllSmartScreenOriginal() {
		try {
			NarrateMessage msg = new NarrateMessage();
			msg.WriteInt16(TeacherMsgType.SHOW_ALL_SMARTSCREEN_ORIGINAL);
			getClient().sendMessage(msg);
			return null;
		} catch (Exception e) {
			return e;
		}
	}
	public static Exception StopAllSmartScreenOriginal() {
		try {
			NarrateMessage msg = new NarrateMessage();
			msg.WriteInt16(TeacherMsgType.STOP_ALL_SMARTSCREEN_ORIGINAL);
			getClient().sendMessage(msg);
			return null;
		} catch (Exception e) {
			return e;
		}
	}
	public static Exception MediaPlay(String filename) {
		try {
			NarrateMessage msg = new NarrateMessage();
			msg.WriteInt16(TeacherMsgType.MEDIAPLAY);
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
			msg.WriteInt16(TeacherMsgType.SEND_SCREEN_DATA);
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
			msg.WriteInt16(TeacherMsgType.CHANGE_SCREEN_DATA);
			msg.WriteBytes(data);
			getClient().sendMessage(msg);
			return null;
		} catch (Exception e) {
			return e;
		}
	}

	/**
	 * Each doodle event is one message: an Int16 action code followed by two floats. Callers send
	 * a new message for every touch point.
	 */
	public static Exception SendDrawDoodlingAction(int drawAction, float x, float y) {
		try {
			NarrateMessage msg = new NarrateMessage();
			msg.WriteInt16(TeacherMsgType.SendDoodlingPoint);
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
			msg.WriteInt16(TeacherMsgType.SendLinePoint);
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
	 * For rectangles and ellipses, a boolean fill flag comes before the action code, which shifts
	 * every later field by the boolean's width.
	 */
	public static Exception SendDrawRectangleAction(boolean isFill, int drawAction, float x, float y) {
		try {
			NarrateMessage msg = new NarrateMessage();
			msg.WriteInt16(TeacherMsgType.SendRectanglePoint);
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
			msg.WriteInt16(TeacherMsgType.SendEllipsePoint);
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
			msg.WriteInt16(TeacherMsgType.SendWavylinePoint);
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
			msg.WriteInt16(TeacherMsgType.BackPreviousStep);
			getClient().sendMessage(msg);
			return null;
		} catch (Exception e) {
			return e;
		}
	}

	public static Exception SendSetPenColor(int color) {
		try {
			NarrateMessage msg = new NarrateMessage();
			msg.WriteInt16(TeacherMsgType.SetPenColor);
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
			msg.WriteInt16(TeacherMsgType.SetPenWidth);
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
			// The id is written as a literal instead of a TeacherMsgType constant, so changing the
			// constant table does not change this message.
			msg.WriteInt16(833);
			getClient().sendMessage(msg);
			return null;
		} catch (Exception e) {
			return e;
		}
	}

	/**
	 * Two floats, width then height, follow the id.
	 */
	public static Exception SendPptRate( float width,float height) {
		try {
			NarrateMessage msg = new NarrateMessage();
			msg.WriteInt16(TeacherMsgType.SendPPTRate);
			msg.WriteFloat(width);
			msg.WriteFloat(height);
			getClient().sendMessage(msg);
			return null;
		} catch (Exception e) {
			return e;
		}
	}

	/**
	 * The page index is written as an Int16, not an Int32.
	 */
	public static Exception SendPptIndex(int nIndex) {
		try {
			NarrateMessage msg = new NarrateMessage();
			msg.WriteInt16(TeacherMsgType.SendPPTIndex);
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
			msg.WriteInt16(TeacherMsgType.SendPPTNext);
			getClient().sendMessage(msg);
			return null;
		} catch (Exception e) {
			return e;
		}
	}

	public static Exception SendSetPptMode(int nMode) {
		try {
			NarrateMessage msg = new NarrateMessage();
			msg.WriteInt16(TeacherMsgType.SendSetPptMode);
			msg.WriteInt16(nMode);
			getClient().sendMessage(msg);
			return null;
		} catch (Exception e) {
			return e;
		}
	}

	/**
	 * The feedback (868) and end (870) parsers each return an Int16 file index under
	 * IntentDataKey.VIDEO_RECORD_DEMAN_FILE_INDEX.
	 */
	public static Exception VideoRecordDemandBegin(int fileIndex, String fileName, int blockCount) {
		try {
			NarrateMessage msg = new NarrateMessage();
			msg.WriteInt16(TeacherMsgType.VideoRecordDemandBegin);
			msg.WriteInt16(fileIndex);
			msg.WriteString(fileName);
			msg.WriteInt16(blockCount);
			getClient().sendMessage(msg);
			return null;
		} catch (Exception e) {
			return e;
		}
	}

	/**
	 * Layout: an Int16 fileIndex, an Int16 packNum, then the bytes.
	 */
	public static Exception VideoRecordDemandSend(int fileIndex, int packNum, byte[] data) {
		try {
			NarrateMessage msg = new NarrateMessage();
			msg.WriteInt16(TeacherMsgType.VideoRecordDemandSend);
			msg.WriteInt16(fileIndex);
			msg.WriteInt16(packNum);
			msg.WriteBytes(data);
			getClient().sendMessage(msg);
			return null;
		} catch (Exception e) {
			return e;
		}
	}
	
	/**
	 * Closes the transfer opened by VideoRecordDemandBegin for the same fileIndex.
	 */
	public static Exception VideoRecordDemandEnd(int fileIndex) {
		try {
			NarrateMessage msg = new NarrateMessage();
			msg.WriteInt16(TeacherMsgType.VideoRecordDemandEnd);
			msg.WriteInt16(fileIndex);
			getClient().sendMessage(msg);
			return null;
		} catch (Exception e) {
			return e;
		}
	}

	public static Exception HolderLeftDown(float x, float y) {
		try {
			NarrateMessage msg = new NarrateMessage();
			msg.WriteInt16(TeacherMsgType.HolderLeftDown);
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
			msg.WriteInt16(TeacherMsgType.HolderLeftUp);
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
			msg.WriteInt16(TeacherMsgType.HolderRightDown);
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
			msg.WriteInt16(TeacherMsgType.HolderRightUp);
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
			msg.WriteInt16(TeacherMsgType.HolderTouchpadMove);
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
			msg.WriteInt16(TeacherMsgType.HolderStartRemoteScreen);
			getClient().sendMessage(msg);
			return null;
		} catch (Exception e) {
			return e;
		}
	}

	public static Exception HolderStopRemoteScreen() {
		try {
			NarrateMessage msg = new NarrateMessage();
			msg.WriteInt16(TeacherMsgType.HolderStopRemoteScreen);
			getClient().sendMessage(msg);
			return null;
		} catch (Exception e) {
			return e;
		}
	}

	/**
	 * The four-float remote-desktop messages send two coordinate pairs, x1,y1 then x2,y2. The up
	 * and move messages send only one pair.
	 */
	public static Exception HolderRemoteDesktopLeftDown(float x1, float y1, float x2, float y2) {
		try {
			NarrateMessage msg = new NarrateMessage();
			msg.WriteInt16(TeacherMsgType.HolderRemoteDesktopLeftDown);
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
			msg.WriteInt16(TeacherMsgType.HolderRemoteDesktopLeftUp);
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
			msg.WriteInt16(TeacherMsgType.HolderRemoteDesktopMove);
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
			msg.WriteInt16(TeacherMsgType.HolderRemoteDesktopDblClick);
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
			msg.WriteInt16(TeacherMsgType.HolderRemoteDesktopRightDown);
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
			msg.WriteInt16(TeacherMsgType.HolderRemoteDesktopRightUp);
			msg.WriteFloat(x);
			msg.WriteFloat(y);
			getClient().sendMessage(msg);
			return null;
		} catch (Exception e) {
			return e;
		}
	}

	/**
	 * The direction value goes out as an Int32 with no range check.
	 */
	public static Exception HolderGenericMotionAction(int direction) {
		try {
			NarrateMessage msg = new NarrateMessage();
			msg.WriteInt16(TeacherMsgType.HolderGenericMotionAction);
			msg.WriteInt32(direction);
			getClient().sendMessage(msg);
			return null;
		} catch (Exception e) {
			return e;
		}
	}

	public static Exception MediaClose() {
		try {
			NarrateMessage msg = new NarrateMessage();
			msg.WriteInt16(TeacherMsgType.MEDIACLOSE);
			getClient().sendMessage(msg);
			return null;
		} catch (Exception e) {
			return e;
		}
	}

	/**
	 * The randomId is echoed back by ScreenshotReply under SCREENSHOT_RANDOMID, so the caller can
	 * match a reply to its request.
	 */
	public static Exception Screenshot(String randomId) {
		try {
			NarrateMessage msg = new NarrateMessage();
			msg.WriteInt16(TeacherMsgType.SCREENSHOT);
			msg.WriteString(randomId);
			getClient().sendMessage(msg);
			return null;
		} catch (Exception e) {
			return e;
		}
	}

	/**
	 * Reads the echoed id first and then the image block. The bytes are parked in m_DataHashtable,
	 * and the Intent carries only the lookup key.
	 */
	static boolean ScreenshotReply(Intent intent, NarrateMessage message) {
		try {
			intent.putExtra(IntentDataKey.SCREENSHOT_RANDOMID, message.ReadString());
			String id = StringUtility.getUniqueId();
			byte[] bts = message.ReadBytes();
			if(bts == null) bts =  new byte[0];
			m_DataHashtable.put(id, bts);
			intent.putExtra(IntentDataKey.IMAGE_DATA, id);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * The payload is a single boolean, put into the Intent under PPT_IS_ORNOT_BYCOM.
	 */
	static boolean SendOpenPPTIsOrNotByCOM(Intent intent, NarrateMessage message) {
		try {
			intent.putExtra(IntentDataKey.PPT_IS_ORNOT_BYCOM, message.ReadBoolean());
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Reads an Int32 count and then that many byte blocks, each stored under its own key. The keys
	 * go into an ArrayList in the same order. A count of 0 or a negative count gives an empty
	 * list, and a failed read partway drops the whole broadcast.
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
			bundle.putSerializable(IntentDataKey.IMAGE_DATA,lst);
			intent.putExtras(bundle);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * The page index arrives as an Int16 and is put into a Bundle as an int.
	 */
	static boolean ReceivePptPageIndex(Intent intent, NarrateMessage message) {
		try {
			int index = message.ReadInt16();
			Bundle bundle = new Bundle();  
			bundle.putInt(IntentDataKey.PPT_PAGE_INDEX,index);
			intent.putExtras(bundle);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Reads an Int16 file index and then a boolean result, both placed in one Bundle.
	 */
	static boolean VideoRecordDemandFeedback(Intent intent, NarrateMessage message) {
		try {
			int fileIndex = message.ReadInt16();
			boolean feedback = message.ReadBoolean();
			Bundle bundle = new Bundle();  
			bundle.putInt(IntentDataKey.VIDEO_RECORD_DEMAN_FILE_INDEX,fileIndex);
			bundle.putBoolean(IntentDataKey.VIDEO_RECORD_DEMAN_FEEDBACK,feedback);
			intent.putExtras(bundle);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	static boolean VideoRecordDemandEnd(Intent intent, NarrateMessage message) {
		try {
			int fileIndex = message.ReadInt16();
			Bundle bundle = new Bundle();  
			bundle.putInt(IntentDataKey.VIDEO_RECORD_DEMAN_FILE_INDEX,fileIndex);
			intent.putExtras(bundle);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * Any read failure is swallowed and true is still returned, so the broadcast goes out without
	 * the mode extra. Receivers must handle a missing key.
	 */
	static boolean TeacherSetPptMode(Intent intent, NarrateMessage message) {
		try {
			int pptMode = message.ReadInt16();
			Bundle bundle = new Bundle();  
			bundle.putInt(IntentDataKey.TEACHER_SET_PPT_MODE,pptMode);
			intent.putExtras(bundle);
		} catch (Exception e) {
		}
		return true;
	}

	/**
	 * Incoming points are three Int16 values: property, x and y. A failed read gives a broadcast
	 * carrying whatever was added before the failure, which is nothing, since the Bundle is
	 * attached only after all three reads succeed.
	 */
	static boolean TeacherSendDoodlingPoint(Intent intent, NarrateMessage message) {
		try {
			int drawPointProperty = message.ReadInt16();
			int x = message.ReadInt16();
			int y = message.ReadInt16();
			Bundle bundle = new Bundle();  
			bundle.putInt(IntentDataKey.DRAW_POINT_PROPERTY,drawPointProperty);
			bundle.putInt(IntentDataKey.DRAW_POINT_X,x);
			bundle.putInt(IntentDataKey.DRAW_POINT_Y,y);
			intent.putExtras(bundle);
		} catch (Exception e) {
		}
		return true;
	}

	static boolean TeacherSetPenColor(Intent intent, NarrateMessage message) {
		try {
			int color = message.ReadInt32();
			Bundle bundle = new Bundle();  
			bundle.putInt(IntentDataKey.DRAW_PEN_COLOR,color);
			intent.putExtras(bundle);
		} catch (Exception e) {
		}
		return true;
	}

	static boolean TeacherSetPenWidth(Intent intent, NarrateMessage message) {
		try {
			int width = message.ReadInt32();
			Bundle bundle = new Bundle();  
			bundle.putInt(IntentDataKey.DRAW_PEN_WIDTH,width);
			intent.putExtras(bundle);
		} catch (Exception e) {
		}
		return true;
	}
	/**
	 * No payload is read. The empty Bundle adds nothing, so the broadcast action alone is the
	 * signal.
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
	/**
	 * Same three-Int16 layout as the doodling point, with no fill flag.
	 */
	static boolean TeacherSendLinePoint(Intent intent, NarrateMessage message) {
		try {
			int drawPointProperty = message.ReadInt16();
			int x = message.ReadInt16();
			int y = message.ReadInt16();
			Bundle bundle = new Bundle();  
			bundle.putInt(IntentDataKey.DRAW_POINT_PROPERTY,drawPointProperty);
			bundle.putInt(IntentDataKey.DRAW_POINT_X,x);
			bundle.putInt(IntentDataKey.DRAW_POINT_Y,y);
			intent.putExtras(bundle);
		} catch (Exception e) {
		}
		return true;
	}
	
	/**
	 * A boolean fill flag comes before the three Int16 values. The same layout is used for
	 * ellipses and wavy lines.
	 */
	static boolean TeacherSendRectanglePoint(Intent intent, NarrateMessage message) {
		try {
			boolean isFill = message.ReadBoolean();
			int drawPointProperty = message.ReadInt16();
			int x = message.ReadInt16();
			int y = message.ReadInt16();
			
			Bundle bundle = new Bundle();  
			bundle.putBoolean(IntentDataKey.DRAW_IS_FILL,isFill);			
			bundle.putInt(IntentDataKey.DRAW_POINT_PROPERTY,drawPointProperty);
			bundle.putInt(IntentDataKey.DRAW_POINT_X,x);
			bundle.putInt(IntentDataKey.DRAW_POINT_Y,y);
			intent.putExtras(bundle);
		} catch (Exception e) {
		}
		return true;
	}
	static boolean TeacherSendEllipsePoint(Intent intent, NarrateMessage message) {
		try {
			boolean isFill = message.ReadBoolean();
			int drawPointProperty = message.ReadInt16();
			int x = message.ReadInt16();
			int y = message.ReadInt16();
			
			Bundle bundle = new Bundle();  
			bundle.putBoolean(IntentDataKey.DRAW_IS_FILL,isFill);
			bundle.putInt(IntentDataKey.DRAW_POINT_PROPERTY,drawPointProperty);
			bundle.putInt(IntentDataKey.DRAW_POINT_X,x);
			bundle.putInt(IntentDataKey.DRAW_POINT_Y,y);
			intent.putExtras(bundle);
		} catch (Exception e) {
		}
		return true;
	}
	/**
	 * Unlike the line point, the wavy-line layout starts with a fill flag, so the boolean must be
	 * read first to keep the later fields aligned.
	 */
	static boolean TeacherSendWavylinePoint(Intent intent, NarrateMessage message) {
		try {
			boolean isFill = message.ReadBoolean();
			int drawPointProperty = message.ReadInt16();
			int x = message.ReadInt16();
			int y = message.ReadInt16();
			Bundle bundle = new Bundle();  
			bundle.putBoolean(IntentDataKey.DRAW_IS_FILL,isFill);
			bundle.putInt(IntentDataKey.DRAW_POINT_PROPERTY,drawPointProperty);
			bundle.putInt(IntentDataKey.DRAW_POINT_X,x);
			bundle.putInt(IntentDataKey.DRAW_POINT_Y,y);
			intent.putExtras(bundle);
		} catch (Exception e) {
		}
		return true;
	}
	/**
	 * Two floats, width then height, stored as TEACHER_PC_WIDTH and TEACHER_PC_HEIGHT. Read
	 * failures are swallowed as in the other drawing parsers.
	 */
	public static boolean TeacherSetPptImageRate(Intent intent, NarrateMessage message) {
		try {
			float width = message.ReadFloat();
			float height = message.ReadFloat();
			Bundle bundle = new Bundle();  
			bundle.putFloat(IntentDataKey.TEACHER_PC_WIDTH,width);
			bundle.putFloat(IntentDataKey.TEACHER_PC_HEIGHT,height);
			intent.putExtras(bundle);
		} catch (Exception e) {
		}
		return true;
	}

	public static Exception BlackboardSave() {
		try {
			NarrateMessage msg = new NarrateMessage();
			msg.WriteInt16(TeacherMsgType.BLACKBOARDSAVE);
			getClient().sendMessage(msg);
			return null;
		} catch (Exception e) {
			return e;
		}
	}

	/**
	 * Requests the list. The reply arrives separately through ResourceListReply as a string under
	 * RESOURCE_LIST_JSON.
	 */
	public static Exception getResourceList() {
		try {
			NarrateMessage msg = new NarrateMessage();
			msg.WriteInt16(TeacherMsgType.RESOURCELIST);
			getClient().sendMessage(msg);
			return null;
		} catch (Exception e) {
			return e;
		}
	}
	
	static boolean ResourceListReply(Intent intent, NarrateMessage message) {
		try {
			String str = message.ReadString();
			intent.putExtra(IntentDataKey.RESOURCE_LIST_JSON, str);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * The name string is written before the Int32 type; OpenPPT uses the same two-field layout.
	 */
	public static Exception OpenResource(String resource_name,int resource_type) {
		try {
			NarrateMessage msg = new NarrateMessage();
			msg.WriteInt16(TeacherMsgType.OPENRESOURCE);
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
			msg.WriteInt16(TeacherMsgType.OPENPPT);
			msg.WriteString(resource_name);
			msg.WriteInt32(nType);
			getClient().sendMessage(msg);
			return null;
		} catch (Exception e) {
			return e;
		}
	}

	/**
	 * The picture bytes come before the text, so the server has to read the byte block before the
	 * string.
	 */
	public static Exception PostPLAnswer(byte[] pic_data, String info_text) {
		try {
			NarrateMessage msg = new NarrateMessage();
			msg.WriteInt16(TeacherMsgType.POSTPLANSWER);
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
			msg.WriteInt16(TeacherMsgType.GETDESKTOPPPT);
			getClient().sendMessage(msg);
			return null;
		} catch (Exception e) {
			return e;
		}
	}
	
	/**
	 * Uses the same RESOURCE_LIST_JSON key as ResourceListReply; receivers tell the two apart by
	 * the broadcast action.
	 */
	static boolean DesktopPPTFeedback(Intent intent, NarrateMessage message) {
		try {
			String str = message.ReadString();
			intent.putExtra(IntentDataKey.RESOURCE_LIST_JSON, str);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * The target id is written as an Int32 after the message id.
	 */
	public static Exception RemoteControl(int id) {
		try {
			NarrateMessage msg = new NarrateMessage();
			msg.WriteInt16(TeacherMsgType.REMOTECONTROL);
			msg.WriteInt32(id);
			getClient().sendMessage(msg);
			return null;
		} catch (Exception e) {
			return e;
		}
	}
}
