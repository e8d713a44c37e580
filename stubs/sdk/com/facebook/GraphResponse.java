// Stand-in for the Facebook SDK's GraphResponse (only passed along to callbacks).
package com.facebook;

public final class GraphResponse {
}
