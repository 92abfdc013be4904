package com.telvofen.ideas.cooking.model;

/**
 * Ads configuration read from the server's plain .txt answer: the Google ad unit ids and an
 * optional start-up message.
 */
public class AdsModel {
    public AdIdModel google;
    public MsgModel msg;

    public static class AdIdModel {
        public String appUnitId;
        public String idFull;
        public String idNative;
        public String idFooter;
    }

    /**
     * Start-up message: text, button labels (an empty label shows no button) and the package to
     * open in the store.
     */
    public static class MsgModel {
        public String msg;
        public String btnPos;
        public String btnNega;
        public String pkg;
    }
}
