// Stand-in for the stream engine's client parameters.
package com.ez.stream;

public class InitParam {
    public String szDevSerial;
    public int iChannelNumber;
    public int iStreamInhibit;
    public int iNeedProxy;
}
