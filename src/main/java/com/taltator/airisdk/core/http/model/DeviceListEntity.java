/*
 * Holds a list of device login records that can be sorted so the most recent LastLoginAt comes
 * first. LastLoginAt is kept as a string and is parsed as a long only inside compareTo.
 */
package com.taltator.airisdk.core.http.model;

import java.util.ArrayList;

public class DeviceListEntity {

    private ArrayList<DeviceLogin> List;

    public ArrayList<DeviceLogin> getList() {
        return List;
    }

    public void setList(ArrayList<DeviceLogin> list) {
        this.List = list;
    }

    /**
     * Comparable, so a list of these records can be sorted directly, newest login first.
     */
    public static class DeviceLogin implements Comparable<DeviceLogin> {
        private long ID;
        private String DeviceID;
        private String DeviceType;
        private String DeviceModel;
        private String LastLoginAt;

        public long getID() {
            return ID;
        }

        public void setID(long ID) {
            this.ID = ID;
        }

        public String getDeviceID() {
            return DeviceID;
        }

        public void setDeviceID(String deviceID) {
            this.DeviceID = deviceID;
        }

        public String getDeviceType() {
            return DeviceType;
        }

        public void setDeviceType(String deviceType) {
            this.DeviceType = deviceType;
        }

        public String getDeviceModel() {
            return DeviceModel;
        }

        public void setDeviceModel(String deviceModel) {
            this.DeviceModel = deviceModel;
        }

        public String getLastLoginAt() {
            return LastLoginAt;
        }

        public void setLastLoginAt(String lastLoginAt) {
            this.LastLoginAt = lastLoginAt;
        }

        // Newest login first
        @Override
        public int compareTo(DeviceLogin o) {
            // Returns -1 for a null argument, so this record sorts ahead of it.
            if (o == null) {
                return -1;
            }
            try {
                // Both values must parse as longs. A null or non-numeric value throws, is caught,
                // and the pair compares as equal. Example: "200" against "100" gives d1 > d2, so
                // the result is -1 and this record goes first.
                long d1 = Long.parseLong(getLastLoginAt());
                long d2 = Long.parseLong(o.getLastLoginAt());
                if (d1 == d2) {
                    return 0;
                }
                // Compares explicitly instead of subtracting, so a large long difference cannot
                // overflow when turned into the int result.
                return d1 > d2 ? -1 : 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }

        @Override
        public String toString() {
            return "DeviceLogin{" +
                    "ID=" + ID +
                    ", DeviceID='" + DeviceID + '\'' +
                    ", DeviceType='" + DeviceType + '\'' +
                    ", DeviceModel='" + DeviceModel + '\'' +
                    ", LastLoginAt='" + LastLoginAt + '\'' +
                    '}';
        }
    }
}
