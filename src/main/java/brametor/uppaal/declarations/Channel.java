package brametor.uppaal.declarations;

/**
 * A channel, used both to declare it and to name it in a synchronisation. The identifier is the
 * name, followed by the index in brackets when there is one, e.g. <code>name[tID]</code>; the
 * declaration is e.g. <code>chan name[ThreadID];</code> or <code>broadcast chan GO;</code>.
 */
public class Channel implements Comparable<Channel> {

	private String name;
	private String canonicalName;
	private String index;
	private boolean broadcast;

	/**
	 * A channel without index; the name may already carry one, as in "run[pID]".
	 */
	public Channel(String name, String canonicalName, boolean broadcast) {
		this(name, canonicalName, null, broadcast);
	}

	/**
	 * A channel array element or array, e.g. index "tID" or "ThreadID".
	 */
	public Channel(String name, String canonicalName, String index) {
		this(name, canonicalName, index, false);
	}

	public Channel(String name, String canonicalName, String index, boolean broadcast) {
		this.name = name;
		this.canonicalName = canonicalName;
		this.index = index;
		this.broadcast = broadcast;
	}

	public String getIdentifier() {
		// An empty index counts as no index, so no empty brackets are ever printed.
		if (index == null || "".equals(index))
			return name;
		return name + "[" + index + "]";
	}

	/**
	 * Orders channels by identifier, so a declaration block lists them the same way every run.
	 */
	@Override
	public int compareTo(Channel other) {
		// Channels with the same identifier compare as equal, even if their broadcast flag or
		// canonical name differs.
		return getIdentifier().compareTo(other.getIdentifier());
	}

	/**
	 * The declaration, with the canonical name of the method in a trailing comment when given.
	 */
	@Override
	public String toString() {
		// A null or empty canonical name gives no trailing comment.
		String comment = (canonicalName == null || "".equals(canonicalName)) ? "" : " // " + canonicalName;
		return (broadcast ? "broadcast " : "") + "chan " + getIdentifier() + ";" + comment;
	}
}
