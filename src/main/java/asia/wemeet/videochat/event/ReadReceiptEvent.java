/*
 * Carries a list of strings in a public field, null until it is set.
 */
package asia.wemeet.videochat.event;

import java.util.ArrayList;

public class ReadReceiptEvent {
    public ArrayList<String> values;
}
