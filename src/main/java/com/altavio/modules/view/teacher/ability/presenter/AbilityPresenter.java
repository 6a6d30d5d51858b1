/*
 * Fetches the abilities on an IO thread and handles the answer on the main thread. An empty list
 * shows the empty state and stops there. Otherwise every level is set to half its maximum before
 * the list is shown. A failure shows its message.
 */
package com.altavio.modules.view.teacher.ability.presenter;

import com.altavio.modules.network.DataCallback;
import com.altavio.modules.network.RetrofitHelper;
import com.altavio.modules.network.model.AbilityModel;
import com.altavio.modules.pojo.ability.Ability;
import com.altavio.modules.view.teacher.ability.ui.IAbilityView;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Call;
import retrofit2.Response;

public class AbilityPresenter {
    private final IAbilityView mView;

    public AbilityPresenter(IAbilityView view) {
        mView = view;
    }

    /**
     * Loads the school's abilities; an empty tree shows the empty state. A new level starts in the
     * middle of its range, where unchecking resets it.
     */
    public void getAbilityList() {
        RetrofitHelper.getService(AbilityModel.class).getAbilities()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DataCallback<List<Ability>>() {
                    @Override
                    public void successful(List<Ability> abilities, Response response) {
                        // Returns before hideEmptyAbility and refreshComplete, so the view keeps
                        // whatever list it had.
                        if (abilities.isEmpty()) {
                            mView.showEmptyAbility();
                            return;
                        }
                        for (Ability ability : abilities) {
                            // Integer division rounds down; for example, a maximum of 5 gives
                            // level 2, and 4 gives 2.
                            ability.setLevel(ability.evaluation_max_score / 2);
                        }
                        mView.hideEmptyAbility();
                        mView.refreshComplete(abilities);
                    }

                    @Override
                    public void failed(String message, Call<List<Ability>> call) {
                        mView.showErrorUIShow(message);
                    }
                });
    }
}
