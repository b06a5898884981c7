/*
 * Declares an empty final class with no fields or methods.
 */
package com.jaltatia.remotecontrol;

public final class ReservedHolder
{
}
