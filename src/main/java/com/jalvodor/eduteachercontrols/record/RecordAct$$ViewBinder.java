/*
 * Binds the record_btn view of a RecordAct layout to its onRecordClick method through ButterKnife,
 * with a debouncing listener that collapses rapid repeated taps; unbind has nothing to clear
 * because bind assigns no fields on the target.
 */
package com.jalvodor.eduteachercontrols.record;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalvodor.eduteachercontrols.R;

public class RecordAct$$ViewBinder<T extends com.jalvodor.eduteachercontrols.record.RecordAct> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.record_btn, "method 'onRecordClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRecordClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
  }
}
