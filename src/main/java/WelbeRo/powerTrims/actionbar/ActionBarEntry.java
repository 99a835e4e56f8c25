/*
 * Holds one action bar message with its priority and an absolute expiry time in epoch
 * milliseconds.
 */
package WelbeRo.powerTrims.actionbar;

public record ActionBarEntry(
        String message,
        int priority,
        long expiryMs) {

    public boolean isExpired() {
        return System.currentTimeMillis() > expiryMs;
    }
}
