/*
 * Holds one NotifyURL string behind a public getter and setter.
 */
package com.taltator.supersdk.model;

public class DestroyChannelUserReq
{
    private String NotifyURL;

    public String getNotifyURL()
    {
        return NotifyURL;
    }

    public void setNotifyURL(String notifyURL)
    {
        NotifyURL = notifyURL;
    }
}
