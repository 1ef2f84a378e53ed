/*
 * Holds one notification's id, text and date string as NotificationAdapter reads them; a field
 * that is never set keeps its default, so message starts as "Hello" and date as an empty string.
 */
package unnamed;

/*
 * Class for notification data
 */
public class NotificationItem {

    /**
     * Null until set; NotificationAdapter sends it as the id to delete.
     */
    private String messageId;
    private String subtitle="";
    private String message="Hello";
    private String detail="";
    private String date="";

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String time) {
        this.date = time;
    }

}
