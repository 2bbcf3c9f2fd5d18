/*
 * Wraps one int, which the constructor sets over the zero initializer.
 */
package asia.wemeet.videochat.event;

public class IntValueWrapper {
    public int value = 0;

    public IntValueWrapper(int value) {
        this.value = value;
    }
}
