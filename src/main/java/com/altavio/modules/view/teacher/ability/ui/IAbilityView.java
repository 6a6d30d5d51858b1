/*
 * Screen callbacks AbilityPresenter uses to show the loaded list, the empty state or an error.
 */
package com.altavio.modules.view.teacher.ability.ui;

import com.altavio.base.IBaseView;
import com.altavio.modules.pojo.ability.Ability;

import java.util.List;

public interface IAbilityView extends IBaseView {

    void refreshComplete(List<Ability> abilities);

    void activityFinish();

    void showEmptyAbility();

    void hideEmptyAbility();
}
