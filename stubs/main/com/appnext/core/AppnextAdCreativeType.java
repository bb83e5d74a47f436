// Stand-in for the Appnext ad SDK (no registry serves it): the creative type of a loaded ad; no ad ever loads here.
package com.appnext.core;

public enum AppnextAdCreativeType {}
