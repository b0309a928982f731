// Stand-in for the video-talk engine's native parameter block (a plain object; write() has no native memory to fill).
package com.oblatix.videotalk;

public class JNAApi {
    public static class EZ_TALK_PARAM {
        public int m_iCltRole, m_iRoomId, m_iOtherCltType, m_iCltType, m_iStsPort, m_iReason;
        public int m_szIsNpq, m_iType, m_iAudio, m_iVideo, m_iMaxBitrate, m_iMinBitrate;
        public byte[] m_szStsAddr = new byte[64];
        public byte[] m_szAuthToken = new byte[512];
        public byte[] m_szOterId = new byte[64];
        public byte[] m_szSelfId = new byte[64];

        public void write() {
        }

        public static class ByReference extends EZ_TALK_PARAM {
        }
    }
}
