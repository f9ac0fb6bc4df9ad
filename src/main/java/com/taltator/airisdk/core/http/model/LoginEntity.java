/*
 * Holds a boolean flag and one nested User record with a long ID, text PID and Token, and an int
 * State. Every method is a plain getter or setter with no checks or side effects.
 */
package com.taltator.airisdk.core.http.model;

public class LoginEntity {
    /**
     * The field and its type are both named User; here the type resolves to the nested
     * LoginEntity.User class.
     */
    private User User;
    /**
     * Starts false, so an instance whose flag is never set reports isNew() as false.
     */
    private boolean IsNew = false;

    public boolean isNew() {
        return IsNew;
    }

    public void setNew(boolean aNew) {
        IsNew = aNew;
    }

    public User getUser() {
        return User;
    }

    public void setUser(User user) {
        User = user;
    }

    public static class User {
        private long ID;
        private String PID;
        private String Token;
        private int State;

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

}
