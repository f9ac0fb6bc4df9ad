/*
 * Holds a user detail record: a test-account flag, nested Destroy, User and Taltator records, and
 * a list of KeysBean entries that each pair a Type with a NickName. Every member is a plain getter
 * or setter except getUserName, which searches the Keys list for a type and returns that entry's
 * nickname. The nested records are static, so they can be created without an outer instance.
 */
package com.taltator.airisdk.core.http.model;

import android.text.TextUtils;

import java.util.List;

public class UserDetailEntity {

    /**
     * Exposed as isTestAccount/setTestAccount, which drop the Is prefix from the field name.
     */
    private boolean IsTestAccount;
    /**
     * Several fields share their type's name. In type positions the name means the nested class,
     * and in expressions it means the field, so static access through these names is not possible
     * inside this class.
     */
    private Destroy Destroy;
    private Identity Identity;
    private User User;
    private Taltator Taltator;

    /**
     * May be null or empty; getUserName treats both cases the same as finding no match.
     */
    private List<KeysBean> Keys;


    public boolean isTestAccount() {
        return IsTestAccount;
    }

    public void setTestAccount(boolean testAccount) {
        IsTestAccount = testAccount;
    }

    public Destroy getDestroy() {
        return Destroy;
    }

    public void setDestroy(Destroy destroy) {
        Destroy = destroy;
    }

    /**
     * Returns the NickName of the first Keys entry whose Type equals type, or "" when Keys is null
     * or empty or nothing matches. For example, Keys [{Type a, NickName x}, {Type a, NickName y}]
     * with type a gives x, because the loop breaks at the first hit.
     */
    public String getUserName(String type){

        String userName = "";
        if (Keys!=null&& Keys.size()>0){

            for (KeysBean keysBean : Keys) {
                // TextUtils.equals is null-safe, so a null type matches an entry whose Type is
                // also null.
                if (TextUtils.equals(keysBean.Type,type)) {
                    // The matched NickName is returned as it is, so a matching entry with no
                    // nickname yields null rather than "".
                    userName = keysBean.NickName;
                    break;
                }
            }

        }
        return userName;
    }

    public Identity getIdentity() {
        return Identity;
    }

    public void setIdentity(Identity identity) {
        Identity = identity;
    }

    public User getUser() {
        return User;
    }

    public void setUser(User user) {
        User = user;
    }

    public Taltator getTaltator() {
        return Taltator;
    }

    public void setTaltator(Taltator taltator) {
        Taltator = taltator;
    }

    public List<KeysBean> getKeys() {
        return Keys;
    }

    public void setKeys(List<KeysBean> keys) {
        Keys = keys;
    }

    /**
     * Wraps one DestroyAt long, which is 0 until set.
     */
    public static class Destroy {

        private long DestroyAt;

        public long getDestroyAt() {
            return DestroyAt;
        }

        public void setDestroyAt(long destroyAt) {
            DestroyAt = destroyAt;
        }
    }

    /**
     * Mirrors a user record: ID is a long, PID and Token are strings, and the numeric fields
     * default to 0.
     */
    public static class User {

        private int DestroyState;
        private long ID;
        private String PID;
        private String Token;
        private int State;

        public int getDestroyState() {
            return DestroyState;
        }

        public void setDestroyState(int destroyState) {
            DestroyState = destroyState;
        }

        public long getID() {
            return ID;
        }

        public void setID(long ID) {
            this.ID = ID;
        }

        public String getPID() {
            return PID;
        }

        public void setPID(String PID) {
            this.PID = PID;
        }

        public String getToken() {
            return Token;
        }

        public void setToken(String token) {
            Token = token;
        }

        public int getState() {
            return State;
        }

        public void setState(int state) {
            State = state;
        }
    }

    /**
     * Holds two nickname strings, a Picture string, ID and CreatedAt longs, and an int State.
     */
    public static class Taltator {

        private String DefaultNickName;
        private long CreatedAt;
        private long ID;
        private String NickName;
        private String Picture;
        private int State;

        public String getDefaultNickName() {
            return DefaultNickName;
        }

        public void setDefaultNickName(String defaultNickName) {
            DefaultNickName = defaultNickName;
        }

        public long getCreatedAt() {
            return CreatedAt;
        }

        public void setCreatedAt(long createdAt) {
            CreatedAt = createdAt;
        }

        public long getID() {
            return ID;
        }

        public void setID(long ID) {
            this.ID = ID;
        }

        public String getNickName() {
            return NickName;
        }

        public void setNickName(String nickName) {
            NickName = nickName;
        }

        public String getPicture() {
            return Picture;
        }

        public void setPicture(String picture) {
            Picture = picture;
        }

        public int getState() {
            return State;
        }

        public void setState(int state) {
            State = state;
        }
    }

    /**
     * One Type and NickName pair, the unit that getUserName searches.
     */
    public static class KeysBean {

        private String Type;
        private String NickName;

        public String getType() {
            return Type;
        }

        public void setType(String type) {
            Type = type;
        }

        public String getNickName() {
            return NickName;
        }

        public void setNickName(String nickName) {
            NickName = nickName;
        }
    }
}
