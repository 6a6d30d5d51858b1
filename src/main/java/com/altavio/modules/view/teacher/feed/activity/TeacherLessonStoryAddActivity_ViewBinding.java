/*
 * Binds the lesson-story screen's views to fields of the target activity and routes their events
 * to its methods, then undoes that binding. The constructor runs after the base binding: it looks
 * up each view by id in the source view, casts it and assigns it to the target. It also attaches a
 * text watcher that forwards afterTextChanged, plus debounced click listeners on three views. The
 * private view and watcher fields keep what the constructor attached so that unbind can detach the
 * same instances. unbind then clears the target's fields and nulls its own, so it expects a single
 * call after construction.
 */
package com.altavio.modules.view.teacher.feed.activity;

import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.lujun.androidtagview.TagContainerLayout;

import com.altavio.R;
import com.altavio.base.BaseHeadActivity_ViewBinding;

public class TeacherLessonStoryAddActivity_ViewBinding<T extends TeacherLessonStoryAddActivity>
		extends BaseHeadActivity_ViewBinding<T> {
	/**
	 * Kept so unbind can remove the watcher from the same view it was added to.
	 */
	private View inputTextView;
	/**
	 * Held so the exact instance added in the constructor can be passed to
	 * removeTextChangedListener.
	 */
	private TextWatcher inputTextWatcher;
	private View normalTagTextView;
	private View hierarchyTagHintView;
	private View iconClassMemberView;

	@UiThread
	public TeacherLessonStoryAddActivity_ViewBinding(final T target, View source) {
		super(target, source);

		View view;
		// findRequiredView throws if the id is absent from the layout; the description string only
		// feeds that error message.
		view = Utils.findRequiredView(source, R.id.et_text, "field 'mInputText' and method 'afterTextChanged'");
		target.mInputText = Utils.castView(view, R.id.et_text, "field 'mInputText'", EditText.class);
		inputTextView = view;
		// Only afterTextChanged is forwarded; the other two callbacks are deliberately empty.
		inputTextWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
			}

			@Override
			public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
			}

			@Override
			public void afterTextChanged(Editable p0) {
				target.afterTextChanged(p0);
			}
		};
		((TextView) view).addTextChangedListener(inputTextWatcher);
		target.mDateTimeText = Utils.findRequiredViewAsType(source, R.id.datetime_text, "field 'mDateTimeText'", TextView.class);
		target.mLessonNameText = Utils.findRequiredViewAsType(source, R.id.lesson_name_text, "field 'mLessonNameText'", TextView.class);
		target.mNormalTagContainer = Utils.findRequiredViewAsType(source, R.id.normal_tag_container, "field 'mNormalTagContainer'", LinearLayout.class);

		view = Utils.findRequiredView(source, R.id.normal_tag_text, "field 'mNormalTagText' and method 'tagClick'");
		target.mNormalTagText = Utils.castView(view, R.id.normal_tag_text, "field 'mNormalTagText'", TextView.class);
		normalTagTextView = view;
		// DebouncingOnClickListener suppresses rapid repeat taps, so tagClick runs once per burst.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.tagClick();
			}
		});

		target.mHierarchyTagContainer = Utils.findRequiredViewAsType(source, R.id.hierarchy_tag_container, "field 'mHierarchyTagContainer'", LinearLayout.class);
		target.mChooseHierarchyTagText = Utils.findRequiredViewAsType(source, R.id.hierarchy_tags_text, "field 'mChooseHierarchyTagText'", TextView.class);
		target.mHierarchyTagView = Utils.findRequiredViewAsType(source, R.id.hierarchy_tags, "field 'mHierarchyTagView'", TagContainerLayout.class);
		target.mHierarchyTagDivider = Utils.findRequiredView(source, R.id.hierarchy_divider, "field 'mHierarchyTagDivider'");

		// This view has no target field, only a click handler, so it is stored here solely so
		// unbind can clear its listener.
		view = Utils.findRequiredView(source, R.id.hierarchy_tag_hint_container, "method 'hierarchyTagClick'");
		hierarchyTagHintView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.hierarchyTagClick();
			}
		});

		view = Utils.findRequiredView(source, R.id.icon_class_member, "method 'classMemberClick'");
		iconClassMemberView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.classMemberClick();
			}
		});
	}

	@Override
	public void unbind() {
		// Read into a local before super.unbind() so the field clearing below does not depend on
		// what the base teardown does to this.target.
		T target = this.target;

		super.unbind();
		// Nulling the fields stops the activity from holding views after unbinding.
		target.mInputText = null;
		target.mDateTimeText = null;
		target.mLessonNameText = null;
		target.mNormalTagContainer = null;
		target.mNormalTagText = null;
		target.mHierarchyTagContainer = null;
		target.mChooseHierarchyTagText = null;
		target.mHierarchyTagView = null;
		target.mHierarchyTagDivider = null;

		((TextView) inputTextView).removeTextChangedListener(inputTextWatcher);
		// The watcher must be removed before these references are nulled; in the reverse order
		// there would be no view left to detach from.
		inputTextWatcher = null;
		inputTextView = null;

		normalTagTextView.setOnClickListener(null);
		normalTagTextView = null;

		hierarchyTagHintView.setOnClickListener(null);
		hierarchyTagHintView = null;

		iconClassMemberView.setOnClickListener(null);
		iconClassMemberView = null;
	}
}
