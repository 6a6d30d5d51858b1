/*
 * Holds one school entry in the campus list: its id, logo, banner, name, location and verification
 * state, plus a local unread count. The fluent setters return this, so entries can be built in
 * chains. getItemType always returns 0, giving a single view type. The static
 * getChildCurrentSchoolId asks UserCache for the child's current school and returns its id.
 */
package com.altavio.modules.pojo.campus;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.altavio.modules.cache.UserCache;
import com.altavio.modules.pojo.Geo;

import java.io.Serializable;

public class CampusSchool implements MultiItemEntity, Serializable {
    public int id;
    public String logo;
    public String banner;
    public String name;

    public int geo_id;
    public Geo geo;
    public boolean is_verified;
    public int deleted_by;

    /**
     * Set through setUnReadCount and shown on the school entry.
     */
    public int unReadCount;

    @Override
    public int getItemType() {
        return 0;
    }



    public CampusSchool setUnReadCount(int count) {
        this.unReadCount = count;
        return this;
    }

    public CampusSchool setId(int id) {
        this.id = id;
        return this;
    }

    public CampusSchool setLogo(String imgUrl) {
        this.logo = imgUrl;
        return this;
    }

    public CampusSchool setName(String name) {
        this.name = name;
        return this;
    }

    public CampusSchool setGeoId(int geoId) {
        this.geo_id = geoId;
        return this;
    }

    public CampusSchool setBanner(String banner) {
        this.banner = banner;
        return this;
    }

    public CampusSchool setIsVerified(boolean is_verified) {
        this.is_verified = is_verified;
        return this;
    }

    public CampusSchool setDeletedBy(int deleted_by) {
        this.deleted_by = deleted_by;
        return this;
    }




    /**
     * Returns the id of the school that UserCache holds for this child. If no school is cached, it
     * returns 0, so callers should treat 0 as meaning no current school.
     */
    public static Integer getChildCurrentSchoolId(int childId){
        CampusSchool childCurrentSchool = UserCache.THIS.getCurrentSchoolWithStudent(childId);
        if (childCurrentSchool != null){
            return childCurrentSchool.id;
        }
        return 0;
    }


}
