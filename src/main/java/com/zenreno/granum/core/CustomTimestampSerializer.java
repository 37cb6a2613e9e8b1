package com.zenreno.granum.core;

/**
 * Writes a timestamp as CustomDateSerializer writes a date: "yyyy-MM-dd HH:mm:ss" in the JVM
 * default time zone, keeping the time of day; the format CustomTimestampDeserializer reads.
 */
public class CustomTimestampSerializer extends CustomDateSerializer {
}
