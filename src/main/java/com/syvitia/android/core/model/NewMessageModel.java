/*
 * Carries the two integer values read from the payload of a checkNewMessage reply.
 */
package com.syvitia.android.core.model;

public class NewMessageModel {
    public int maxMentionSeq;
    public int nextReqTime;
}
