package com.altavio.modules.network.model;

import com.altavio.modules.pojo.ability.Ability;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.GET;

public interface AbilityModel {

    /** Every node of the ability tree of the teacher's school. */
    @GET("/v1/abilities/")
    Observable<List<Ability>> getAbilities();
}
