// Stand-in for the CC classroom SDK (not served): com.bokecc.ccdocview.model.DocInfo, the document the
// teacher shows (passed to CCDocViewManager.OnTalkerAuthDocListener).
package com.bokecc.ccdocview.model;

public class DocInfo {
    private String docId;
    private String docName;

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }
}
