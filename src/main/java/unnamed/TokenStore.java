/*
 * A static, process-wide slot that is null until the first save and is not persisted.
 */
package unnamed;

// Keeps the last "rendom" token the backend answered with.
public class TokenStore {
    public static String token;

    public static void save(String rendom) {
        token = rendom;
    }

    public static String get() {
        return token;
    }
}
