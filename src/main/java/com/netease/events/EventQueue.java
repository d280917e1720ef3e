/*
 * Declares an empty EventQueue type with no fields or methods.
 */
package com.netease.events;

public class EventQueue {
}
