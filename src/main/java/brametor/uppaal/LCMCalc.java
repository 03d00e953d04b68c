package brametor.uppaal;

public class LCMCalc {

    /**
     * Counts allEqual calls across all runs. Nothing here resets it.
     */
    public static long iterations = 0;

    /**
     * Raises the smallest running multiple by its own base until all match, e.g. {4,6}: 4,6 → 8,6
     * → 8,12 → 12,12, giving 12. Empty input gives 0. Entries must be positive for the loop to
     * end.
     */
    public static long computeLCM(long[] integers) {
        if (integers.length == 0) return 0;

        long[] buffer = new long[integers.length];

        //Copy the original array so we don't destroy it.
        for (int i = 0; i < integers.length; i++)
            buffer[i] = integers[i];

        while (!allEqual(buffer)) {
            //Get the lowest number, because it needs to grow.
            int minIndex = getMinIndex(buffer);
            //Advance it to its next multiple.
            buffer[minIndex] += integers[minIndex];
        }

        //If we reach this point all elements will be the same. Return the first one.
        return buffer[0];
    }

    private static int getMinIndex(long[] integers) {
        int lastIndex = 0;

        for (int i = 0; i < integers.length; i++) {
            // Strict less-than keeps the first index when values tie.
            if (integers[i] < integers[lastIndex])
                lastIndex = i;
        }

        return lastIndex;
    }

    private static boolean allEqual(long[] integers) {
        
        iterations++;
        
        boolean result = true;

        for (int i = 0; i < integers.length; i++) {
            if (integers[i] != integers[0]) {
                result = false;
                break;
            }
        }

        return result;
    }
}
