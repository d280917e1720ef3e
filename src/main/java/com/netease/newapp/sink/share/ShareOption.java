/*
 * Share choice with type code, label, sort order and description, all set by the constructor but
 * left publicly mutable.
 */
package com.netease.newapp.sink.share;

public class ShareOption {
    public int type;
    public String label;
    public int order;
    public String description;

    public ShareOption(int type, String label, int order, String description) {
        this.type = type;
        this.label = label;
        this.order = order;
        this.description = description;
    }
}
