// Stand-in for the CC live SDK (not served): com.bokecc.sdk.mobile.live.pojo.Viewer, the logged-in viewer of a live room.
package com.bokecc.sdk.mobile.live.pojo;

/** groupId is null when the viewer belongs to no group. */
public class Viewer {
    private String id;
    private String groupId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

}
