/*
 * Collects the variable declarations of a UPPAAL model in four typed lists plus free text and
 * renders them as one declaration block through toString. Callers either add entries one at a time
 * or replace whole lists through the setters. The getters hand back the live lists, so changes
 * made through them show up in the output.
 */
package brametor.uppaal.declarations;

import java.util.ArrayList;
import java.util.Collections;

public class Declarations {

	ArrayList<Clock> clocks;
	ArrayList<Channel> channels;
	ArrayList<Int> integers;
	ArrayList<Bool> booleans;
	/**
	 * Holds raw declaration lines; addString ends each one with a newline.
	 */
	StringBuilder additionalDeclarations;

	public Declarations() {
		clocks = new ArrayList<Clock>();
		channels = new ArrayList<Channel>();
		integers = new ArrayList<Int>();
		booleans = new ArrayList<Bool>();
		additionalDeclarations = new StringBuilder();
	}

	public ArrayList<Clock> getClocks() {
		return clocks;
	}

	public void setClocks(ArrayList<Clock> clocks) {
		this.clocks = clocks;
	}

	public ArrayList<Channel> getChannels() {
		return channels;
	}

	public void setChannels(ArrayList<Channel> channels) {
		this.channels = channels;
	}

	public ArrayList<Int> getIntegers() {
		return integers;
	}

	public void setIntegers(ArrayList<Int> integers) {
		this.integers = integers;
	}

	public ArrayList<Bool> getBooleans() {
		return booleans;
	}

	public void setBooleans(ArrayList<Bool> booleans) {
		this.booleans = booleans;
	}

	public void addClock(Clock clock) {
		this.clocks.add(clock);
	}

	public void addChannel(Channel channel) {
		this.channels.add(channel);
	}

	public void addInteger(Int integer) {
		this.integers.add(integer);
	}

	public void addBoolean(Bool bool) {
		this.booleans.add(bool);
	}

	public void addString(String declaration) {
		this.additionalDeclarations.append(declaration).append("\n");
	}

	@Override
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("//\n");

		// Sorts the channel list in place, so the stored order changes too and Channel must be
		// comparable.
		Collections.sort(channels);

		for (Channel channel : channels) {
			stringBuilder.append(channel.toString()).append("\n");
		}

		for (Clock clock : clocks) {
			stringBuilder.append(clock.toString()).append("\n");
		}

		for (Int integer : integers) {
			stringBuilder.append(integer.toString()).append("\n");
		}

		for (Bool bool : booleans) {
			stringBuilder.append(bool.toString()).append("\n");
		}

		// A blank line separates the typed declarations from the free-text ones, which keep the
		// order they were added in.
		stringBuilder.append("\n");
		stringBuilder.append(additionalDeclarations.toString());

		stringBuilder.append("\n");
		return stringBuilder.toString();
	}
}
