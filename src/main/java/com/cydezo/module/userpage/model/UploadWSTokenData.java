/*
 * Holds four public strings for an upload token: token, cdnKey, uploadDomain and Domain.
 */
package com.cydezo.module.userpage.model;

public class UploadWSTokenData {
    public String token;
    public String cdnKey;
    public String uploadDomain;
    public String Domain;

    @Override
    public String toString() {
        // Null fields print as null; each labelled value sits on its own line.
        return "token:" + token + "    \n" +
                " cdnKey:" + cdnKey + "    \n" +
                "uploadDomain: " + uploadDomain + "    \n" +
                " Domain:" + Domain + "    \n ";
    }
}
