// Stand-in for the CC classroom SDK (not served): com.bokecc.stream.bean.CCStreamQuality, the
// quality figures of one published or played stream.
package com.bokecc.stream.bean;

public class CCStreamQuality {
    private int txQuality;
    private int rxQuality;
    private int rtt;
    private int akbps;
    private int vkbps;
    private int pktLostRate;

    public int getTxQuality() {
        return txQuality;
    }

    public void setTxQuality(int txQuality) {
        this.txQuality = txQuality;
    }

    public int getRxQuality() {
        return rxQuality;
    }

    public void setRxQuality(int rxQuality) {
        this.rxQuality = rxQuality;
    }

    public int getRtt() {
        return rtt;
    }

    public void setRtt(int rtt) {
        this.rtt = rtt;
    }

    public int getAkbps() {
        return akbps;
    }

    public void setAkbps(int akbps) {
        this.akbps = akbps;
    }

    public int getVkbps() {
        return vkbps;
    }

    public void setVkbps(int vkbps) {
        this.vkbps = vkbps;
    }

    public int getPktLostRate() {
        return pktLostRate;
    }

    public void setPktLostRate(int pktLostRate) {
        this.pktLostRate = pktLostRate;
    }
}
