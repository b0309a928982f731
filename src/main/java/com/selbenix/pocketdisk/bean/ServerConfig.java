package com.selbenix.pocketdisk.bean;

/**
 * 服务器配置
 *
 * @ClassName: ServerConfig
 */
public class ServerConfig {
    /**
     * Each server address is independent, and nothing here falls back to another address when one
     * is unset.
     */
    private String loginServer;
    private String iconServer;
    private String thumServer;
    private String docServer;
    private String audioServer;
    private String videoServer;
    private String downloadServer;
    private String helpServer;
    private String clientDownloadServer;
    private String imgServer;
    private String pageTitle;
    private String copyrightCN;
    private String copyrightEN;


    public String getLoginServer() {
        return loginServer;
    }

    public void setLoginServer(String loginServer) {
        this.loginServer = loginServer;
    }

    public String getIconServer() {
        return iconServer;
    }

    public void setIconServer(String iconServer) {
        this.iconServer = iconServer;
    }

    public String getThumServer() {
        return thumServer;
    }

    public void setThumServer(String thumServer) {
        this.thumServer = thumServer;
    }

    public String getDocServer() {
        return docServer;
    }

    public void setDocServer(String docServer) {
        this.docServer = docServer;
    }

    public String getAudioServer() {
        return audioServer;
    }

    public void setAudioServer(String audioServer) {
        this.audioServer = audioServer;
    }

    public String getVideoServer() {
        return videoServer;
    }

    public void setVideoServer(String videoServer) {
        this.videoServer = videoServer;
    }

    public String getDownloadServer() {
        return downloadServer;
    }

    public void setDownloadServer(String downloadServer) {
        this.downloadServer = downloadServer;
    }

    public String getHelpServer() {
        return helpServer;
    }

    public void setHelpServer(String helpServer) {
        this.helpServer = helpServer;
    }

    public String getClientDownloadServer() {
        return clientDownloadServer;
    }

    public void setClientDownloadServer(String clientDownloadServer) {
        this.clientDownloadServer = clientDownloadServer;
    }

    /**
     * For the last four properties the setter comes before the getter. Bean introspection pairs
     * accessors by name, not by order, so these still form ordinary read-write properties.
     */
    public void setImgServer(String imgServer) {
        this.imgServer = imgServer;
    }

    public String getImgServer() {
        return imgServer;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public void setCopyrightCN(String copyrightCN) {
        this.copyrightCN = copyrightCN;
    }

    public String getCopyrightCN() {
        return copyrightCN;
    }

    public void setCopyrightEN(String copyrightEN) {
        this.copyrightEN = copyrightEN;
    }

    public String getCopyrightEN() {
        return copyrightEN;
    }
}
