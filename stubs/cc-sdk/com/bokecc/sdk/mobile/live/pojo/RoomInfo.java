// Stand-in for the CC live SDK (not served): com.bokecc.sdk.mobile.live.pojo.RoomInfo, the room a login or a replay belongs to.
package com.bokecc.sdk.mobile.live.pojo;

public class RoomInfo {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
