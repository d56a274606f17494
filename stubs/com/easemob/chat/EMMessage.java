package com.easemob.chat;

/**
 * Stand-in for the Easemob chat SDK's message: a sender, a type and a text body.
 */
public class EMMessage {
	public enum Type {
		TXT, IMAGE, VOICE, VIDEO, LOCATION, FILE
	}

	private final Type type;
	private final String from;
	private final String text;

	public EMMessage(Type type, String from, String text) {
		this.type = type;
		this.from = from;
		this.text = text;
	}

	public Type getType() {
		return type;
	}

	public String getFrom() {
		return from;
	}

	public String getText() {
		return text;
	}
}
