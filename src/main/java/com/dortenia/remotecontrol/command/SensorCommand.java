package com.dortenia.remotecontrol.command;

import com.dortenia.remotecontrol.protocol.Message2;

public class SensorCommand extends Message2 {
}
