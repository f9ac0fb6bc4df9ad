/*
 * Wraps one account's detail entity together with a selected flag and a login time in
 * milliseconds, and converts to JSON and back. The accessors reach into the detail entity and
 * return 0 or an empty string when no entity is set. toJSON and fromJSON must stay in step,
 * because the entity is stored as a nested JSON string under userDetailEntity rather than as an
 * object.
 */
package com.taltator.airisdk.core.config;

import android.text.TextUtils;

import com.taltator.airisdk.core.http.model.UserDetailEntity;
import com.taltator.airisdk.core.utils.DateUtils;
import com.taltator.common.utils.GsonUtils;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息基本配置
 */
public class UserConfig implements Serializable {


    private UserDetailEntity userDetailEntity;
    private boolean isCurrSelected;
    private String loginTime;//记录当前用户的登录时间


    public UserConfig(UserDetailEntity userDetailEntity, boolean isCurrSelected,String loginTime) {
        this.userDetailEntity = userDetailEntity;
        this.isCurrSelected = isCurrSelected;
        this.loginTime = loginTime;
    }

    public UserConfig() {
    }

    public long getLoginUid(){
        if(userDetailEntity!= null){
         return  userDetailEntity.getUser().getID();
        }
        return  0;
    }
    public String getLoginToken(){
        if(userDetailEntity!= null){
         return  userDetailEntity.getUser().getToken();
        }
        return "";
    }

    /**
     * Returns the nickname of the first key whose type equals mobile, ignoring case, or an empty
     * string when no such key exists.
     */
    public String getLoginUserName(){
        if(userDetailEntity!= null){
           for(UserDetailEntity.KeysBean keysBean: userDetailEntity.getKeys()){
               if(keysBean.getType().equalsIgnoreCase("mobile")){
                return  keysBean.getNickName();
               }
           }

        }
        return "";
    }

    public String getYoustarPicture(){
        if(userDetailEntity!= null){
            return userDetailEntity.getTaltator().getPicture();
        }
        return "";
    }

    public String getYoustarNickName(){
        if(userDetailEntity!= null){
            return userDetailEntity.getTaltator().getNickName();
        }
        return "";
    }

    public String getDefaultNickName(){
        if(userDetailEntity!= null){
            return userDetailEntity.getTaltator().getDefaultNickName();
        }
        return "";
    }

    /**
     * Does nothing when no detail entity is loaded.
     */
    public  void setYoustarNickName(String nickName){
        if(userDetailEntity!= null){
             userDetailEntity.getTaltator().setNickName(nickName);
        }

    }
    public long getTaltatorID(){
        if(userDetailEntity!= null){
            return  userDetailEntity.getTaltator().getID();
        }
        return 0;
    }
    public boolean isCurrSelected() {
        return isCurrSelected;
    }

    public void setCurrSelected(boolean currSelected) {
        isCurrSelected = currSelected;
    }


    public UserDetailEntity getUserDetailEntity() {
        return userDetailEntity;
    }

    public void setUserDetailEntity(UserDetailEntity userDetailEntity) {
        this.userDetailEntity = userDetailEntity;
    }

    /**
     * All three keys must be present, otherwise getString or getBoolean throws JSONException.
     */
    public void fromJSON(JSONObject jsonObject) throws JSONException {
        userDetailEntity = GsonUtils.gsonToBean(jsonObject.getString("userDetailEntity"),UserDetailEntity.class);
        isCurrSelected = jsonObject.getBoolean("currSelected");
        loginTime = jsonObject.getString("loginTime");
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // Stored as a string, so fromJSON reads it with getString and then parses it with Gson.
        jsonObject.put("userDetailEntity", GsonUtils.gsonToString(userDetailEntity));
        jsonObject.put("currSelected",isCurrSelected);
        jsonObject.put("loginTime",loginTime);
        return jsonObject;
    }

    public String getLoginTime() {
        // An empty time is replaced with the current time and kept in the field, so later calls
        // show the moment of the first read. The stored value must be decimal milliseconds, or
        // parseLong throws.
        if(TextUtils.isEmpty(loginTime)) loginTime = String.valueOf(System.currentTimeMillis());
        return "上次登录 "+DateUtils.format(new Date(Long.parseLong(loginTime)));
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }

}
