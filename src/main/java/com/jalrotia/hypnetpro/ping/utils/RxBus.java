/*
 * Passes any object from send to every current subscriber. toSerialized keeps onNext calls from
 * several threads from overlapping, and a PublishSubject replays nothing, so a late subscriber
 * misses earlier events.
 */
package com.jalrotia.hypnetpro.ping.utils;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * An event bus of plain objects. Each event reaches the current subscribers on the sender's
 * thread before send returns.
 */
public class RxBus {
    private final Subject<Object> bus = PublishSubject.create().toSerialized();

    public void send(Object event) {
        bus.onNext(event);
    }

    public Observable<Object> toObservable() {
        return bus;
    }
}
