/*
 * View contract for the school picker; CampusPresenter.getSchoolList passes it the fetched
 * schools.
 */
package com.altavio.modules.view.parent.campus.ui;

import com.altavio.base.IBaseView;
import com.altavio.modules.pojo.campus.CampusSchool;

import java.util.ArrayList;

public interface ICampusSelectSchoolView extends IBaseView {

    void setSchoolList(ArrayList<CampusSchool> mList);
}
