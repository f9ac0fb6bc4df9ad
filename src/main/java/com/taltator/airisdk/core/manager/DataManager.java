/*
 * Keeps the device's list of logged-in accounts in StoreUtils under "plocal_users", as a
 * Base64-encoded JSON array with the most recent login first. Every change reads and decodes the
 * whole list, edits it in memory, then writes it back through saveLoginedUsers. saveLoginedUsers
 * also makes sure at most one stored account stays marked as selected. Separately, an in-memory
 * current user is held; setting or clearing it never touches the stored list.
 */
package com.taltator.airisdk.core.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.taltator.airisdk.core.config.UserConfig;
import com.taltator.airisdk.core.http.model.Identity;
import com.taltator.airisdk.core.http.model.UserDetailEntity;
import com.taltator.airisdk.core.utils.StoreUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 数据管理
 */
public class DataManager {
    private static DataManager instance;

    private UserConfig currLoginedUser;

    public static DataManager getInstance() {
        if (instance == null) {
            instance = new DataManager();
        }
        return instance;
    }

    /**
     * Removes any stored entry with the same user ID, then puts the new one first. Example: stored
     * [A(selected), B], adding B selected gives [B(selected), A(selected)]; saving then clears A's
     * flag.
     */
    private void addLoginedUser(Context context, UserConfig loginedUser) {
        if (loginedUser == null)
            return;


        List<UserConfig> list = getAllLoginedUsers(context);
        Iterator<UserConfig> it = list.iterator();
        while (it.hasNext()) {
            UserConfig savedUser = it.next();
            if (savedUser.getUserDetailEntity().getUser().getID() == loginedUser.getUserDetailEntity().getUser().getID()) {
                // The list is changed outside the iterator, so the break is needed; going on with
                // the iterator would throw ConcurrentModificationException.
                list.remove(savedUser);
                break;
            }
        }
        list.add(0, loginedUser);

        saveLoginedUsers(context, list);

    }

    /**
     * A uid of zero or less returns null without reading storage. Otherwise, the first stored
     * entry whose user ID equals uid is returned.
     */
    public UserConfig getLoginingUser(Context context, long uid) {
        if (uid > 0) {

            List<UserConfig> list = getAllLoginedUsers(context);
            Iterator<UserConfig> it = list.iterator();
            while (it.hasNext()) {
                UserConfig savedUser = it.next();
                if (savedUser.getUserDetailEntity().getUser().getID() == uid) {
                    return savedUser;
                }
            }
        }
        return null;
    }

    public void addLoginedUser(Context context, UserDetailEntity authData, boolean currSelected) {

        // The third argument is the current time in milliseconds, as text, recorded with the
        // account.
        addLoginedUser(context, new UserConfig(authData, currSelected, String.valueOf(System.currentTimeMillis())));

    }


    // 本地账号列表以 Base64 编码的 JSON 数组保存
    JSONArray getJSONArray(Context context) throws JSONException, Exception {
        // A missing or empty value gives an empty array. Bad Base64 or JSON is thrown to the
        // caller.
        String users = StoreUtils.getString(context, "plocal_users");
        if (!TextUtils.isEmpty(users)) {
            byte[] decoded = Base64.decode(users.getBytes(), Base64.NO_WRAP);
            String decodedString = new String(decoded);
            return new JSONArray(decodedString);
        }
        return new JSONArray();
    }


