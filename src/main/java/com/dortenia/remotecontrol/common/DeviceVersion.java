package com.dortenia.remotecontrol.common;

/**
 * Protocol versions a TV box reports; the ordinal is the version code on the wire.
 */
public enum DeviceVersion {
	TPmini_Version_Code_0,
	TPmini_Version_Code_1,
	TPmini_Version_Code_2
}
