/*
 * Reports a result as a call type, a title and a message.
 */
package unnamed;

public interface PlanCallback {
     void onResult(String callType,String title, String message);
}
