/*
 * Looks up the activity's recycler view and empty view in the source view and assigns them to the
 * target's fields, after the base binding runs. unbind calls the base unbind and then clears both
 * fields. findRequiredViewAsType throws, naming the field, if an id is absent or its view has the
 * wrong type.
 */
package com.altavio.modules.view.teacher.ability.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.altavio.R;
import com.altavio.base.BaseHeadActivity_ViewBinding;
import com.altavio.views.CommonEmptyView;

public class AbilityChooseActivity_ViewBinding<T extends AbilityChooseActivity> extends BaseHeadActivity_ViewBinding<T> {

    @UiThread
    public AbilityChooseActivity_ViewBinding(T target, View source) {
        super(target, source);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.tv_ability_recyclerView,
                "field 'mRecyclerView'", RecyclerView.class);
        target.mEmptyLayout = Utils.findRequiredViewAsType(source, R.id.common_empty_view,
                "field 'mEmptyLayout'", CommonEmptyView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;

        super.unbind();
        target.mRecyclerView = null;
        target.mEmptyLayout = null;
    }
}
