/*
 * A mutable bean whose three role fields are set and read through paired getters and setters;
 * OrderAllInfo holds one to record which role an order was made for.
 */
package com.taltator.airisdk.core.model;

/**
 * The game's role: id, name and creation time.
 */
public class GameRole {
    private String roleID;
    private String roleName;
    /**
     * Stays 0 until setCreateTime runs; the unit is whatever the caller passes in.
     */
    private long createTime;

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    @Override
    public String toString() {
        // Fields are joined without checks, so unset names print as roleID='null'.
        return "GameRole{roleID='" + roleID + "', roleName='" + roleName + "', createTime=" + createTime + "}";
    }
}