    /**
     * On any failure, the entries parsed so far are returned, or an empty list. Entries with no
     * UserDetailEntity are left out.
     */
    public List<UserConfig> getAllLoginedUsers(Context context) {
        List<UserConfig> list = new ArrayList<UserConfig>();
        try {
            JSONArray jsonArray = getJSONArray(context);
            UserConfig userConfig;
            for (int i = 0; i < jsonArray.length(); i++) {
                userConfig = new UserConfig();
                userConfig.fromJSON(jsonArray.getJSONObject(i));
                if (userConfig.getUserDetailEntity() != null) {
                    list.add(userConfig);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Returns the first selected account in stored order, or null. After saveLoginedUsers runs, at
     * most one account is selected.
     */
    public UserConfig getLastLoginedUser(Context context) {
        UserConfig userConfig;
        List<UserConfig> list = getAllLoginedUsers(context);
        for (int i = 0; i < list.size(); i++) {
            userConfig = list.get(i);
            if (userConfig.isCurrSelected()) {
                return userConfig;
            }
        }
        return null;
    }




    /**
     * Decodes the whole stored list on each call, just to test that it is not empty.
     */
    public boolean haveLoginedUser(Context context) {
        return getAllLoginedUsers(context).size() > 0;
    }

    /**
     * A uid of zero or less writes nothing. Otherwise, the list is saved again even if no entry
     * matched.
     */
    public void removeLoginedUserByUid(Context context, long uid) {
        if (uid > 0) {
            List<UserConfig> list = getAllLoginedUsers(context);
            Iterator<UserConfig> it = list.iterator();
            while (it.hasNext()) {
                UserConfig savedUser = it.next();
                if (savedUser.getUserDetailEntity().getUser().getID() == uid) {
                    list.remove(savedUser);
                    break;
                }
            }
            saveLoginedUsers(context, list);
        }
    }

    /**
     * Saves an empty JSON array rather than deleting the key.
     */
    public void removeLoginedAllUser(Context context) {
        List<UserConfig> list = getAllLoginedUsers(context);
        list.clear();
        saveLoginedUsers(context, list);
    }

    public void removeLoginedUser(Context context, UserConfig loginedUser) {
        if (loginedUser == null)
            return;

        List<UserConfig> list = getAllLoginedUsers(context);

        Iterator<UserConfig> it = list.iterator();
        while (it.hasNext()) {
            UserConfig savedUser = it.next();
            if (savedUser.getUserDetailEntity().getUser().getID() == loginedUser.getUserDetailEntity().getUser().getID()) {
                list.remove(savedUser);
                break;
            }
        }
        saveLoginedUsers(context, list);
    }

    /**
     * A null list leaves storage unchanged. Selection flags on the passed objects themselves are
     * changed before saving.
     */
    public void saveLoginedUsers(Context context, List<UserConfig> items) {
        if (items != null) {
            // 只保留第一个被选中的账号
            int lastSelectedUserIndex = -1;
            for (int i = 0; i < items.size(); i++) {
                UserConfig userConfig = items.get(i);
                // Only the first selected entry keeps its flag. For example, [X(sel), Y(sel),
                // Z(sel)] is stored as [X(sel), Y, Z].
                if (lastSelectedUserIndex >= 0 && userConfig.isCurrSelected()) {
                    userConfig.setCurrSelected(false);
                } else if (userConfig.isCurrSelected()) {
                    lastSelectedUserIndex = i;
                }
            }
            try {
                JSONArray jsonArray = new JSONArray();
                for (UserConfig item : items) {
                    jsonArray.put(item.toJSON());
                }
                String encodeStr = Base64.encodeToString(jsonArray.toString().getBytes(), Base64.NO_WRAP);
                StoreUtils.putString(context, "plocal_users", encodeStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Also resets UserManager's user id and game role. The stored account list is not changed.
     */
    public void clearCurrLoginedUser() {
        UserManager.getInstance().setUserId("");
        UserManager.getInstance().setGameRole(null);
        this.currLoginedUser = null;
    }

    /**
     * Held in memory only, marked as selected, and stamped with the current time. It is not
     * written to the stored list.
     */
    public void setCurrLoginedUser(UserDetailEntity data) {
        this.currLoginedUser =
                new UserConfig(data, true, String.valueOf(System.currentTimeMillis()));
    }

    public UserConfig getCurrLoginedUser() {
        return currLoginedUser;
    }

    /**
     * Does nothing when no current user is set, and the change is not saved to storage.
     */
    public void upDateIdentity(Identity identity) {
        if(this.currLoginedUser != null){
            this.currLoginedUser.getUserDetailEntity().setIdentity(identity);
        }
    }
}
