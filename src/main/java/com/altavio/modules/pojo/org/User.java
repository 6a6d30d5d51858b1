package com.altavio.modules.pojo.org;

import android.text.TextUtils;
import android.widget.ImageView;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.altavio.R;
import com.altavio.modules.network.RetrofitHelper;
import com.altavio.utils.GlideHelper;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.Locale;

/**
 * A user: a parent, a child or a teacher. Gson fills it from the server's JSON; the id the server
 * gives is kept in column "uid", apart from the table's own row id.
 */
@Table(name = "USER")
public class User extends Model implements MultiItemEntity, java.io.Serializable {

    @Column(name = "uid")
    public int id;

    @Column(name = "name")
    public String name;

    @Column(name = "nick_name")
    public String nick_name;

    @Column(name = "avatar")
    public String avatar;

    @Column(name = "gender")
    public String gender;

    @Column(name = "birthday")
    public String birthday;

    @Column(name = "role")
    public String role;

    @Column(name = "school_id")
    public int school_id;

    @Column(name = "english_name")
    public String english_name;

    /**
     * The English name when the app runs in English and the child has one, else the name.
     */
    public String getChildNameWithLanguage() {
        if ("en".equals(Locale.getDefault().getLanguage()) && !TextUtils.isEmpty(english_name)) {
            return english_name;
        }
        return name;
    }

    /**
     * The avatar from the server's file domain; the default one while it loads or when there is none.
     */
    public void displayUserAvatar(ImageView view) {
        if (TextUtils.isEmpty(avatar)) {
            view.setImageResource(R.mipmap.icon_default_avatar);
        } else {
            GlideHelper.display(view, RetrofitHelper.getBaseUrl() + "files/" + avatar, R.mipmap.icon_default_avatar);
        }
    }

    @Override
    public int getItemType() {
        return 900001;
    }

    public String getName() {
        return name;
    }
}
