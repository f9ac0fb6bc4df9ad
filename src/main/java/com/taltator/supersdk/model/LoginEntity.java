/*
 * Holds an IsNew flag and a nested User record made of channel, numeric ID, PID and token. Nothing
 * here checks that the record is filled.
 */
package com.taltator.supersdk.model;

public class LoginEntity
{
    /**
     * isNew and setNew are the accessors for IsNew, which reads false unless set.
     */
    private boolean      IsNew = false;
    private User  User;

    public boolean isNew()
    {
        return IsNew;
    }

    public void setNew(boolean aNew)
    {
        IsNew = aNew;
    }

    public LoginEntity.User getUser()
    {
        return User;
    }

    public void setUser(LoginEntity.User user)
    {
        User = user;
    }

    public static class User {

        private String Channel;
        /**
         * ID is a long and reads 0 until set, while the string fields read null.
         */
        private long   ID;
        private String PID;
        private String Token;

        public String getChannel()
        {
            return Channel;
        }

        public void setChannel(String Channel)
        {
            this.Channel = Channel;
        }

        public long getID()
        {
            return ID;
        }

        public void setID(long ID)
        {
            this.ID = ID;
        }

        public String getPID()
        {
            return PID;
        }

        public void setPID(String PID)
        {
            this.PID = PID;
        }

        public String getToken()
        {
            return Token;
        }

        public void setToken(String Token)
        {
            this.Token = Token;
        }
    }

}
