// Stand-in for GroupedRecyclerViewAdapter (com.donkingliang.groupedadapter): the shape of one group
// as last counted: header, number of children, footer.
package com.donkingliang.groupedadapter.structure;

public class GroupStructure {
    private final boolean hasHeader;
    private final boolean hasFooter;
    private int childrenCount;

    public GroupStructure(boolean hasHeader, boolean hasFooter, int childrenCount) {
        this.hasHeader = hasHeader;
        this.hasFooter = hasFooter;
        this.childrenCount = childrenCount;
    }

    public boolean hasHeader() { return hasHeader; }
    public boolean hasFooter() { return hasFooter; }
    public int getChildrenCount() { return childrenCount; }
    public void setChildrenCount(int childrenCount) { this.childrenCount = childrenCount; }

    /** Rows the group takes in the list. */
    public int count() {
        return (hasHeader ? 1 : 0) + childrenCount + (hasFooter ? 1 : 0);
    }
}
