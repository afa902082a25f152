/*
 * Callback receiving a post's request code, 2xx success flag and body.
 */
package com.zenlatix.freelancing.carsmediator.webservice;

public interface PostingDataResult {
    void postData(int requestCode, boolean done, String data);
}
