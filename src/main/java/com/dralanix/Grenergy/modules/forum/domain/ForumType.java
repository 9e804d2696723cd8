/*
 * Two forum feed kinds; ForumActivity passes each by its toString name.
 */
package com.dralanix.Grenergy.modules.forum.domain;

public enum ForumType {

    /**
     * 热点
     */
    Hot,

    /**
     * 关注
     */
    Attention
}
