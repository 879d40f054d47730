/*
 * Stand-in for the maker's device-interconnect SDK type com.hihonor.hwddmp.servicebus.ServiceChannelCallback,
 * the callback a service-bus channel reports its events to. It can't be had here, and the tree
 * only holds such callbacks in a list (StubChannel) without calling them, so it has no members.
 */
package com.hihonor.hwddmp.servicebus;

public interface ServiceChannelCallback {
}
