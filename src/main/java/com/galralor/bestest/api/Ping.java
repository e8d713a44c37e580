/*
 * Carries a ping reply's success flag and timestamp.
 */
package com.galralor.bestest.api;

import java.io.Serializable;

public class Ping implements Serializable {

    private Boolean success;
    private Long timestamp;
}
