/*
 * Wraps one int, which the constructor sets over the zero initializer.
 */
package asia.wemeet.videochat.event;

public class IntValueHolder {
    public int value = 0;

    public IntValueHolder(int value) {
        this.value = value;
    }
}
