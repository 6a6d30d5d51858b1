/*
 * Binds each Ability to a row: name, path, check box, and a level bar with "level/max" text. A box
 * click goes to the listener, then the box is reset to the item's isChecked. Moving the bar writes
 * the level into the item, updates the text and posts the item on the event bus.
 */
package com.altavio.modules.view.teacher.ability.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;

import com.altavio.R;
import com.altavio.common.EventMessage;
import com.altavio.modules.pojo.ability.Ability;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Rows of abilities: the check box, the name under its path, and for a checked "level" ability
 * its level picker, whose changes are posted as "ability.level.change".
 */
public class AbilityChooseListAdapter extends BaseQuickAdapter<Ability, BaseViewHolder> {
    private View.OnClickListener mCheckBoxClickListener;

    public AbilityChooseListAdapter(List<Ability> data) {
        super(R.layout.ability_choose_item, data);
    }

    /** Gets the check box, whose tag is the row's holder; afterwards the box shows the ability's state. */
    public void setCheckBoxClickListener(View.OnClickListener listener) {
        mCheckBoxClickListener = listener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final Ability item) {
        helper.setText(R.id.tv_ability_name, item.name)
                .setText(R.id.tv_ability_path, item.pathName)
                .setChecked(R.id.cb_ability_checked, item.isChecked)
                .setTag(R.id.cb_ability_checked, helper)
                .setGone(R.id.ll_ability_progress, item.isChecked && "level".equals(item.evaluation_type))
                .setText(R.id.tv_ability_level, item.level + "/" + item.evaluation_max_score);
        helper.getView(R.id.cb_ability_checked).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCheckBoxClickListener != null) {
                    mCheckBoxClickListener.onClick(v);
                }
                ((CheckBox) v).setChecked(item.isChecked);
            }
        });
        SeekBar seekBar = helper.getView(R.id.sb_ability_level);
        // Cleared before setMax and setProgress, so a recycled row's old listener does not write
        // this row's values into the previous item or post an event for it.
        seekBar.setOnSeekBarChangeListener(null);
        seekBar.setMax(item.evaluation_max_score);
        seekBar.setProgress(item.level);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                item.setLevel(progress);
                helper.setText(R.id.tv_ability_level, progress + "/" + item.evaluation_max_score);
                EventBus.getDefault().post(new EventMessage<>("ability.level.change", item));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }
}
