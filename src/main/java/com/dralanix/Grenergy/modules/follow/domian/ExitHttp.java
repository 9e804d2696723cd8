package com.dralanix.Grenergy.modules.follow.domian;

/**
 * Reply to a logout (and to a fault report); its callers read nothing from it.
 */
public class ExitHttp {
}
