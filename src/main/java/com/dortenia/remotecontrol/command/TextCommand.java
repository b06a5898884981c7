package com.dortenia.remotecontrol.command;

import java.nio.charset.StandardCharsets;

import com.dortenia.remotecontrol.protocol.Message;

public class TextCommand extends Message {

	private String text;

	public TextCommand(){
		setType(2050);
	}

	@Override
	protected byte[] encode() {
		// The whole payload is the text as UTF-8; no text gives an empty payload.
		if (text == null) {
			return new byte[0];
		}
		return text.getBytes(StandardCharsets.UTF_8);
	}

	public void setText(String text){
		this.text = text;
	}

}
