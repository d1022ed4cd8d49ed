package com.renlavik.android.fila.api;

import androidx.annotation.Keep;

import app.files.core.data.net.model.CloudResult;

import l.g0;

import o.d_2;
import o.y.a_2;
import o.y.l_2;

@Keep
public interface ApiReq {

    /**
     * These constants repeat the annotation paths below, so a change to a path must be made in
     * both places.
     */
    String CLOUD = "cloud_config_filemanager.php";
    String ADD_INFO = "reward_add.php";
    String DEVICE_ADD = "device_add.php";

    @l_2("cloud_config_filemanager.php")
    d_2<CloudResult<CloudBox>> cloud(@a_2 g0 body);

    @l_2("reward_add.php")
    d_2<CloudResult<Object>> reportAdInfo(@a_2 g0 body);

    @l_2("device_add.php")
    d_2<CloudResult<Object>> deviceAdd(@a_2 g0 body);
}
