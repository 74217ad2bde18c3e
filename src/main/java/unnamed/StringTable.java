package unnamed;

/**
 * Stand-in for the app's hidden string table. It holds none of the original text and answers
 * only the two indices that ScaledBitmapView calls, with the name and type of this project's
 * own placeholder image.
 */
public final class StringTable {
    /**
     * Any index other than 55 or 56 throws, so an unexpected lookup fails at once instead of
     * returning null.
     */
    private StringTable() {
    }

    public static String get(int index) {
        switch (index) {
        case 55:
            return "splash";
        case 56:
            return "drawable";
        default:
            throw new IllegalArgumentException("No string at index " + index);
        }
    }
}
