/*
 * Fills a container from RtrContainerData, parsing its optional XML token into an RtrToken and
 * reporting whether that parse succeeded.
 */
package com.mitavik.mobile.ocr4;

class RtrContainer {
    String ContainerId;
    String RequestTime;
    RtrToken Token;

    public boolean ParseContainerData(RtrContainerData containerData) {
        boolean isDataValid = true;
        ContainerId = containerData.ContainerId;
        if (containerData.XmlToken != null) {
            RequestTime = containerData.RequestTime;
            RtrToken token = new RtrToken();
            isDataValid = token.ParseXmlToken(containerData.XmlToken);
            // A failed parse leaves Token unchanged although RequestTime is already overwritten;
            // data with no token returns true.
            if(isDataValid){
                Token = token;
            }
        }
        return isDataValid;
    }
}
