/*
 * Declares an empty EventRecord type with no fields or methods.
 */
package com.netease.events;

public class EventRecord {
}
