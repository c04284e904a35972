/*
 * Builds modal confirm/cancel dialogs in two ways. Subclasses call the instance show methods,
 * which build a stock AlertDialog and route its two buttons to onOkClick and onCancelClick from
 * DialogListener. The static show instead inflates a pad or phone layout and wires the caller's
 * View listeners straight onto its buttons. Every variant turns off cancelling by back key or
 * outside touch, so the dialog closes only through its buttons or through code holding the
 * returned dialog.
 */
package com.jalvodor.eduteachercontrols.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalvodor.eduteachercontrols.R;
import com.jalvodor.eduteachercontrols.utils.ComFunction;

public abstract class ConfirmCancelDialog extends DialogListener
{
    /**
     * Set at construction and used by each instance show call to build its dialog.
     */
    private Context m_Context = null;

    public ConfirmCancelDialog(Context _context)
    {
        this.m_Context = _context;
    }

    public AlertDialog show(String _message, String _title, String _okBtn,
                            String _cancelBtn)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                this.m_Context);
        builder.setTitle(_title);
        builder.setMessage(_message);

        // 不允许通过返回键或点击对话框外部取消
        builder.setCancelable(false);

        builder.setPositiveButton(_okBtn, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // The callback runs first and the dialog is dismissed afterwards, so an exception
                // thrown by onOkClick leaves the dialog open.
                onOkClick();
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(_cancelBtn, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                onCancelClick();
                // Cancel is used here rather than dismiss; no OnCancelListener is set on this
                // builder, so both buttons end in the same close.
                dialog.cancel();
            }
        });

        // Creates and displays the dialog, then returns it so the caller can also close it from
        // code.
        return builder.show();
    }

    /**
     * 自定义dialog
     *
     * @param _context  上下文
     * @param _title    标题
     * @param _message  内容
     * @param _okBtn    确定监听事件
     * @param _cancelBtn    取消监听事件
     */
    public static AlertDialog show(Context _context,String _title, String _message,
                             View.OnClickListener _okBtn,
                             View.OnClickListener _cancelBtn)
    {
        final AlertDialog.Builder builder = new AlertDialog.Builder(_context, R.style.AlertDialog_bg);
        View view = null;
        // Both layouts must provide the four ids looked up below, since each lookup result is used
        // without a null check.
        if(ComFunction.isPad(_context)){
            view = LayoutInflater.from(_context).inflate(R.layout.dialog_confirm, null);
        }else{
            view = LayoutInflater.from(_context).inflate(R.layout.dialog_confirm_mobile, null);
        }
        TextView message = (TextView) view.findViewById(R.id.TextViewDialogMessage);
        message.setText(_message);
        TextView title = (TextView) view.findViewById(R.id.TextViewDialogTitle);
        title.setText(_title);
        // _message must be non-null, because a null passes setText but fails at equals. An empty
        // message hides the message view, leaving the title and the buttons.
        if(_message.equals("")){
            message.setVisibility(View.GONE);
        }
        Button okButton = (Button) view.findViewById(R.id.ButtonConfirm);
        Button cancelButton = (Button) view.findViewById(R.id.ButtonCancel);
        // The listeners go straight onto the buttons and this method never dismisses the dialog,
        // so the passed listeners or the holder of the returned dialog must close it.
        okButton.setOnClickListener(_okBtn);
        cancelButton.setOnClickListener(_cancelBtn);
        builder.setView(view);
        // 不允许通过返回键或点击对话框外部取消
        builder.setCancelable(false);
        return builder.show();
    }

    public AlertDialog show(String _message, String _okBtn,
                            String _cancelBtn)
    {
        // Passes an empty title, which the four-argument show sets as is.
        return show(_message, "", _okBtn, _cancelBtn);
    }
}
