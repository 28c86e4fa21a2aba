// Stand-in for the CC live SDK (not served): com.bokecc.sdk.mobile.live.pojo.PracticeInfo. The project only
// passes it through (listener parameters), reading none of its fields.
package com.bokecc.sdk.mobile.live.pojo;

public class PracticeInfo {
}
