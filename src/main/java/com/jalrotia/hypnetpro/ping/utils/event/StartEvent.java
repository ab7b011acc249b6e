package com.jalrotia.hypnetpro.ping.utils.event;

/**
 * Empty class with no fields; only its type tells it apart.
 */
public class StartEvent {
}
