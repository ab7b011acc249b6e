/*
 * Dagger scope annotation, kept at runtime; scoped bindings share one instance per component.
 */
package com.jalrotia.hypnetpro.ping.di.scope;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface ActivityScope {
}
