/*
 * Holds the text and link to share; unset fields stay null.
 */
package com.lanrato.riversdk.core.social.model;

public class ShareContent {
    public String desc;
    public String shareLink;
}
