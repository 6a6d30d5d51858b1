package com.altavio.modules.pojo.org;

import android.widget.ImageView;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.altavio.R;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * A class of a school.
 */
@Table(name = "CLASS")
public class OrgClass extends Model implements MultiItemEntity {

    @Column(name = "cid")
    public int id;

    @Column(name = "name")
    public String name;

    /**
     * A member of a class.
     */
    @Table(name = "class_user")
    public static class ClassUser extends Model {

        @Column(name = "class_id")
        public int class_id;

        @Column(name = "user_id")
        public int user_id;
    }

    /** The students' ids as the server sends them; the cache keeps them as ClassUser rows. */
    public List<Integer> student_ids;

    /**
     * The ids of the class's students in the cache.
     */
    public List<Integer> getStudentUserIds() {
        List<ClassUser> members = new Select().from(ClassUser.class).where("class_id = ?", id).execute();
        List<Integer> ids = new ArrayList<>();
        for (ClassUser member : members) {
            ids.add(member.user_id);
        }
        return ids;
    }

    public void displayLogo(ImageView view) {
        view.setImageResource(R.mipmap.icon_class_logo);
    }

    public void displayLogoGray(ImageView view) {
        view.setImageResource(R.mipmap.icon_class_logo_gray);
    }

    /**
     * The names of the classes joined by the separator, e.g. "大一班,中二班".
     */
    public static String classesToString(List<OrgClass> classes, String separator) {
        StringBuilder sb = new StringBuilder();
        for (OrgClass orgClass : classes) {
            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(orgClass.name);
        }
        return sb.toString();
    }

    @Override
    public int getItemType() {
        return 900002;
    }
}
