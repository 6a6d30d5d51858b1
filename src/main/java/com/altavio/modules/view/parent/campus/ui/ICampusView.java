/*
 * View contract for the campus screen, which CampusPresenter feeds with filtered items, failure
 * messages and a 404 signal.
 */
package com.altavio.modules.view.parent.campus.ui;

import com.altavio.base.IBaseView;
import com.altavio.modules.pojo.campus.CampusItem;

import java.util.List;

public interface ICampusView extends IBaseView{
    void showCampus(List<CampusItem> items);

    void showRefreshFailed(String msg);

    void initActiveCampusFailed();
}
