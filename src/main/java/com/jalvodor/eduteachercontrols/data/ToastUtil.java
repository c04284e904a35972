/*
 * Shows short toasts through one shared static Toast, so a new message replaces the text of the
 * toast already shown instead of queuing another.
 */
package com.jalvodor.eduteachercontrols.data;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

public class ToastUtil {
	private static Toast m_Toast;
	private static Handler m_Handler = new Handler();
	private static Runnable m_Runnable = new Runnable() {
		public void run() {
			m_Toast.cancel();
			m_Toast = null;
		}
	};

	public static void showShortToast(Context context, int resId) {
		m_Handler.removeCallbacks(m_Runnable);
		// The Toast is built once with the first caller's context and kept; later calls change
		// only its text and duration.
		if(m_Toast == null){
			m_Toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
		}else{
			m_Toast.setText(context.getText(resId));
			m_Toast.setDuration(Toast.LENGTH_SHORT);
		}
		m_Toast.show();
	}

}
