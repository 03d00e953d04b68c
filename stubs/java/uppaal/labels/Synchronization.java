// Stand-in for the UPPAAL model library: a transition synchronisation label.
package uppaal.labels;

/**
 * A channel synchronisation such as {@code fetch!} or {@code go[i]?}.
 */
public class Synchronization {
    /** INITIATOR is written {@code !}, RECEIVER {@code ?}. */
    public enum SyncType { INITIATOR, RECEIVER }

    private final String channelName;
    private final SyncType syncType;

    public Synchronization(String channelName, SyncType syncType) {
        this.channelName = channelName.trim();
        this.syncType = syncType;
    }

    /** Parses a label text: the last character is the type, the rest is the channel. */
    public Synchronization(String text) {
        String t = text.trim();
        char mark = t.isEmpty() ? ' ' : t.charAt(t.length() - 1);
        if (mark != '!' && mark != '?') {
            throw new IllegalArgumentException("Not a synchronisation: " + text);
        }
        this.channelName = t.substring(0, t.length() - 1).trim();
        this.syncType = mark == '!' ? SyncType.INITIATOR : SyncType.RECEIVER;
    }

    /** The channel without {@code !} or {@code ?}. */
    public String getChannelName() {
        return channelName;
    }

    public SyncType getSyncType() {
        return syncType;
    }

    @Override
    public String toString() {
        return channelName + (syncType == SyncType.INITIATOR ? "!" : "?");
    }
}
