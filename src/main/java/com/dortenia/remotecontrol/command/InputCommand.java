/*
 * A command with no fields; it sends only the base message's type.
 */
package com.dortenia.remotecontrol.command;

import com.dortenia.remotecontrol.protocol.Message;

public class InputCommand extends Message {
}
