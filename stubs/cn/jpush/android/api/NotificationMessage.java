// Stand-in for JPush's NotificationMessage (not served by Maven Central): a push notification.
// No push server exists here, so none is ever delivered.
package cn.jpush.android.api;

public class NotificationMessage {
    public String notificationTitle;
    public String notificationContent;

    @Override
    public String toString() {
        return "NotificationMessage{" + notificationTitle + ", " + notificationContent + "}";
    }
}
